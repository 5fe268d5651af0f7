/*
 * Shows the login form for the xsgz.cslg.edu.cn site, signs the student in and fetches two result
 * pages before opening XSGZ_main. onCreate fills the form from saved preferences and picks the
 * server, then CaptchaThread opens a session and loads the captcha image. A click on the button
 * runs doLogin on a worker thread. Background threads never touch views; they post EventMessage
 * objects tagged "XSGZ_login", and onMessageEvent handles them on the main thread. Code 0 means
 * success, 1 failure, 2 club artwork and 3 a captcha bitmap. The cookies field carries one server
 * session from the captcha fetch through the login POST and the later page fetches.
 */
package com.raltetia.cslggroup.ZCJXJ;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.ProgressButton.LinearProgressButtonUtil;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.Club;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.ServerConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class XSGZ_login extends BaseActivity {
    private ImageView captchaImage;
    private EditText stuNumInput,validateCodeInput,passwordInput;
    private RadioButton intranetRadio,internetRadio;
    private TextView hintText;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Session cookies from the first GET in CaptchaThread, replaced on every captcha fetch;
     * doLogin sends them with the POST and both page fetches, so the typed code must belong to the
     * most recently shown image.
     */
    private Map<String, String> cookies;
    private int captchaStatus;
    /**
     * authToken is read once when the activity is built and goes out as the Authorization header
     * on every request. serverUrl stays null until setServerUrl or the radio listener assigns it.
     * stuNum, password and validateCode are set on the main thread at click time and read by
     * doLogin on its worker thread.
     */
    private String authToken=SpUtil.getString(MyApplication.getAppContext(),"Authorization",""),defaultUrl="http://xsgz.cslg.edu.cn",serverUrl,achievementText,scholarshipText,validateCode,stuNum=null,password=null;
    private LinearLayout formContainer;
    private IndeterminateProgressButton loginButton;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_xsgz_login);
        // Registration must come before screenStrategy, whose thread may post a code 2 event at
        // once; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // initViews must run first because rememberMe and setServerUrl read the views it binds.
        // setServerUrl must run before initEvent, because CaptchaThread builds its URLs from
        // serverUrl.
        initViews(); screenStrategy("xsgl"); rememberMe(); setServerUrl();
        UiUtil.attachKeyboardScroll(formContainer,hintText);

        // Offline, neither the captcha fetch nor the button listener is set up, so clicks do
        // nothing until the screen is reopened.
        if(NetworkUtil.isNetworkAvailable(this)) {
            initEvent();
        }else{
            ToastUtil.showShort("请连接网络！");
        }
    }

    private void initViews() {
        stuNumInput = (EditText) findViewById(R.id.stuNum);
        passwordInput = (EditText) findViewById(R.id.password);
        findViewById(R.id.ll_clubImage).setVisibility(View.VISIBLE);
        findViewById(R.id.xsgz_notice_text).setVisibility(View.GONE);
        hintText = (TextView) findViewById(R.id.hint);
        intranetRadio = (RadioButton) findViewById(R.id.intranet_model);
        internetRadio = (RadioButton) findViewById(R.id.internet_model);
        hintText.setText("初始密码为身份证后六位");
        validateCodeInput = (EditText) findViewById(R.id.ValidateCode);
        captchaImage = (ImageView) findViewById(R.id.captcha_image);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        formContainer=findViewById(R.id.login_form_container);

        // Switching mode only changes serverUrl; a captcha for the new host arrives only when the
        // user taps the image, which starts a new CaptchaThread.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (intranetRadio.isChecked()) {
                serverUrl = defaultUrl;
            } else if (internetRadio.isChecked()) {
                // A stored "ip" preference wins over the fetched address, and ":8882" is appended.
                // Java evaluates arguments eagerly, so ServerConfig.fetchIp() runs even when the
                // preference exists; that is why the lookup sits on a worker thread.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.apply();
                // the address may have to be fetched: off the main thread
                new Thread(() -> serverUrl = prefs.getString("ip", ServerConfig.fetchIp()) + ":8882").start();
            }
        });
    }

    @SuppressLint("HandlerLeak") private void initEvent() {
        // This first fetch also sets up the cookies that a later login depends on.
        new CaptchaThread().start();
        InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(INPUT_METHOD_SERVICE);
        loginButton = findViewById(R.id.progressButton); Context context = MyApplication.getAppContext();
        LinearProgressButtonUtil progressButtonUtil = new LinearProgressButtonUtil(context);
        // A duration of 0 puts the button into its start state with no animation.
        progressButtonUtil.morphButton(loginButton,0);

        loginButton.setOnClickListener(view -> {
            // Spaces are stripped before the length checks, so "123 456 78" counts as the eight
            // characters 12345678.
            stuNum = stuNumInput.getText().toString().replace(" ", "");
            password = passwordInput.getText().toString().replace(" ", "");
            validateCode = validateCodeInput.getText().toString().replace(" ", "");
            // The minimums are 8 characters for the student number, 4 for the captcha and 5 for
            // the password. The 8-character floor also keeps the substring at the next step in
            // range.
            if (stuNum == null || stuNum.length() < 8
                    || validateCodeInput == null || validateCodeInput.getText().length() < 4
                    || password == null || password.length() < 5) {
                ToastUtil.showShort("请输入正确学号、密码、验证码！");
                return; }
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // A new login starts only while the button reads "登录". Any other label, such as the
            // one left after a failure, makes the click morph the button back over morph_duration
            // instead.
            if(loginButton.getText().equals("登录")) {
                progressButtonUtil.startIndeterminateProgress(loginButton);
                // Takes the two characters that sit five and four places from the end. For
                // "0912345678" (length 10) that is substring(5,7), giving "45". If the current
                // year's digits contain "45", the number counts as new and the dialog is shown
                // instead of logging in.
                String compareDate = stuNum.substring(stuNum.length() - 5, stuNum.length() - 3);
                if (!String.valueOf(DateUtil.getYear()).contains(compareDate))new Thread(this::doLogin).start();
                else showNewStudentDialog();
            }else {
                progressButtonUtil.morphButton(loginButton, progressButtonUtil.resolveInteger(R.integer.morph_duration));
            }
        });
        captchaImage.setOnClickListener(v -> new CaptchaThread().start());
    }

    /**
     * Same choice as the radio listener, but it falls back to ServerConfig.getBaseUrl() on the
     * calling thread. If neither radio is checked, serverUrl keeps its value.
     */
    private void setServerUrl() {
        if (intranetRadio.isChecked()) {
            serverUrl = defaultUrl;
        } else if (internetRadio.isChecked()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            String ip = prefs.getString("ip", ServerConfig.getBaseUrl());
            editor.apply();
            serverUrl = ip + ":8882";
        }
    }

    @Override public void onDestroy() {super.onDestroy();EventBus.getDefault().unregister(this);}
    /**
     * Only messages tagged "XSGZ_login" are handled, so other screens' events on the shared bus
     * are ignored. The codes are not exclusive checks, but each message carries one code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(EventMessage message) {if(message.getTag().equals("XSGZ_login")) {
        if (message.getCode() == 0) {
            LinearProgressButtonUtil buttonUtil = new LinearProgressButtonUtil(this);
            buttonUtil.morphToIndeterminate(loginButton);
            // finish() runs before the new activity starts, so Back from XSGZ_main skips this
            // login screen.
            finish();
            Intent intent = new Intent(this,XSGZ_main.class);
            // doLogin sets achievementText before it posts code 0, so it is filled here. The
            // extras go out only when the joined cell text is not empty.
            if(achievementText.length()>0){
                intent.putExtra("zc",achievementText);
                intent.putExtra("jxj",scholarshipText);
            }
            startActivity(intent);
        }
        if (message.getCode() == 1) {
            LinearProgressButtonUtil buttonUtil = new LinearProgressButtonUtil(this);
            buttonUtil.morphToIndeterminateWithColor(loginButton,buttonUtil.resolveInteger(R.integer.morph_duration));
            // The message is the loginError label text from doLogin; IO failures and unrecognised
            // pages carry none and get the generic toast.
            if(message.getMessage()!=null)
                ToastUtil.showShort(message.getMessage());
            else
                ToastUtil.showShort("登陆失败！");
        }
        if (message.getCode() == 2) {
            ImageView iV_clubImage = findViewById(R.id.iV_clubImage);TextView tV_clubName=findViewById(R.id.tv_clubName);
            // The payload is the Club that screenStrategy matched.
            Club club = (Club) message.getPayload();
            tV_clubName.setText(club.getClub_name());
            Glide.with(this).load(club.getClub_img()).into(iV_clubImage);
        }
        // The payload is the bitmap decoded by CaptchaThread.
        if (message.getCode() == 3) captchaImage.setImageBitmap((Bitmap) message.getPayload());
    }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**********************************************************************************************\
     ************************************** 自定义方法 ssssssssssssssssssssssssssssssssssssssssssss
    \**********************************************************************************************/
    public void showNewStudentDialog(){
        MessageDialog newStudentDialog = new MessageDialog(this);
        newStudentDialog.build();
        newStudentDialog.reset();
        newStudentDialog.setTitle("告知新生");
        newStudentDialog.setMessage("综测成绩是总评上一学期或上一学年的综测表现，刚入学的大一新生第一学期没有综测成绩，" +
                "所以系统并没有你的数据，目前大一新生第一学期无法使用该功能！请谅解！");
        newStudentDialog.setPositiveButton("朕已阅", R.color.dialog_button_text, null);
        newStudentDialog.show();
    }

    /**
     * Loads the club list on a worker thread and posts a code 2 event for every club whose
     * description equals club_des. If several match, each updates the header in turn and the last
     * one stays shown.
     */
    public void screenStrategy(String club_des){
        new Thread(() -> {
            ArrayList<Club> clubs=SchoolDataFetcher.getLoginImages();
            for(int i=0;i<clubs.size();i++)
                if(clubs.get(i).getClub_des().equals(club_des))
                    EventBus.getDefault().post(new EventMessage("XSGZ_login",2,clubs.get(i)));
        }).start();
    }

    /**
     * Always masks the password field. When the remember flag is set, it loads the saved number
     * and password into the fields and the matching members; the write-back stores the same values
     * again.
     */
    public void rememberMe(){
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if(prefs.getBoolean("remember_XSGZ_password",false)){
            stuNum=prefs.getString("stuNum_XSGZ","");password=prefs.getString("password_XSGZ","");
            stuNumInput.setText(stuNum);passwordInput.setText(password);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("remember_XSGZ_password",true);
            prefsEditor.putString("stuNum_XSGZ",stuNum);
            prefsEditor.putString("password_XSGZ",password);prefsEditor.apply();
        }
    }

    /**********************************************************************************************\
     *****************************************《1》、自定义线程 ssssssssssssssssssssssssssssssssssss
     \**********************************************************************************************/
    public class CaptchaThread extends Thread {
        /**
         * Two GETs share one session: the first collects cookies from a page on the server, and
         * the second sends them to validateCodeServlet to get the captcha image bytes.
         */
        @Override public void run() {
            try {
                Connection connection = Jsoup.connect(serverUrl + "/jeesite/a/academic/zcAchievement");
                connection.ignoreContentType(true);connection.userAgent("Mozilla");
                connection.method(Connection.Method.GET);connection.header("Authorization",authToken);
                connection.timeout(5000);
                Connection.Response loginPageResponse = connection.execute();
                cookies = loginPageResponse.cookies();
                connection = Jsoup.connect(serverUrl + "/jeesite/servlet/validateCodeServlet");
                connection.cookies(cookies);connection.ignoreContentType(true);
                connection.userAgent("Mozilla");
                connection.method(Connection.Method.GET);connection.header("Authorization",authToken);
                connection.timeout(5000);
                Connection.Response imageBodyResponse = connection.execute();
                byte[] bitmapBytes = imageBodyResponse.bodyAsBytes();
                // decodeByteArray returns a null bitmap when the bytes are not an image; that null
                // is posted as is.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                EventBus.getDefault().post(new EventMessage("XSGZ_login",3,bitmap));
                captchaStatus = 1;
            } catch (IOException e) {
                // On failure no code 3 event is posted, so the old image, if any, stays on screen.
                e.printStackTrace();captchaStatus = 0;ToastUtil.showShort("验证码获取失败！");
            }
        }
    }

    /**
     * Runs on a worker thread. It POSTs the form fields with the captcha session cookies, then
     * judges the returned HTML. A page containing "您好" is success. Non-empty text in
     * label#loginError is a reported error, and anything else is a generic failure. Every outcome
     * ends in exactly one code 0 or 1 event.
     */
    public void doLogin() {
        try {
            Connection connection = Jsoup.connect(serverUrl + "/jeesite/a/login");
            connection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
            connection.data("username", stuNum);connection.data("password", password);
            connection.header("Authorization",authToken);
            connection.data("validateCode", validateCode);connection.cookies(cookies);
            connection.ignoreContentType(true);connection.method(Connection.Method.POST);connection.timeout(5000);
            Connection.Response loginPageResponse = connection.execute();
            Element loginPageResponseDocument = Jsoup.parse(loginPageResponse.body());
            // select(...).text() returns an empty string rather than null when the label is
            // missing, which falls through to the generic branch.
            String alertWarning = loginPageResponseDocument.select("label[id=loginError]").text();
            if (loginPageResponseDocument.text().contains("您好")) {
                // Credentials are saved only after the server confirms the login, so the next
                // visit pre-fills them via rememberMe.
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("remember_XSGZ_password",true);
                prefsEditor.putString("stuNum_XSGZ",stuNum);prefsEditor.putString("password_XSGZ",password);
                prefsEditor.apply();
                connection = Jsoup.connect(serverUrl + "/jeesite/a/academic/zcAchievement");
                connection.cookies(cookies);connection.ignoreContentType(true);connection.header("Authorization",authToken);
                connection.userAgent("Mozilla");connection.method(Connection.Method.GET);connection.timeout(5000);
                Connection.Response targetPageResponse = connection.execute();
                Element targetPage = Jsoup.parse(targetPageResponse.body());
                Log.e("document",targetPage.text());
                // Jsoup's Elements.text() joins every td text with single spaces in document
                // order. XSGZ_main splits exactly this flat string on spaces and marker words.
                achievementText=targetPage.select("tr").select("td").text();

                connection = Jsoup.connect(serverUrl+ "/jeesite/a/award/zcScholarship");
                connection.cookies(cookies);connection.header("Authorization",authToken);
                connection.ignoreContentType(true);connection.userAgent("Mozilla");connection.method(Connection.Method.GET);
                connection.timeout(5000);
                targetPageResponse = connection.execute();
                targetPage = Jsoup.parse(targetPageResponse.body());
                scholarshipText=targetPage.select("tr").select("td").text();
                // Posted only after both texts are assigned, so the main-thread handler reads
                // complete values.
                EventBus.getDefault().post(new EventMessage("XSGZ_login",0,null));
            } else if (alertWarning != null && alertWarning.length()>2) {
                EventBus.getDefault().post(new EventMessage("XSGZ_login",1,alertWarning));
                new CaptchaThread().start();
            }
            else
                EventBus.getDefault().post(new EventMessage("XSGZ_login",1,null));
        } catch (IOException e) {
            e.printStackTrace();
            // The network failure is reported as code 1 so the button leaves its progress state;
            // the toast that follows depends on the selected mode.
            EventBus.getDefault().post(new EventMessage("XSGZ_login",1,null));
            if(intranetRadio.isChecked())ToastUtil.showShort("内网模式必须连接校园网进行登录！");
            else ToastUtil.showShort("登录出现了一点小问题！请重新登录！");
        }
    }

}
