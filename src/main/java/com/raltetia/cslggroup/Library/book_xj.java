/*
 * Lists the books the signed-in reader has borrowed and renews one after the user types a captcha.
 * onCreate takes the session cookies and baseUrl from the starting intent, then loadBookList()
 * fetches the book page on one thread while a Captcha thread downloads the captcha bytes in
 * parallel. The page yields both the visible rows and the HTML of its renew inputs, kept in the
 * static allBook. Tapping a row opens a dialog showing the captcha; confirming maps the row
 * position to a bar code and check value through selectBook() and sends them with the captcha in
 * renewBook(). Workers report to the main thread through EventMessage codes tagged "book_xj".
 */
package com.raltetia.cslggroup.Library;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.event.EventMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class book_xj extends BaseActivity {

    private String baseUrl;
    private long timestamp;
    /**
     * Filled by selectBook() and the dialog before renewBook() builds its query from them.
     */
    private String barCode = null, checkDigit = null, captcha = null;
    private String html, bookList_html, bookRe, bookinfo_html;
    private Connection.Response response;
    private Document doc;
    private ListView listView;
    private String[] bookList_split, bookRe_split, bookinfo_split;
    /**
     * Static, so it is shared by every instance; it holds the renew input tags of the last loaded
     * page in page order.
     */
    private static String allBook;
    private Map<String, String> cookies = null;
    private ViewStub viewStubLoading, viewStubEmpty;
    /**
     * Raw captcha bytes set by the Captcha thread and read by showCaptcha(); null until the first
     * download succeeds.
     */
    private byte[] data;
    private String token = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");

    private void bindViews() {
        listView = findViewById(R.id.myList);
        viewStubLoading = findViewById(R.id.viewStubLoading);
        viewStubEmpty = findViewById(R.id.viewStubEmpty);
    }

    /**
     * 获取验证码线程
     */
    public class Captcha extends Thread {
        /**
         * Uses the session cookies from the intent, so the captcha belongs to the same session as
         * the renewal. On IOException it posts code 5.
         */
        @Override
        public void run() {
            try {
                Connection captchaConnect = Jsoup.connect(baseUrl + "/reader/captcha.php");
                captchaConnect.cookies(cookies);
                captchaConnect.ignoreContentType(true);
                captchaConnect.userAgent("Mozilla");
                captchaConnect.header("Authorization", token);
                captchaConnect.method(Connection.Method.GET);
                captchaConnect.timeout(3000);
                Connection.Response captchaResponse = captchaConnect.execute();
                data = captchaResponse.bodyAsBytes();
            } catch (IOException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new EventMessage("book_xj", 5, null));
                ToastUtil.showShort("当前网络不可用！");
            }
        }
    }

    /**
     * Sends the renewal as a GET whose query holds the selected bar code, check value, typed
     * captcha and the current time in milliseconds, then toasts the text of the reply page.
     */
    public void renewBook() {
        new Thread(() -> {
            try {
                timestamp = new Date().getTime();
                Connection connect = Jsoup.connect(baseUrl + "/reader/ajax_renew.php?bar_code=" + barCode + "&check=" + checkDigit + "&captcha=" + captcha + "&time=" + timestamp);
                connect.ignoreContentType(true);
                connect.cookies(cookies);
                connect.header("Authorization", token);
                connect.userAgent("Mozilla");
                connect.method(Connection.Method.GET);
                connect.timeout(3000);
                response = connect.execute();

                doc = Jsoup.parse(response.body());
                ToastUtil.showShort(doc.text());
            } catch (IOException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new EventMessage("book_xj", 5, null));
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xjdetail);
        EventBus.getDefault().register(this);
        Toolbar mToolbar = findViewById(R.id.toolbar_book);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // Unchecked cast: the "cookies" extra must be a Map<String, String>, or later use fails
        // with ClassCastException.
        cookies = (Map<String, String>) intent.getSerializableExtra("cookies");
        baseUrl = intent.getStringExtra("url");
        bindViews();

        if (NetworkUtil.isNetworkAvailable(book_xj.this)) {
            loadBookList();
        } else {
            EventBus.getDefault().post(new EventMessage("book_xj", 6, null));
            ToastUtil.showShort("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage messageEvent) {
        if (messageEvent.getTag().equals("book_xj")) {
            // Codes: 1 and 2 show or hide the loading stub, 3 builds the list from bookList_split,
            // 4, 5 and 7 hide loading with a toast, 6 shows the empty state; other codes are
            // ignored.
            switch (messageEvent.getCode()) {
                case 1:
                    viewStubLoading.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewStubLoading.setVisibility(View.GONE);
                    break;
                case 3:
                    // bookList_split was written by the loader thread before it posted code 3, so
                    // it is complete when this runs.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(book_xj.this, android.R.layout.simple_list_item_1, bookList_split);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((parent, view1, position, id) -> {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(book_xj.this);
                        View mView = LayoutInflater.from(book_xj.this).inflate(R.layout.dialog_renew, null);
                        mBuilder.setView(mView);
                        final EditText captchaSure = mView.findViewById(R.id.captcha_dialog);//获取验证码输入框对象
                        Button sure = mView.findViewById(R.id.renew_sure);
                        Button cancel = mView.findViewById(R.id.renew_cancel);
                        final ImageView imgCaptcha = mView.findViewById(R.id.captcha_renew);//获取验证码图片对象
                        final Dialog mDialog = mBuilder.show();
                        UiUtil.adjustDialogWidth(mDialog, book_xj.this);
                        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                        // Shows the captcha downloaded with the list; showCaptcha() leaves the
                        // image empty if it has not arrived.
                        showCaptcha(imgCaptcha);
                        sure.setOnClickListener(v -> {
                            captcha = captchaSure.getText().toString();
                            // An empty captcha does nothing and the dialog stays open.
                            // selectBook() must run before renewBook() so that the worker reads
                            // this row's bar code.
                            if (captcha.length() > 0) {
                                selectBook(position);
                                renewBook();
                                mDialog.dismiss();
                            }
                        });
                        cancel.setOnClickListener(v -> mDialog.dismiss());
                    });
                    break;
                case 4:
                    viewStubLoading.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                case 5:
                    viewStubLoading.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                case 6:
                    viewStubLoading.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    viewStubEmpty.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    viewStubLoading.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("HandlerLeak")
    public void loadBookList() {
        new Thread(() -> {
            try {
                EventBus.getDefault().post(new EventMessage("book_xj", 0, null));

                Connection connect = Jsoup.connect(baseUrl + "/reader/book_lst.php");
                connect.ignoreContentType(true);
                connect.cookies(cookies);
                connect.header("Authorization", token);
                connect.userAgent("Mozilla");
                connect.method(Connection.Method.GET);
                connect.timeout(3000);

                response = connect.execute();

                doc = Jsoup.parse(response.body());
                // The renew input tags are kept as HTML because selectBook() later reads each
                // book's bar code and check value out of them.
                html = doc.select("input[title=renew]").toString();
                allBook = html;
                bookList_html = doc.select("td[class=whitetext]").text();
                if (!bookList_html.isEmpty()) {
                    // The regex is "无" followed by exactly two spaces, and each piece becomes one
                    // list row; for example "A 无  B" splits into "A " and "B".
                    bookList_split = bookList_html.trim().split("无 {2}");
                    EventBus.getDefault().post(new EventMessage("book_xj", 3, null));
                } else {
                    // No book text on the page: code 6 hides the list and shows the empty view.
                    EventBus.getDefault().post(new EventMessage("book_xj", 6, null));
                }
            } catch (IOException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new EventMessage("book_xj", 4, null));
            }
        }).start();
        // Starts at the same time as the list request, so data may still be null when the first
        // dialog opens.
        new Captcha().start();
    }

    /**
     * Splitting allBook on ">" leaves one piece per input tag, so position indexes the tag for
     * that list row; this relies on rows and renew inputs being in the same order.
     * RegexUtil.extractParenthesized() takes the tag's bracketed part, single quotes are removed
     * and the result is split on commas: "'123','AB'" becomes barCode "123" and checkDigit "AB".
     */
    public void selectBook(int position) {
        bookRe = allBook;
        if (!bookRe.isEmpty()) {
            bookRe_split = bookRe.trim().split(">");
            bookRe = RegexUtil.extractParenthesized(bookRe_split[position]);
            bookinfo_html = RegexUtil.replaceText(bookRe, "'", "");
            bookinfo_split = bookinfo_html.trim().split(",");
            barCode = bookinfo_split[0];
            checkDigit = bookinfo_split[1];
        }
    }

    @SuppressLint("")
    private void showCaptcha(ImageView imageView) {
        // Clears any earlier picture first, so a missing captcha shows nothing rather than a stale
        // image.
        imageView.setImageDrawable(null);
        if (data == null) return;    // the captcha has not arrived (or could not be fetched): no picture yet
        ByteArrayInputStream ins = new ByteArrayInputStream(data);
        // Drawable.createFromStream decodes the bytes and returns null if they are not an image,
        // which leaves the view empty.
        Drawable background = Drawable.createFromStream(ins, "");
        imageView.setImageDrawable(background);
    }


}
