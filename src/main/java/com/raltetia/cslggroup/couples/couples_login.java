/*
 * Login screen that signs a student in to a teaching-system server and then pulls that account's
 * timetable. The radio buttons choose internal or external mode, which sets serverUrl. Tapping
 * sign-in checks the inputs, starts a progress animation and runs login on a new thread. login
 * uses JwxtLoginClient, saves the credentials on success, derives school year and term from the
 * date, and syncs the timetable with TimetableFetcher. The thread reports the outcome through
 * EventBus, and onMessageEvent on the main thread either closes the screen or puts the button into
 * its error state.
 */
package com.raltetia.cslggroup.couples;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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
import com.raltetia.cslggroup.JWXT.TimetableFetcher;
import com.raltetia.cslggroup.ProgressButton.LinearProgressButtonUtil;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.NoUnderlineSpan;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.network.ServerConfig;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.login.JwxtLoginClient;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class couples_login extends BaseActivity {
    /**
     * Base address for internal mode. External mode reads the "ip" preference instead.
     */
    private String defaultServerUrl="http://203.0.113.3";
    /**
     * Written by the radio buttons and read by the background login. It stays null if neither mode
     * is checked.
     */
    private String serverUrl;
    IndeterminateProgressButton mBtnSignIn;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private EditText stuNumInput;
    private EditText passwordInput;
    /**
     * Copied from the inputs on the UI thread just before the login thread starts, so login uses
     * the values present at tap time.
     */
    private String stuNum = null;
    private String password = null;
    private RadioButton rbuttonIn,rbuttonOut;
    private LinearLayout linearLayout3,rbuttonBg;
    private TextView linkText;
    private void bindViews(){
        //超链接
        linkText = findViewById(R.id.autolinktext);
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        // 消除超链接的下划线
        NoUnderlineSpan mySpan = new NoUnderlineSpan();
        // The span can only be attached when the text is already Spannable; other text keeps its
        // underlines.
        if(linkText.getText() instanceof Spannable){
            Spannable s = (Spannable)linkText.getText();
            s.setSpan(mySpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ImageView cslgImageView = findViewById(R.id.cslg_img);
        stuNumInput = findViewById(R.id.input_orgid);
        passwordInput = findViewById(R.id.input_password);
        linearLayout3 = findViewById(R.id.linearLayout3);
        linearLayout3.setVisibility(View.GONE);
        rbuttonIn=findViewById(R.id.radioButtonIn);
        rbuttonOut=findViewById(R.id.radioButtonOut);
        rbuttonBg=findViewById(R.id.btn_bg);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Handles later selection changes, while radioButtonLister covers the state at start-up,
        // so both must build serverUrl the same way.
        radioGroup.setOnCheckedChangeListener((group,i) -> {
            if (rbuttonIn.isChecked()) {
                serverUrl=defaultServerUrl;
                ToastUtil.showShort("请先连接校园网后登录！");
            }else if(rbuttonOut.isChecked()){
                SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor prefsE;
                prefsE=pf.edit();
                // Falls back to ServerConfig.getBaseUrl() when no "ip" preference has been saved;
                // port 8887 is appended below.
                String registerIP = pf.getString("ip",ServerConfig.getBaseUrl());
                prefsE.apply();
                serverUrl=registerIP+":8887";

            }
        });


    }
    @SuppressLint("HandlerLeak")
    private void initMBtnSignIn(){
        // Fetched once, outside the click listener, and may be null, which is why it is checked
        // before hiding the keyboard.
        final InputMethodManager imm= (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mBtnSignIn = findViewById(R.id.sign_in_button);
        LinearProgressButtonUtil util = new LinearProgressButtonUtil(MyApplication.getAppContext());
        util.morphButton(mBtnSignIn, 0);
        mBtnSignIn.setOnClickListener(v -> {
            if(stuNumInput.getText().toString().isEmpty()){
                ToastUtil.showShort("请输入学号！");
            }else if(passwordInput.getText().toString().isEmpty()){
                ToastUtil.showShort("请输入密码！");
            }else {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // A new login starts only while the button shows the sign-in label. A tap with any
                // other label morphs the button to the error state and starts no thread.
                if (mBtnSignIn.getText().equals("登录")) {


                    util.startIndeterminateProgress(mBtnSignIn);
                        stuNum=stuNumInput.getText().toString();
                        password=passwordInput.getText().toString();
                      // Network work stays off the main thread, and results come back through
                      // EventBus to onMessageEvent.
                      new Thread(this::login).start();
                } else {
                    util.morphButton(mBtnSignIn,
                            util.resolveInteger(R.integer.signInError));
                }
            }
        });
    }
    /**
     * Sets serverUrl from whichever button is checked when the screen opens, since the change
     * listener fires only on later changes.
     */
    private void radioButtonLister(){
        if(rbuttonIn.isChecked()){
            serverUrl=defaultServerUrl;
        }else if(rbuttonOut.isChecked()) {
            SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(this);
            String registerIP= pf.getString("ip", ServerConfig.getBaseUrl());
            SharedPreferences.Editor prefsE=pf.edit();
            prefsE.apply();
            serverUrl = registerIP+":8887";
        }
    }
    /**
     * Restores saved credentials into the inputs only when the remember flag has been set by an
     * earlier successful login.
     */
    public void loadMarks(){

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Keeps the password masked even after restored text is put into the field.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (prefs.getBoolean("remember_couples_password", false)) {
            stuNum = prefs.getString("stuNum_couples", "");
            password = prefs.getString("password_couples", "");
            stuNumInput.setText(stuNum);
            passwordInput.setText(password);
            // Writes back the same three values just read, so the stored preferences stay as they
            // were.
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("remember_couples_password", true);
            prefsEditor.putString("stuNum_couples", stuNum);
            prefsEditor.putString("password_couples", password);
            prefsEditor.apply();


        }
    }
    public void loadImg(){
        ImageView imgLog=findViewById(R.id.couples_img);
        TextView couplesTv=findViewById(R.id.couples);
        couplesTv.setText("斯人若彩虹，遇上方知有");
        Glide.with(this).load("http://images.example/schoolPhotos/couples.jpg").into(imgLog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK passes OK back to this screen's caller and closes the
        // screen.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            super.onDestroy();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couples);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives login results
        // only while the activity exists.
        EventBus.getDefault().register(this);
        bindViews();
        loadMarks();
        UiUtil.attachKeyboardScroll(rbuttonBg,linkText);
        //网络可用时才进行一系列操作
        if(NetworkUtil.isNetworkAvailable(this)){
            // Without a network the sign-in button never gets its click listener, and serverUrl is
            // not set at start-up.
            loadImg();
            radioButtonLister();
            initMBtnSignIn();
        }else {
            ToastUtil.showShort("请连接网络！");
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // Reacts only to events tagged "couples_login", which login posts. Code 0 means success
        // and code 1 means failure.
        if (eventMessage.getTag().equals("couples_login")) {
            if(eventMessage.getCode()==0){
                new LinearProgressButtonUtil(this).morphToIndeterminate(mBtnSignIn);
                finish();
            }
            if(eventMessage.getCode()==1){
                LinearProgressButtonUtil util = new LinearProgressButtonUtil(this);
                util.morphToIndeterminateWithColor(mBtnSignIn, util.resolveInteger(R.integer.signInError));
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

    public void login(){
            // Runs on a background thread and uses serverUrl, stuNum and password as they were set
            // on the UI thread before the thread started.
            JwxtLoginClient jwxtLoginClient = new JwxtLoginClient(serverUrl, stuNum, password);
            try {
                // Result 1 is success, 2 is a wrong username or password, 3 is a wrong captcha, 4
                // is an empty captcha, and any other value is a generic error.
                int result = jwxtLoginClient.login();
                Map<String, String> cookies = jwxtLoginClient.getCookies();
                if (result == 1) {
                    // Credentials are saved only after a successful login, which lets loadMarks
                    // restore them the next time the screen opens.
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("remember_couples_password", true);
                    prefsEditor.putString("stuNum_couples", stuNum);
                    prefsEditor.putString("password_couples", password);
                    prefsEditor.apply();
                    //获取课表
                    int year=DateUtil.getYear();
                    int month=DateUtil.getMonth();
                    int schoolYear;
                    // Months below 8 count toward the school year that started the calendar year
                    // before. For example, month 3 gives schoolYear = year - 1, while month 9
                    // gives schoolYear = year.
                    if(month<8){
                        schoolYear=year-1;
                    }else {
                        schoolYear=year;
                    }
                    int term;
                    // Term 2 covers months 2 to 7. For example, month 3 gives term 2, while months
                    // 1 and 9 both give term 1, so month 1 yields term 1 of the previous year's
                    // school year.
                    if(month<8&&month>=2){
                        term=2;
                    }else {
                        term=1;
                    }
                    // The login client's cookies are passed in, so the timetable fetch reuses the
                    // session just opened.
                    TimetableFetcher timeFetcher = new TimetableFetcher(serverUrl,schoolYear,term,cookies,stuNum);
                    boolean timefetchSuccessed= timeFetcher.syncPeerSchedule();
                    if(timefetchSuccessed){
                        // Only a successful timetable sync posts code 0; a login that works but
                        // whose sync fails still posts code 1.
                        EventBus.getDefault().post(new EventMessage("couples_login",0,null));
                        ToastUtil.showShort("课表获取成功!");
                    }else {
                        EventBus.getDefault().post(new EventMessage("couples_login",1,null));
                        ToastUtil.showShort("课表获取失败!");
                    }
                    //登录成功后取得课表数据，然后进入应用
                }
                //失败时
                else if (result == 2) {
                    EventBus.getDefault().post(new EventMessage("couples_login",1,null));
                    ToastUtil.showShort("用户名或密码错误!");
                } else if (result == 3) {
                    EventBus.getDefault().post(new EventMessage("couples_login",1,null));
                    ToastUtil.showShort("验证码错误!");
                } else if(result == 4){
                    EventBus.getDefault().post(new EventMessage("couples_login",1,null));
                    ToastUtil.showShort("验证码不能为空！");
                }else {
                    EventBus.getDefault().post(new EventMessage("couples_login",1,null));
                    ToastUtil.showShort("登录出错！请重新登录！");
                }
            }catch (Exception ce){
                ce.printStackTrace();
                EventBus.getDefault().post(new EventMessage("couples_login",1,null));
                if(rbuttonIn.isChecked()){
                    ToastUtil.showShort("内网模式必须连接校园网进行登录！");
                }else {
                    ToastUtil.showShort("登录出现了一点小问题！请重新登录！");
                }
            }
    }
}
