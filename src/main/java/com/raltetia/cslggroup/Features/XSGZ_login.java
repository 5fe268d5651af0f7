/*
 * Logs a student into the school's student-work web system by scraping it with Jsoup, then hands
 * the scraped result tables to XSGZ_main. onCreate builds the views, restores saved credentials,
 * installs the UI Handler and click listeners, then selectServer sets baseUrl and starts a
 * CaptchaThread. That worker opens a session, stores its cookies in the shared cookies field,
 * posts the captcha bitmap back through the Handler and sets captchaState to 1. Only then does the
 * login button run login() on a new thread, which reuses those cookies and, on success, fetches
 * both result pages and posts message 1 to open the results screen.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class XSGZ_login extends BaseActivity {

    /**
     * Base addresses; baseUrl is chosen from these by selectServer and prefixes every request path
     * built in this class.
     */
    private String domainUrl = "http://xsgz.cslg.edu.cn", intranetUrl = "http://210.28.164.3:8882",
            externalUrl = "http://203.0.113.10:8882",baseUrl;
    private TextView titleView, messageView;
    private Button loginButton;
    EditText stuNumInput, passwordInput;
    private CheckBox rememberCheckBox, autoLoginCheckBox;
    private SharedPreferences prefs;
    private RelativeLayout containerLayout;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Copied from the input fields on the UI thread before login() starts on a worker thread, so
     * the worker reads these fields rather than the views.
     */
    String stuNum = null, password = null,validateCode;
    /**
     * networkMode picks the server and the toast wording on failure; captchaState is 1 once a
     * captcha has loaded for the current cookies, and it decides what a login click does.
     */
    int networkMode = 1, captchaState = 0;
    /**
     * Session cookies from the first request in CaptchaThread; the captcha, the login POST and
     * both result pages all send them, so every request belongs to one server session.
     */
    private Map<String, String> cookies;
    private Handler handler;
    EditText captchaInput;
    /**
     * Space-joined table cell text of the two result pages, filled by login() and passed to
     * XSGZ_main as the "zc" and "jxj" extras.
     */
    String achievement,scholarship;
    private ImageButton closeButton;


    ImageView captchaImage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK passes the success on to this activity's caller and closes
        // the login screen.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgz_login);
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        t.setTitle("");
        setSupportActionBar(t);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initViews();
        // Must run after initViews because it writes into the input fields and checkboxes that
        // initViews looks up.
        restorePreferences();
        // The Handler and the button listeners are installed only when a network is available.
        if (NetworkUtil.isNetworkAvailable(this)){
            initListeners();
        }else {
            ToastUtil.showShort( "请连接网络！");
        }
        selectServer();   // after the handler that the captcha worker posts to

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        messageView = findViewById(R.id.tv_xsgz_message);
        loginButton = findViewById(R.id.bt_xsgz_login);
        stuNumInput = findViewById(R.id.et_xsgz_username);
        passwordInput = findViewById(R.id.et_xsgz_password);
        rememberCheckBox = findViewById(R.id.cb_xsgz_remember);
        autoLoginCheckBox = findViewById(R.id.cb_xsgz_auto);
        containerLayout = findViewById(R.id.loading);
        // The loading overlay starts visible and only Handler message 1 hides it again.
        containerLayout.setVisibility(View.VISIBLE);
        titleView =findViewById(R.id.tv_xsgz_title);
        titleView.setText("学生工作管理系统");
        messageView.setText(null);
        captchaInput=findViewById(R.id.et_xsgz_captcha);
        captchaImage=findViewById(R.id.iv_xsgz_captcha);
        autoLoginCheckBox = findViewById(R.id.cb_xsgz_auto);
        autoLoginCheckBox.setVisibility(View.GONE);
        closeButton = findViewById(R.id.backlogin);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotice();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initListeners() {
        // Runs on the main thread and applies results posted by the worker threads: 0 shows a
        // toast, 1 opens the results screen, 291 sets the captcha bitmap, and 2 or any other code
        // shows msg.obj as the message text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Toast.makeText(XSGZ_login.this, "未登录！", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        containerLayout.setVisibility(View.GONE);
                        // login() assigns both scraped strings before it posts message 1, so they
                        // are complete when read here.
                        Intent intent =new Intent(XSGZ_login.this, XSGZ_main.class);
                        Bundle bundle_jx = new Bundle();
                        bundle_jx.putString("zc", achievement);
                        bundle_jx.putString("jxj", scholarship);
                        intent.putExtras(bundle_jx);
                        startActivity(intent);
                        break;
                    case 2:
                        messageView.setText((CharSequence) msg.obj);
                        break;
                    case 291:
                        captchaImage.setImageBitmap((Bitmap) msg.obj);
                        break;
                    default:
                        messageView.setText((CharSequence) msg.obj);
                        break;
                }
            }
        };
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login needs a captcha fetched under the current cookies; without one, the
                // click only starts a new captcha fetch.
                if (captchaState == 1) {
                    stuNum = stuNumInput.getText().toString();
                    password = passwordInput.getText().toString();
                    validateCode = captchaInput.getText().toString();
                    containerLayout.setVisibility(View.VISIBLE);
                    // Network work runs off the main thread; login() reports back only through the
                    // Handler or through toasts.
                    new Thread() {
                        @Override
                        public void run() {
                            login();
                        }
                    }.start();
                } else {
                    new CaptchaThread().start();
                    ToastUtil.showShort( "刷新验证码！");
                }
            }
        });
        // Tapping the image reloads the captcha and replaces the shared cookies with those of a
        // new session.
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CaptchaThread().start();
            }
        });


    }

    final void selectServer() {
        // The branches differ only in the address, and both start the same captcha fetch; with
        // networkMode at its initial 1, baseUrl becomes domainUrl.
        if (networkMode == 1) {
            baseUrl = domainUrl;
            new CaptchaThread().start();
        } else {
            baseUrl = intranetUrl;
            new CaptchaThread().start();
        }
    }

    public void showNotice() {
        MessageDialog dialog=new MessageDialog(this);
        dialog.build();
        dialog.reset();
        dialog.setTitle("告知新生");
        dialog.setMessage("综测成绩是总评上一学期或上一学年的综测表现，刚入学的大一新生第一学期没有综测成绩，所以系统并没有你的数据，目前大一新生第一学期无法使用该功能！请谅解！");
        dialog.setPositiveButton("朕已阅", R.color.blue, null);
        dialog.show();
    }

    public void  restorePreferences(){
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The remember box starts checked, so a successful login saves the credentials unless the
        // user unticks it.
        rememberCheckBox.setChecked(true);
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        boolean login_remember = prefs.getBoolean("remember_XSGZ_password", false);
        boolean login_auto = prefs.getBoolean("auto_XSGZ", false);
        // Stored credentials fill both the input fields and the stuNum/password fields, and are
        // then written back under the same keys.
        if (login_remember) {
            stuNum = prefs.getString("stuNum_XSGZ", "");
            password = prefs.getString("password_XSGZ", "");
            stuNumInput.setText(stuNum);
            passwordInput.setText(password);
            rememberCheckBox.setChecked(true);
            prefsEditor = prefs.edit();
            if (rememberCheckBox.isChecked()) {
                prefsEditor.putBoolean("remember_XSGZ_password", true);
                prefsEditor.putString("stuNum_XSGZ", stuNum);
                prefsEditor.putString("password_XSGZ", password);
            } else {
                prefsEditor.clear();
            }
            prefsEditor.apply();
        }
        autoLoginCheckBox.setChecked(false);
        // initViews hides the auto-login box; its checked state comes from a separate stored flag.
        if (prefs.getBoolean("remember_XSGZ_autologin", false)) {
            autoLoginCheckBox.setChecked(true);
        }

    }

    // Fetches session cookies first, then loads the captcha image with them.
    public class CaptchaThread extends Thread {
        @Override
        public void run() {
            try {
                // This first GET is made only to obtain session cookies; its body is not read.
                Connection first = Jsoup.connect(baseUrl+"/jeesite/a/academic/zcAchievement");
                first.ignoreContentType(true);
                first.userAgent("Mozilla");
                first.method(Connection.Method.GET);
                first.timeout(5000);
                Connection.Response response = first.execute();
                cookies = response.cookies();
                Connection second = Jsoup.connect(baseUrl+"/jeesite/servlet/validateCodeServlet");
                // Sending the session cookies ties this captcha image to the session that login()
                // later submits the answer under.
                second.cookies(cookies);
                second.ignoreContentType(true);
                second.userAgent("Mozilla");
                second.method(Connection.Method.GET);
                second.timeout(5000);
                byte[] captchaImageByteData = second.execute().bodyAsBytes();
                // The bitmap is decoded from the raw response bytes and posted with what 291, so
                // the main thread sets the image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(captchaImageByteData, 0, captchaImageByteData.length);
                Message message = new Message();
                message.what = 291;
                message.obj = bitmap;
                handler.sendMessage(message);
                // Set only after the bitmap is posted, so the next login click submits against the
                // captcha now on screen.
                captchaState = 1;
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException in either request leaves no usable captcha, so the next login
                // click fetches a new one instead of submitting.
                captchaState = 0;
                if (networkMode == 1) {
                    ToastUtil.showShort( "验证码获取失败！");
                } else {
                    ToastUtil.showShort( "验证码获取失败！");
                }
            }
        }
    }

    public void login() {
        try {
            // Posts the form fields with the cookies from CaptchaThread; validateCode has to match
            // the captcha that was served to that same session.
            Connection loginConnection = Jsoup.connect(baseUrl + "/jeesite/a/login");
            loginConnection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            loginConnection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            loginConnection.data("username", stuNum);
            loginConnection.data("password", password);
            loginConnection.data("validateCode", validateCode);
            loginConnection.cookies(cookies);
            loginConnection.ignoreContentType(true);
            loginConnection.method(Connection.Method.POST);
            loginConnection.timeout(5*1000);
            Document document =Jsoup.parse(loginConnection.execute().body());
            // Error text the page shows on a rejected login; it is empty when the label is absent.
            String loginState = document.select("label[id=loginError]").text();
            // A greeting on the page means the login succeeded
            if (document.text().contains("您好")) {
                // Credentials are saved only after a successful login; on an unticked box, clear()
                // removes every key in the default preferences, not just these three.
                prefsEditor = prefs.edit();
                if (rememberCheckBox.isChecked()) {
                    prefsEditor.putBoolean("remember_XSGZ_password", true);
                    prefsEditor.putString("stuNum_XSGZ", stuNum);
                    prefsEditor.putString("password_XSGZ", password);
                } else {
                    prefsEditor.clear();
                }
                prefsEditor.apply();

                Connection achievementConnection = Jsoup.connect(baseUrl + "/jeesite/a/academic/zcAchievement");
                achievementConnection.cookies(cookies);
                achievementConnection.ignoreContentType(true);
                achievementConnection.userAgent("Mozilla");
                achievementConnection.method(Connection.Method.GET);
                achievementConnection.timeout(5*1000);
                Document document_zc = Jsoup.parse(achievementConnection.execute().body());
                // select("tr").select("td").text() joins the text of every cell with single spaces
                // into one string, which XSGZ_main later splits back into rows and columns.
                achievement = document_zc.select("tr").select("td").text();

                Connection scholarshipConnection = Jsoup.connect(baseUrl + "/jeesite/a/award/zcScholarship");
                scholarshipConnection.cookies(cookies);
                scholarshipConnection.ignoreContentType(true);
                scholarshipConnection.userAgent("Mozilla");
                scholarshipConnection.method(Connection.Method.GET);
                scholarshipConnection.timeout(5*1000);
                Document document_jx = Jsoup.parse(scholarshipConnection.execute().body());
                scholarship = document_jx.select("tr").select("td").text();

                // Posted only after both result pages have been read, so message 1 always carries
                // complete text.
                Message m_1 = new Message();
                m_1.what = 1;
                handler.sendMessage(m_1);
            } else {
                // A rejected login shows the server's message and fetches a new captcha; when the
                // label is empty nothing is posted and the loading overlay stays visible.
                if (loginState.length() != 0) {
                    Message m = new Message();
                    m.what = 2;
                    m.obj = loginState;
                    handler.sendMessage(m);
                    new CaptchaThread().start();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any network failure in the login request or the result requests lands here, and the
            // toast wording depends on networkMode.
            if (networkMode == 1) {
                ToastUtil.showShort("内网模式必须连接校园网进行登录！");
            } else {
                ToastUtil.showShort("登录出现了一点小问题！请重新登录！");
            }
        }

    }

}
