/*
 * Runs the login screen for the JWXT academic system. onCreate registers for EventBus, builds the
 * views, fills in any remembered credentials and, only when a network is available, starts the
 * club lookup, picks the base url from the checked radio button and wires the login button. A
 * click copies the entered values and runs doLogin on a background thread. doLogin and findClub
 * report back only through EventMessage objects tagged "login_JWXT", which onMessageEvent handles
 * on the main thread by code: 0 and 1 morph the button, 2 shows a Club's name and image, 3 reveals
 * the forgot-password button. After a successful login the credentials are saved and JWXT_main is
 * started with the cookies, student number and url.
 */
package com.raltetia.cslggroup.JWXT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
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
import com.raltetia.cslggroup.Util.NoUnderlineSpan;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.Club;
import com.raltetia.cslggroup.login.JwxtLoginClient;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.SubmitClient;
import com.raltetia.cslggroup.network.ServerConfig;
import com.raltetia.cslggroup.event.EventMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class login_JWXT extends BaseActivity {

    /**
     * Base address handed to JwxtLoginClient; set by selectUrl and the radio listener, and left
     * null if neither radio button is checked.
     */
    private String url;
    private String intranetUrl = "http://10.28.200.187";
    private LinearLayout loadingLayout;
    private IndeterminateProgressButton loginButton;
    private EditText stuNumEdit, passwordEdit;
    private RadioButton intranetRadio, vpnRadio;
    private TextView noticeText;
    /**
     * Snapshots of the two fields, taken on the main thread at click time and then read by doLogin
     * on its worker thread.
     */
    private String stuNum = null;
    private String password = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private LinearProgressButtonUtil progressButtonUtil;

    private void initViews() {
        // 初始化noticeText
        noticeText = findViewById(R.id.login_JWXT_tv);
        // LinkMovementMethod makes links inside the notice text clickable.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
        // The span covers the whole text and is applied only when the text is Spannable; plain
        // text is left unchanged.
        if(noticeText.getText() instanceof Spannable){
            Spannable s = (Spannable) noticeText.getText();
            s.setSpan(noUnderlineSpan,0,s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // 初始化stuNumEdit、passwordEdit
        stuNumEdit = findViewById(R.id.login_JWXT_stuNum_et);
        passwordEdit = findViewById(R.id.login_JWXT_password_et);

        LinearLayout vcodeLayout = findViewById(R.id.login_JWXT_vcode_layout);
        // Hidden because doLogin builds JwxtLoginClient from url, student number and password
        // only, so no verification code is ever sent.
        vcodeLayout.setVisibility(View.GONE);//隐藏验证码
        // 初始化intranetRadio、vpnRadio
        intranetRadio = findViewById(R.id.login_JWXT_intranet_radio);
        vpnRadio = findViewById(R.id.login_JWXT_vpn_radio);
        // 初始化loadingLayout、radioGroup
        loadingLayout = findViewById(R.id.login_JWXT_loading_layout);
        RadioGroup radioGroup = findViewById(R.id.login_JWXT_radio_group);
        // 初始化progressButtonUtil
        progressButtonUtil = new LinearProgressButtonUtil(this);
        // 选择JWXT地址
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(intranetRadio.isChecked()){
                url = intranetUrl;
                ToastUtil.showShort("请先连接校园网后登录！");
            }else if(vpnRadio.isChecked()){
                SharedPreferences sp_vpn_ip = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor edit_ip = sp_vpn_ip.edit();
                String vpn_ip = sp_vpn_ip.getString("ip", "203.0.113.10");
                edit_ip.apply();
                // The saved host gets the port appended, e.g. an "ip" value of "host" gives
                // "host:8887".
                url = vpn_ip + ":8887";
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initLoginButton() {/*登录*/
        // Looked up once and reused by every click; it may be null, which the click handler checks
        // before hiding the keyboard.
        InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(INPUT_METHOD_SERVICE);
        loginButton = findViewById(R.id.login_JWXT_login_btn);
        progressButtonUtil.morphButton(loginButton,0);
        loginButton.setOnClickListener((v) -> {
            // Student number is checked before password, so at most one toast appears and nothing
            // is sent while either field is empty.
            if (stuNumEdit.getText().toString().isEmpty()) { /*检查学号*/
                ToastUtil.showShort("请输入学号！");
            } else if(passwordEdit.getText().toString().isEmpty()){ /*检查密码*/
                ToastUtil.showShort("请输入密码！");
            } else {/*隐藏键盘*/
                if(imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // A new login starts only while the button reads "登录"; any other label sends the
                // button to its signInError state instead.
                if(loginButton.getText().equals("登录")){
                    progressButtonUtil.startIndeterminateProgress(loginButton);
                    // Copied here so the worker thread works with fixed values even if the fields
                    // are edited during the request.
                    stuNum = stuNumEdit.getText().toString();
                    password = passwordEdit.getText().toString();
                    //子线程登录
                    new Thread(this::doLogin).start();
                }else{
                    progressButtonUtil.morphButton(loginButton,progressButtonUtil.resolveInteger(R.integer.signInError));
                }
            }
        });
    }

    /**
     * Called once from onCreate so url matches the radio button already checked at start, because
     * the change listener only fires on later changes.
     */
    private void selectUrl() {
        if (intranetRadio.isChecked()) {
            url = intranetUrl;
        } else if (vpnRadio.isChecked()) {
            SharedPreferences sp_vpn_ip = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit_ip = sp_vpn_ip.edit();
            String vpn_ip = sp_vpn_ip.getString("ip",ServerConfig.getBaseUrl());
            edit_ip.apply();
            url = vpn_ip + ":8887";
        }
    }

    /**
     * Fetches the login image list off the main thread and posts code 2 for every Club whose
     * description equals actionCode. With several matches each one is posted and the last one
     * shown wins; with none, the prompt stays as laid out.
     */
    public void findClub(String actionCode){
        new Thread(()->{
            ArrayList<Club> allClubList = SchoolDataFetcher.getLoginImages();
            for(int i=0;i<allClubList.size();i++){
                Club club = allClubList.get(i);
                if(club.getClub_des().equals(actionCode)){
                    // 发送消息
                    EventBus.getDefault().post(new EventMessage("login_JWXT",2,club));
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_jwxt);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // 初始化界面
        initViews();
        // 加载保存的用户名和密码
        loadSavedCredentials();
        // 键盘弹出时的页面调整
        UiUtil.attachKeyboardScroll(loadingLayout, noticeText);
        // Without a network the login button gets no listener and url is never chosen, so tapping
        // it does nothing.
        if (NetworkUtil.isNetworkAvailable(this)) {
            findClub("jwxt");
            selectUrl();
            initLoginButton();
        }else{
            ToastUtil.showShort("请连接网络！");
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * ThreadMode.MAIN delivers posts from the worker threads on the main thread, so views can be
     * changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg){
        if(msg.getTag().equals("login_JWXT")){
            if(msg.getCode()==0){
                progressButtonUtil.morphToIndeterminate(loginButton);
            }
            if(msg.getCode()==1){
                progressButtonUtil.morphToIndeterminateWithColor(loginButton,500);
            }
            if(msg.getCode()==2){
                // Code 2 always carries a Club as its payload, as posted by findClub.
                ImageView clubImage = findViewById(R.id.login_JWXT_API_iv);
                TextView clubName = findViewById(R.id.login_JWXT_tv_prompt);
                Club club = (Club) msg.getPayload();
                clubName.setText(club.getClub_name());
                Glide.with(this).load(club.getClub_img()).into(clubImage);
            }
            // Code 3 is posted only after a wrong username or password, so the forgot-password
            // button appears only then.
            if(msg.getCode() == 3){
                Button forgetPassword = findViewById(R.id.login_JWXT_forgetBtn);
                forgetPassword.setText("忘记密码？");
                forgetPassword.setTextColor(getResources().getColor(R.color.grey61));
                forgetPassword.setVisibility(View.VISIBLE);
                forgetPassword.setOnClickListener(v->{
                    ToastUtil.showLong("教务系统密码找回请咨询班主任！");
                });
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // 返回键
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 加载保存的用户名和密码
    public void loadSavedCredentials(){
        //查看用户名密码
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Masks the password field whether or not saved values are loaded.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // With the remember flag set, the saved values fill both fields and the snapshots, and are
        // written back unchanged.
        if (prefs.getBoolean("remember_JWXT_password", false)) {
            stuNum = prefs.getString("stuNum_JWXT", "");
            password = prefs.getString("password_JWXT", "");
            //重新存储登录信息
            stuNumEdit.setText(stuNum);
            passwordEdit.setText(password);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("remember_JWXT_password", true);
            prefsEditor.putString("stuNum_JWXT", stuNum);
            prefsEditor.putString("password_JWXT", password);
            prefsEditor.apply();
        }
    }

    /** 登录教务系统*/
    public void doLogin() {
        // Uses url, stuNum and password as they were when the click happened.
        JwxtLoginClient jwxtLoginClient = new JwxtLoginClient(url, stuNum, password);
        try {
            int loginResult = jwxtLoginClient.login();
            Map<String,String> cookies = jwxtLoginClient.getCookies();
            // Result codes: 1 success, 2 wrong username or password, 3 wrong verification code, 4
            // empty verification code; anything else gets a generic retry message. Every failure
            // posts code 1 so the button leaves its progress state.
            if (loginResult == 1) {
                //登录成功
                EventBus.getDefault().post(new EventMessage("login_JWXT",0,null));
                // Credentials and the remember flag are stored only after a successful login.
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("remember_JWXT_password", true);
                prefsEditor.putString("stuNum_JWXT", stuNum);
                prefsEditor.putString("password_JWXT", password);
                prefsEditor.apply();
                SubmitClient.recordJwxtVisit();
                // Finishing first removes the login screen, so backing out of JWXT_main does not
                // return here.
                finish();
                /*跳转进JWXT主页*/
                Intent intent = new Intent(this, JWXT_main.class);
                // 用Intent在Activity间传递cookies
                intent.putExtra("cookies", (Serializable) cookies);
                intent.putExtra("stuNum", stuNum);
                intent.putExtra("url", url);
                intent.setClass(this, JWXT_main.class);
                startActivity(intent);

            } else if (loginResult == 2) {
                EventBus.getDefault().post(new EventMessage("login_JWXT",1,null));
                EventBus.getDefault().post(new EventMessage("login_JWXT",3,null));
                ToastUtil.showShort("用户名或密码错误!");
            } else if(loginResult == 3) {
                EventBus.getDefault().post(new EventMessage("login_JWXT",1,null));
                ToastUtil.showShort("验证码错误!");
            } else if(loginResult == 4){
                EventBus.getDefault().post(new EventMessage("login_JWXT",1,null));
                ToastUtil.showShort("验证码不能为空！");
            } else{
                EventBus.getDefault().post(new EventMessage("login_JWXT",1,null));
                ToastUtil.showShort("登录出错！请重新登录！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new EventMessage("login_JWXT",1,null));
            // The message depends on the mode, because a failure in intranet mode points to a
            // missing campus network connection.
            if (intranetRadio.isChecked()) {
                ToastUtil.showShort("内网模式必须连接校园网进行登录！");
            } else {
                ToastUtil.showShort("登录出现了一点小问题！请重新登录！");
            }
        }
    }
}
