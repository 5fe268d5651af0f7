/*
 * Registers a student's contact details for the lost-and-found service. loadStudent pre-fills the
 * student number and name from the first row of the local greenDAO student table. On submit, the
 * input lengths are checked and must match that stored row, then submitInfo posts the form to the
 * server on a background thread. The server's reply text is turned into an EventBus code that
 * onMessageEvent handles on the main thread, closing the screen, showing a toast and, on success,
 * saving the QQ number and flag locally. An accepted or already-existing reply also sets the
 * luru_accept preference to false, which stops Lost_found from showing its prompt.
 */
package com.raltetia.cslggroup.LostAndFound;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.RoundImageView;
import com.raltetia.cslggroup.Util.NoUnderlineSpan;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.student;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.greendao.studentDao;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class entry extends BaseActivity {
    /**
     * inputFlag becomes "1" when the rule checkbox is ticked and "0" otherwise, and is sent as the
     * bw field.
     */
    private String inputStudentId, inputName, inputQq, inputFlag="0";
    /**
     * Row count of the local student table; 0 means no academic-system login has been saved, and
     * submission is refused.
     */
    private int studentCount=0;
    private EditText studentIdInput, nameInput, qqInput;
    private Button button;
    private CheckBox checkBox;
    private String submitUrl="http://203.0.113.10/lostproperty/information.php";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Values from the database that the typed student number and name must equal exactly.
     */
    private String savedStudentId, savedName;

    private void initViews() {
        studentIdInput = findViewById(R.id.student_id);
        nameInput = findViewById(R.id.name);
        qqInput = findViewById(R.id.qq);
        checkBox = findViewById(R.id.rule_checkbox);
        button = findViewById(R.id.submit);
        RoundImageView roundImageView = findViewById(R.id.image_view);
        TextView textView = findViewById(R.id.contact_text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
        // The span is applied only when the text is Spannable; it removes link underlines while
        // LinkMovementMethod keeps the links clickable.
        if(textView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable)textView.getText();
            spannable.setSpan(noUnderlineSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadStudent(){
        // Only the first stored student is used to pre-fill the form.
        List<student> studentList = MyApplication.getDaoSession().getStudentDao().loadAll();
        studentCount=studentList.size();
        if (studentCount>0){
            student stu = studentList.get(0);
            savedName=stu.getXm();
            savedStudentId=stu.getXh();
            studentIdInput.setText(savedStudentId);
            nameInput.setText(savedName);
        }
        else ToastUtil.showShort("请先登录教务系统！");
    }
    public void setupSubmitListener() {
        button.setOnClickListener(view -> {
            inputStudentId = studentIdInput.getText().toString();
            inputName = nameInput.getText().toString();
            inputQq = qqInput.getText().toString();
            if (checkBox.isChecked()){
                inputFlag="1";
            }else {
                inputFlag="0";
            }
            // Accepted ranges are a student number of 7–10 characters, a name of at least 2, and
            // QQ of 7–12; e.g. a 5-character number is rejected before any identity check.
            if (studentIdInput.length()<7||studentIdInput.length()>10
                    ||nameInput.length()<2
                    ||inputQq.length()<7||inputQq.length()>12)
            {
                ToastUtil.showShort("请务必输入正确信息！");
            }
            else
            {
                if (studentCount==0) {
                    ToastUtil.showShort("请先登录教务系统！");
                }
                else if (inputStudentId.equals(savedStudentId)&&inputName.equals(savedName)){
                    submitInfo();
                }
                else
                    ToastUtil.showShort("请使用本人信息录入！");
            }
        });
    }
    @SuppressLint("HandlerLeak")
    public void submitInfo() {
        // The request runs off the main thread, and results reach the UI only through EventBus
        // events.
        new Thread(() -> {
            try {
                Connection conn = Jsoup.connect(submitUrl);
                conn.ignoreContentType(true);
                conn.userAgent("Mozilla");
                conn.data("number", inputStudentId);
                conn.data("name", inputName);
                conn.data("qq", inputQq);
                conn.data("bw", inputFlag);
                conn.method(Connection.Method.POST);
                // On a 3000 ms timeout or any other IOException, the trace is printed and no event
                // is posted, so the form stays open with no toast.
                conn.timeout(3000);
                Connection.Response res = conn.execute();
                Element root = Jsoup.parse(res.body());
                // "修改" is tested before "成功", so a reply containing both maps to code 2; both
                // branches store luru_accept=false.
                if (root.text().contains("修改")){
                    prefs = getSharedPreferences("luru_accept",MODE_PRIVATE);
                    editor= prefs.edit();
                    editor.putBoolean("luru_accept",false);
                    editor.apply();
                    EventBus.getDefault().post(new EventMessage("entry", 2,null));
                }else if (root.text().contains("成功")){
                    prefs = getSharedPreferences("luru_accept",MODE_PRIVATE);
                    editor= prefs.edit();
                    editor.putBoolean("luru_accept",false);
                    editor.apply();
                    EventBus.getDefault().post(new EventMessage("entry", 1,null));
                }else {
                    // Any other reply text counts as failure (code 3), and the screen stays open
                    // for another attempt.
                    EventBus.getDefault().post(new EventMessage("entry", 3,null));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        // Registered before any submission so that worker-thread events are delivered; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);//显示返回箭头

        initViews();//初始化控件
        loadStudent();
        setupSubmitListener();//提交
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if(event.getTag().equals("entry")){
            switch (event.getCode()) {
                // On success, the local record is updated with the values captured at submit time.
                case 1: finish();ToastUtil.showShort("信息录入成功！");updateStudent(inputName,inputStudentId,inputQq,inputFlag);break;
                case 2: finish();ToastUtil.showShort("该用户已存在，如果需要修改信息请联系管理员!");break;
                case 3: ToastUtil.showShort("信息录入失败！请联系开发者！");break;

            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        if (menuItem.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Finds the row by student number with unique() and writes the QQ number and bw flag back to
     * it; the name argument is not used for the lookup.
     */
    public void updateStudent(String xm,String xh,String qq,String bw){
        student stu=MyApplication.getDaoSession().getStudentDao().queryBuilder()
                .where(studentDao.Properties.Xh.eq(xh))
                .build()
                .unique();
        stu.setQq(qq);
        stu.setBw(bw);
        MyApplication.getDaoSession().getStudentDao().update(stu);
    }


}
