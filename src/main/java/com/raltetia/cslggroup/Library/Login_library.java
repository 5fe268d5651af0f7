/*
 * Signs a reader in to the library's web service by scraping its HTML pages with Jsoup, then opens
 * lib_main with the scraped profile, the borrowed-book text and the session cookies. The chosen
 * network radio button picks baseUrl, after which a Captcha thread downloads the captcha image,
 * keeps that response's cookies and sets login_state to 1. The login button validates the inputs
 * and calls login(), which posts the form with those cookies on a background thread. Worker
 * threads never touch views directly: they post EventMessage objects tagged "Login_library", and
 * onMessageEvent handles them on the main thread by code.
 */
package com.raltetia.cslggroup.Library;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.raltetia.cslggroup.ProgressButton.LinearProgressButtonUtil;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.Web.myWeb;
import com.raltetia.cslggroup.bean.Club;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.ServerConfig;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Login_library extends BaseActivity {

    private String defaultBaseUrl = "http://10.28.60.4:8080";
    private String baseUrl;
    private EditText stuNum_input, password_input, captcha_input;
    private String stuNum, password, captcha;
    private Connection connect;
    private ImageView imageView;
    private Document doc;
    private Connection.Response response;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Session cookies from the latest captcha response; login() sends them with the form and the
     * book-list request, so the captcha and the login share one server session.
     */
    private Map<String, String> cookies = null;
    /**
     * 0 until a captcha has been fetched for the current baseUrl, then 1; login() refuses to send
     * anything while it is 0, and switching network resets it.
     */
    private int login_state = 0;
    private TextView login;
    private IndeterminateProgressButton bt_login;

    private Handler handler;
    /**
     * Read once when the activity object is built and sent as the Authorization header on every
     * request here.
     */
    private String token = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");

    /**
     * 获取验证码线程
     */
    public class Captcha extends Thread {
        @Override
        public void run() {
            try {
                Connection captchaConnect = Jsoup.connect(baseUrl + "/reader/captcha.php");
                captchaConnect.ignoreContentType(true);
                captchaConnect.header("Authorization", token);
                captchaConnect.userAgent("Mozilla");
                captchaConnect.method(Connection.Method.GET);
                captchaConnect.timeout(3000);
                Connection.Response captchaResponse = captchaConnect.execute();
                cookies = captchaResponse.cookies();

                byte[] data = captchaResponse.bodyAsBytes();
                // BitmapFactory returns null when the bytes are not a decodable image, so the
                // event can carry null and onMessageEvent then clears the image view.
                Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
                EventBus.getDefault().post(new EventMessage("Login_library", 3, image));
                login_state = 1;
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showShort("");
            }
        }
    }

    private void initViews() {

        stuNum_input = findViewById(R.id.stuNum_py);
        password_input = findViewById(R.id.password_py);
        captcha_input = findViewById(R.id.captcha_py);
        imageView = findViewById(R.id.captcha_image_xj);
        TextView registerNow = findViewById(R.id.toRegisterXj);
        registerNow.setVisibility(View.GONE);
        login = findViewById(R.id.textView_xj_login);
        RadioButton inter_xj = findViewById(R.id.interNet_xj);
        RadioButton campus_xj = findViewById(R.id.campusNet_xj);
        login.setText("初始密码为身份证后六位");
        LinearLayout layout1 = findViewById(R.id.layout_register_xj);
        layout1.setVisibility(View.VISIBLE);

        RadioGroup radioGroup = findViewById(R.id.radio_network_xj);

        Button undergraduate = findViewById(R.id.undergraduate);
        undergraduate.setVisibility(View.VISIBLE);
        //选择校园网
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Each branch resets login_state first so a login cannot use a captcha from the other
            // server; the Captcha thread is started 300 ms later through a Handler on the main
            // thread.
            if (inter_xj.isChecked()) {
                login_state = 0;
                baseUrl = defaultBaseUrl;
                handler = new Handler();
                handler.postDelayed(() -> {
                    new Captcha().start();
                }, 300);
            } else if (campus_xj.isChecked()) {
                login_state = 0;
                SharedPreferences sh_ip = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor_ip = sh_ip.edit();
                String ip = "ip";
                editor_ip.apply();
                handler = new Handler();
                // the address may have to be fetched: off the main thread, and the captcha after it
                new Thread(() -> {
                    // Java evaluates the default argument before the lookup, so
                    // ServerConfig.fetchIp() runs on every switch to campus, even when an "ip"
                    // preference exists; the port is appended to whichever value is returned.
                    baseUrl = sh_ip.getString(ip, ServerConfig.fetchIp()) + ":8885";
                    // handler was created on the main thread, so the delayed start of the captcha
                    // thread is queued there.
                    handler.postDelayed(() -> {
                        new Captcha().start();
                    }, 300);
                }).start();
            }
        });

        // Opens the myWeb activity, passing the url extra.
        undergraduate.setOnClickListener(v -> {
            String url = "";
            Intent intent = new Intent(this, myWeb.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
    }


    @SuppressLint("HandlerLeak")
    private void initLoginButton() {
        InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(INPUT_METHOD_SERVICE);//初始化输入法服务
        bt_login = findViewById(R.id.progress_login);
        LinearProgressButtonUtil progressButtonUtil = new LinearProgressButtonUtil(MyApplication.getAppContext());
        progressButtonUtil.morphButton(bt_login, 0);

        bt_login.setOnClickListener(v -> {
            // Checks run in order (student number, password, captcha of at least 4 characters) and
            // the first failing one only shows a toast, so nothing is sent.
            if (stuNum_input.getText().toString().isEmpty()) {
                ToastUtil.showShort("请输入学号！");
            } else if (password_input.getText().toString().isEmpty()) {
                ToastUtil.showShort("");
            } else if (captcha_input.getText().toString().length() < 4) {
                ToastUtil.showShort("");
            } else {

                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏输入法

                }

                //异步登录
                if (bt_login.getText().equals("登录")) {
                    progressButtonUtil.startIndeterminateProgress(bt_login);
                    login();
                } else {
                    progressButtonUtil.morphButton(bt_login, progressButtonUtil.resolveInteger(R.integer.mb_animation));
                }
            }
        });

        // Tapping the captcha image fetches a new one, which also replaces cookies.
        imageView.setOnClickListener(v -> new Captcha().start());
    }

    /**
     * Applies the radio selection already checked when the screen opens, as the change listener
     * does later. Here the campus branch falls back to ServerConfig.getBaseUrl() and runs on the
     * main thread, and both branches also set the hint text.
     */
    private void initServerSelection() {
        if (((RadioButton) findViewById(R.id.interNet_xj)).isChecked()) {
            login_state = 0;
            baseUrl = defaultBaseUrl;
            login.setText("");
            handler = new Handler();
            handler.postDelayed(() -> {
                new Captcha().start();
            }, 300);
        } else if (((RadioButton) findViewById(R.id.campusNet_xj)).isChecked()) {
            login_state = 0;
            SharedPreferences sh_ip = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor_ip = sh_ip.edit();
            String ip = "ip";
            ip = sh_ip.getString(ip, ServerConfig.getBaseUrl());
            editor_ip.apply();
            baseUrl = ip + ":8885";
            login.setText("初始密码为身份证后六位");
            handler = new Handler();
            handler.postDelayed(() -> {
                new Captcha().start();
            }, 300);
        }
    }

    /**
     * 登录线程，与服务器交互
     */
    public void login() {
        // Field values are read on the main thread before the worker starts; the worker only uses
        // the copies in stuNum, password and captcha.
        if (login_state == 1) {
            stuNum = stuNum_input.getText().toString();
            password = password_input.getText().toString();
            captcha = captcha_input.getText().toString();
            new Thread(() -> {
                try {
                    this.connect = Jsoup.connect(baseUrl + "/reader/redr_verify.php");
                    connect.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    connect.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
                    connect.header("Authorization", token);
                    connect.data("number", stuNum);//登录账号
                    connect.data("passwd", password);//登录密码
                    connect.data("captcha", captcha);
                    connect.data("select", "cert_no");
                    connect.data("returnUrl", "");
                    // Sends the cookies from the captcha response, tying this form to the captcha
                    // the user just read.
                    connect.cookies(cookies);
                    connect.ignoreContentType(true);
                    connect.method(Connection.Method.POST);//设置变量请求方式,使用post请求
                    connect.timeout(5000);
                    response = connect.execute();
                    doc = Jsoup.parse(response.body());
                    // Each select(...).text() yields an empty string when its selector matches
                    // nothing, so a failed login gives empty values rather than an exception.
                    String name = doc.select("span[class=profile-name]").text();
                    String cardId = doc.select("div[class=profile-info-value]").select("span").text();
                    String max = doc.select("div[class=profile_right]").select("span[class=bigger-170]").text();
                    String chao = doc.select("span[class=infobox-data-number]").text();
                    String num = doc.select("span[class=Num]").text();

                    // A non-empty profile name is the only sign of success. pref was set by
                    // restoreSavedLogin(), which onCreate runs before the login button gets its
                    // listener.
                    if (name.length() > 0) {
                        editor = pref.edit();
                        editor.putBoolean("remember_lib_password", true);
                        editor.putString("stuNum_lib", stuNum);
                        editor.putString("password_lib", password);
                        editor.apply();

                        // Right after login, the borrowed-book page is fetched with the same
                        // cookies so that its notice and book text can go to lib_main.
                        Connection bookConnect = Jsoup.connect(baseUrl + "/reader/book_lst.php");
                        bookConnect.ignoreContentType(true);
                        bookConnect.header("Authorization", token);
                        bookConnect.userAgent("Mozilla");
                        bookConnect.method(Connection.Method.GET);
                        bookConnect.cookies(cookies);
                        response = bookConnect.execute();
                        doc = Jsoup.parse(response.body());

                        String notice = doc.select("b[class=blue]").text();
                        String book = doc.select("td[class=whitetext]").text();
                        // Code 0 morphs the button on the main thread; the activity then finishes
                        // and starts lib_main with the scraped values, the cookies and baseUrl.
                        EventBus.getDefault().post(new EventMessage("Login_library", 0, null));
                        finish();//结束当前活动
                        Intent intent = new Intent(Login_library.this, lib_main.class);
                        intent.putExtra("name", name);
                        intent.putExtra("card", cardId);
                        intent.putExtra("chao", chao);
                        intent.putExtra("num", num);
                        intent.putExtra("max", max);
                        intent.putExtra("dqjy", notice);
                        intent.putExtra("book", book);
                        // The cast selects the Serializable overload of putExtra for the cookie
                        // map.
                        intent.putExtra("cookies", (Serializable) cookies);
                        intent.putExtra("url", baseUrl);
                        intent.setClass(Login_library.this, lib_main.class);
                        startActivity(intent);
                    } else {
                        // Code 4 resets the button and clears the captcha field, and a fresh
                        // captcha (with new cookies) is fetched for the next attempt.
                        EventBus.getDefault().post(new EventMessage("Login_library", 4, null));
                        new Captcha().start();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // Network failure: code 1 resets the button and shows a toast.
                    EventBus.getDefault().post(new EventMessage("Login_library", 1, null));
                }

            }).start();
        } else {
            // No captcha has been loaded for the current server, and the message depends on which
            // network button is checked.
            if (((RadioButton) findViewById(R.id.interNet_xj)).isChecked()) {
                ToastUtil.showShort("未连接校园网！无法进行登录！");
            } else {
                ToastUtil.showShort("");
            }
        }
    }

    /**
     * Loads the default preferences into pref, masks the password field, and fills both inputs
     * when "remember_lib_password" was saved by an earlier successful login.
     */
    public void restoreSavedLogin() {
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        password_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        boolean isRemember = pref.getBoolean("remember_lib_password", false);
        if (isRemember) {
            stuNum = pref.getString("stuNum_lib", "");
            password = pref.getString("password_lib", "");
            stuNum_input.setText(stuNum);
            password_input.setText(password);
            editor = pref.edit();
            editor.putBoolean("remember_lib_password", true);
            editor.putString("stuNum_lib", stuNum);
            editor.putString("password_lib", password);
            editor.apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the subscriber is registered before any worker can post, views are bound
        // before restoreSavedLogin() and initServerSelection() use them, and without a network the
        // login button gets no click listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
        initViews();
        loadClubInfo("lib");//加载logo
        restoreSavedLogin();
        initServerSelection();

        LinearLayout mainLayout = findViewById(R.id.loginLayout);
        UiUtil.attachKeyboardScroll(mainLayout, login);

        if (NetworkUtil.isNetworkAvailable(Login_library.this)) {
            initLoginButton();
        } else {
            ToastUtil.showShort("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Codes: 0 login succeeded, 1 network error, 2 club logo and name, 3 captcha bitmap, 4
     * rejected credentials or captcha; any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage messageEvent) {
        if (messageEvent.getTag().equals("Login_library")) {
            if (messageEvent.getCode() == 0) {
                LinearProgressButtonUtil progressButtonUtil = new LinearProgressButtonUtil(this);
                progressButtonUtil.morphToIndeterminate(bt_login);
            }
            if (messageEvent.getCode() == 1) {
                LinearProgressButtonUtil progressButtonUtil = new LinearProgressButtonUtil(this);
                progressButtonUtil.morphButton(bt_login,progressButtonUtil.resolveInteger(R.integer.mb_animation));
                ToastUtil.showShort("");
            }
            if (messageEvent.getCode() == 2) {
                ImageView login_club = findViewById(R.id.login_club);
                TextView textView = findViewById(R.id.club_des);

                Club result = (Club) messageEvent.getPayload();
                textView.setText(result.getClub_name());
                Glide.with(this).load(result.getClub_img()).into(login_club);
            }
            if (messageEvent.getCode() == 3) {
                imageView.setImageBitmap((Bitmap) messageEvent.getPayload());
            }

            if (messageEvent.getCode() == 4) {
                LinearProgressButtonUtil progressButtonUtil = new LinearProgressButtonUtil(this);
                progressButtonUtil.morphButton(bt_login,progressButtonUtil.resolveInteger(R.integer.mb_animation));
                captcha_input.setText("");
                ToastUtil.showShort("请检查账号和密码以及验证码是否正确！");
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

    /**
     * Fetches the login images on a worker and posts code 2 for each Club whose description equals
     * name; with several matches, each is posted and the last one shown wins.
     */
    public void loadClubInfo(String name) {
        new Thread(() -> {
            ArrayList<Club> arrayList = SchoolDataFetcher.getLoginImages();
            if (arrayList == null) return;    // the request failed: the screen keeps its own logo
            for (int i = 0; i < arrayList.size(); i++) {
                Club result = arrayList.get(i);
                if (result.getClub_des().equals(name)) {
                    EventBus.getDefault().post(new EventMessage("Login_library", 2, result));
                }
            }
        }).start();
    }


}
