/*
 * Hosts the student's academic-system home screen: it takes session cookies, a student id and a
 * service URL from its launching intent, then either redraws from stored database rows or
 * re-fetches timetable, profile, photo, calendar and academic summary on a worker thread. Worker
 * threads never touch views directly; they post numbered EventMessage codes on EventBus, and
 * onMessageEvent, run on the main thread, toggles the loading overlay, redraws the summary and
 * notifies other screens. onClick routes taps by view id, either opening the search screens with
 * the same cookies, id and URL, or running the week picker and password-change flows.
 */
package com.raltetia.cslggroup.JWXT;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltetia.cslggroup.MainActivity;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.DialogHelper;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.Util.AppInfo;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.PasswordStrength;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.Util.DataCleaner;
import com.raltetia.cslggroup.bean.academic;
import com.raltetia.cslggroup.bean.avatar;
import com.raltetia.cslggroup.bean.student;
import com.raltetia.cslggroup.greendao.studentDao;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.SubmitClient;
import com.raltetia.cslggroup.event.EventMessage;
import com.raltetia.cslggroup.personal_center;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JWXT_main extends BaseActivity {

    /**
     * Profile values copied from the first stored student row by showStudentInfo; code 9 forwards
     * them to SubmitClient and StudentInfoApi, so they stay null until such a row exists.
     */
    private String studentName, collegeName, majorName, enrollYear, sourceArea;

    private SharedPreferences preferences;
    /**
     * Written by the password-change worker thread to remove the saved password entries after a
     * successful change.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Shared by several click handlers; each branch overwrites it before starting an activity.
     */
    private Intent intent;
    private MessageDialog optionDialog;
    private Dialog passwordDialog;

    private String serviceUrl;

    private ImageView avatarView;
    private TextView infoView, gpaView, termCreditsView, passedCountView, failedCountView;

    private String oldPassword, newPassword;

    /**
     * Session cookies from the launching intent, handed to every loader and forwarded as a
     * Serializable extra to the search screens.
     */
    private Map<String, String> cookies = null;
    /**
     * Loading overlay: code 1 makes it visible and the completion codes hide it again.
     */
    private ViewStub loadingStub;
    /**
     * Read from the stuNum extra; it filters the student query in loadData and is passed to each
     * loader.
     */
    private String studentId;

    /**
     * Binds the summary views and two click handlers; it must run before loadData because the
     * event handlers loadData triggers write into these views.
     */
    @SuppressLint("HandlerLeak")
    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.imageView_JWXT_1);
        infoView = (TextView) findViewById(R.id.textView_JWXT_4);
        gpaView = (TextView) findViewById(R.id.fragment_xueji_textView1);
        termCreditsView = (TextView) findViewById(R.id.fengshu);
        passedCountView = (TextView) findViewById(R.id.jige_kemu_3);
        failedCountView = (TextView) findViewById(R.id.buji_kemu_3);
        TextView logoutButton = (TextView) findViewById(R.id.zhuxiao);

        // Logout asks for confirmation first; on confirm it shows the overlay with code 1, clears
        // stored data on a worker thread, then posts code 4 so the handler notifies MainActivity
        // and closes this screen.
        logoutButton.setOnClickListener(v -> {
            optionDialog = new MessageDialog(JWXT_main.this);
            optionDialog.build();
            MessageDialog dialog = optionDialog;
            dialog.reset();
            dialog.setTitle("");
            dialog.setMessage("注销后部分数据将会被清空！下次登录将会重新加载！");
            dialog.setPositiveButton("", R.color.dialog_button_text, dialogView -> {
                EventBus.getDefault().post(new EventMessage("", 1, null));
                new Thread(() -> {
                    try {
                        DataCleaner.clearAll(JWXT_main.this);
                        EventBus.getDefault().post(new EventMessage("", 4, null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            });
            dialog.setNegativeButton("", R.color.dialog_button_text, null);
            dialog.show();
        });

        // Tapping the avatar opens the personal centre, the same target as the profile entry in
        // onClick.
        avatarView.setOnClickListener(v -> {
            intent = new Intent(JWXT_main.this, personal_center.class);
            startActivity(intent);
        });
    }

    /**
     * Shows the first stored academic row: academic2 yields the GPA text through
     * RegexUtil.extractNumber, and academic3 is parsed into numbers whose first three fill the
     * credits, passed and failed views. With no row the views keep their previous text.
     */
    @SuppressLint("")
    private void showAcademicInfo() {

        List<academic> academicList = MyApplication.getDaoSession().getAcademicDao().loadAll();
        if (academicList.size() > 0) {
            String academic2 = academicList.get(0).getAcademic2();
            String academic3 = academicList.get(0).getAcademic3();

            String GPA = RegexUtil.extractNumber(academic2);

            // Indexes 0 to 2 are read below, so academic3 must yield at least three numbers or the
            // array access throws.
            int[] scoreStats = RegexUtil.parseNumbers(academic3);

            gpaView.setText("" + GPA);
            termCreditsView.setText("" + scoreStats[0]);
            passedCountView.setText("" + scoreStats[1]);
            failedCountView.setText("" + scoreStats[2]);
        }
    }

    /**
     * Fills the name, college and major block from the first student row and caches its fields for
     * code 9, then loads the first stored avatar bytes through Glide with a circular crop. Each
     * part is skipped when its table is empty.
     */
    @SuppressLint("")
    private void showStudentInfo() {
        List<student> studentList = MyApplication.getDaoSession().getStudentDao().loadAll();
        if (studentList.size() > 0) {
            student s = studentList.get(0);
            studentName = s.getXm();
            collegeName = s.getXy();
            majorName = s.getZy();
            enrollYear = s.getRxnf();
            sourceArea = s.getSyd();
            String info = studentName + "\n" + collegeName + "\n" + majorName;
            infoView.setText(info);
        }

        List<avatar> avatarList = MyApplication.getDaoSession().getAvatarDao().loadAll();
        if (avatarList.size() > 0) {
            avatar av = avatarList.get(0);
            byte[] avatarBytes = av.getBytes();
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(JWXT_main.this).load(avatarBytes).apply(requestOptions.circleCrop()).into(avatarView);
        }
    }

    /**
     * Chooses between a cached redraw and a full refresh. With a student row for studentId and the
     * per-version flag already false, only code 10 is posted to redraw from the database;
     * otherwise the flag is cleared and a worker thread fetches everything.
     */
    public void loadData() {
        List<student> students = MyApplication.getDaoSession().getStudentDao().queryBuilder().where(studentDao.Properties.Xh.eq(studentId)).build().list();
        // SpUtil.getBoolean is given true as its last argument and the else branch writes false
        // under the same version-name key, so the refresh runs when no matching row exists or that
        // stored flag is not yet false.
        if (!(students.size() == 0 || SpUtil.getBoolean(JWXT_main.this, AppInfo.getVersionName(JWXT_main.this), true))) {
            EventBus.getDefault().post(new EventMessage("", 10, null));
        } else {
            // Cleared before the fetch starts, so even a failing refresh leaves the flag false,
            // and later launches take the cached branch once a row for this id has been stored.
            SpUtil.putBoolean(this, AppInfo.getVersionName(this), false);
            EventBus.getDefault().post(new EventMessage("", 1, null));
            // Steps run in order on one thread: timetable, student info, photo, calendar, academic
            // summary. An exception in any step skips the rest and posts code 11, while rows
            // written by earlier steps are kept.
            new Thread(() -> {
                try {
                    // 同步课表
                    syncCurrentTermSchedule();
                    // 同步学生信息
                    StudentInfoLoader studentInfoLoader = new StudentInfoLoader(serviceUrl, studentId, cookies);
                    student student = studentInfoLoader.fetchStudentInfo();
                    // The old student row is deleted before the null check, so a result whose
                    // getXh() is null leaves the table empty and the next launch refetches.
                    MyApplication.getDaoSession().getStudentDao().deleteAll();
                    if (student.getXh() != null) {
                        MyApplication.getDaoSession().getStudentDao().insertOrReplace(student);
                    }
                    // 查询学生头像
                    StudentPhotoLoader loader = new StudentPhotoLoader(serviceUrl, cookies, studentId);
                    avatar img = new avatar();
                    byte[] avatarBytes = loader.fetchPhoto();
                    img.setBytes(avatarBytes);
                    // Same delete-then-insert pattern: null photo bytes leave the avatar table
                    // empty, and showStudentInfo then skips the image.
                    MyApplication.getDaoSession().getAvatarDao().deleteAll();
                    if (img.getBytes() != null) {
                        MyApplication.getDaoSession().getAvatarDao().insertOrReplace(img);
                    }

                    // Calendar text is stored under the xl key of the default preferences only
                    // when non-null; otherwise the previous value stays.
                    String calendar = SchoolDataFetcher.getCalendar();
                    if (calendar != null) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JWXT_main.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("xl", calendar);
                        editor.apply();
                    }

                    // 同步学籍
                    AcademicInfoLoader academicInfoLoader = new AcademicInfoLoader(serviceUrl, cookies, studentId);
                    academic academic = academicInfoLoader.loadAcademic();
                    // Unlike the student and avatar tables, the academic table is cleared only
                    // when the new row has academic3, so a result without it keeps the last stored
                    // summary.
                    if (academic.getAcademic3() != null) {
                        MyApplication.getDaoSession().getAcademicDao().deleteAll();
                        MyApplication.getDaoSession().getAcademicDao().insert(academic);
                    }

                    // Code 9 makes the main-thread handler redraw and send the freshly stored
                    // profile to the registration calls.
                    EventBus.getDefault().post(new EventMessage("", 9, null));
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new EventMessage("", 11, null));
                }
            }).start();

        }
    }

    /**
     * When request code 0 comes back with RESULT_OK, the same result is passed up to this screen's
     * caller and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 不同控件的点击事件处理
     *
     * @param v 哪个控件
     */

    public void onClick(View v) {
        // Search branches hand the session cookies, student id and service URL to the target
        // screen; the other branches run dialogs whose network work happens on worker threads and
        // reports back through EventBus codes.
        switch (v.getId()) {
            case R.id.tiaoke_2:
                DialogHelper.showWeekPickerDialog(JWXT_main.this, (setButton, yearPicker, monthPicker, dialog) -> setButton.setOnClickListener(v1 -> new Thread(() -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new EventMessage("", 1, null));
                    // Picker positions are offsets: year position 8 gives 2024 and month position
                    // 0 gives 1; both go to TimetableFetcher in that order.
                    int year = yearPicker.getValue() + 2016, month = monthPicker.getValue() + 1;
                    Log.e("year-month", year + "-" + month);
                    // syncOwnSchedule reports success as a boolean; false leads to code 3 without
                    // touching the stored xl value.
                    boolean success = new TimetableFetcher(serviceUrl, year, month, cookies, studentId).syncOwnSchedule();
                    try {
                        if (success) {
                            StudentPhotoLoader loader = new StudentPhotoLoader(serviceUrl, cookies, studentId);
                            String headerTitle = loader.loadHeaderTitle();
                            // A header title longer than 10 characters is stored as the xl value;
                            // otherwise the calendar service is asked and any result other than
                            // "0" is stored instead.
                            if (headerTitle != null && headerTitle.length() > 10) {
                                SpUtil.putString(JWXT_main.this, "xl", headerTitle);
                            } else {
                                String calendarResult = SchoolDataFetcher.getCalendar();
                                if (!"0".equals(calendarResult)) {
                                    SpUtil.putString(JWXT_main.this, "xl", calendarResult);
                                }
                            }
                            // Code 2 refreshes the subject fragment, hides the overlay and shows a
                            // toast.
                            EventBus.getDefault().post(new EventMessage("", 2, null));
                        } else {
                            EventBus.getDefault().post(new EventMessage("", 3, null));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start()));
                break;
            case R.id.chengji_2:
                // The search screens read cookies, student id and url back from these extras, so
                // the keys here must match their getIntent reads, as in SearchCourse.onCreate.
                intent = new Intent(JWXT_main.this, SearchGrades.class);
                intent.putExtra("cookies", (Serializable) cookies);
                intent.putExtra("", studentId);
                intent.putExtra("url", serviceUrl);
                intent.setClass(JWXT_main.this, SearchGrades.class);
                startActivity(intent);
                break;
            case R.id.gerenxinxi_2:
                intent = new Intent(JWXT_main.this, personal_center.class);
                startActivity(intent);
                break;
            case R.id.kebiao_2:
                intent = new Intent(JWXT_main.this, SearchCourse.class);
                intent.putExtra("url", serviceUrl);
                intent.putExtra("", studentId);
                intent.putExtra("cookies", (Serializable) cookies);
                intent.setClass(JWXT_main.this, SearchCourse.class);
                startActivity(intent);
                break;
            case R.id.gai_2:
                // Builds the change-password dialog from header_dialog, shows it with a
                // transparent window background, attaches a live strength meter to the
                // new-password field and validates the three fields before submitting.
                AlertDialog.Builder builder = new AlertDialog.Builder(JWXT_main.this);
                View passwordView = LayoutInflater.from(JWXT_main.this).inflate(R.layout.header_dialog, null);
                builder.setView(passwordView);
                EditText ori = passwordView.findViewById(R.id.oripsw);
                EditText now = passwordView.findViewById(R.id.nowpsw);
                EditText again = passwordView.findViewById(R.id.againpsw);
                TextView finishButton = passwordView.findViewById(R.id.finish);
                TextView cancle = passwordView.findViewById(R.id.cancle);
                RatingBar strengthBar = passwordView.findViewById(R.id.strength_bar1);
                TextView strengthText = passwordView.findViewById(R.id.strength_text1);
                passwordDialog = builder.show();
                UiUtil.adjustDialogWidth(passwordDialog, this);
                Objects.requireNonNull(passwordDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                now.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        int strength;
                        // The label text decides the rating, checked in order: containing 强 gives
                        // 3 stars, 中 gives 2, and 弱 or anything else gives 1, so a label
                        // containing both 强 and 弱 still gets 3.
                        String strengthLabel = PasswordStrength.getStrength(now.getText().toString());
                        if (strengthLabel.contains("强")) {
                            strength = 3;
                        } else if (strengthLabel.contains("中")) {
                            strength = 2;
                        } else if (strengthLabel.contains("弱")) {
                            strength = 1;
                        } else strength = 1;

                        if (strength < 3) {
                            strengthLabel += "";
                        }

                        strengthBar.setRating(strength);
                        strengthText.setText(strengthLabel);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Taken from the application context once per dialog and used to hide the keyboard
                // before the submit thread starts.
                InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                finishButton.setOnClickListener(v1 -> {
                    oldPassword = ori.getText().toString();
                    newPassword = now.getText().toString();
                    // Checks run in this order, so two empty fields fail the equality test first
                    // and show the same-password message rather than the empty-field one.
                    if (newPassword.equals(oldPassword)) {
                        ToastUtil.showShort("新密码不能和原密码相同！");
                        return;
                    }
                    if (!newPassword.equals(again.getText().toString())) {
                        ToastUtil.showShort("");
                        return;
                    }
                    if (oldPassword.isEmpty() || newPassword.isEmpty()) {
                        ToastUtil.showShort("");
                        return;
                    }
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(passwordView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Code 1 shows the overlay before the worker thread starts.
                    EventBus.getDefault().post(new EventMessage("", 1, null));
                    new Thread(() -> {
                        try {
                            EvaluationSubmitter submitter = new EvaluationSubmitter(serviceUrl, studentId, cookies, oldPassword, newPassword);
                            int result = submitter.submit();
                            // A result of 1 counts as success: password_JWXT and one other key are
                            // removed from the default preferences, code 6 is posted, this screen
                            // finishes and MainActivity is started.
                            if (result == 1) {
                                preferences = PreferenceManager.getDefaultSharedPreferences(JWXT_main.this);
                                preferencesEditor = preferences.edit();
                                preferencesEditor.remove("");
                                preferencesEditor.remove("password_JWXT");
                                preferencesEditor.apply();
                                EventBus.getDefault().post(new EventMessage("", 6, null));
                                finish();
                                intent = new Intent(JWXT_main.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                runOnUiThread(() -> loadingStub.setVisibility(View.GONE));
                                ToastUtil.showShort("");
                            }
                            runOnUiThread(() -> loadingStub.setVisibility(View.GONE));
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> loadingStub.setVisibility(View.GONE));
                        }
                    }).start();
                    loadingStub.setVisibility(View.GONE);
                });
                cancle.setOnClickListener(v12 -> passwordDialog.dismiss());
                break;
            case R.id.kaoshi:
                intent = new Intent(JWXT_main.this, SearchExam.class);
                intent.putExtra("cookies", (Serializable) cookies);
                intent.putExtra("", studentId);
                intent.putExtra("url", serviceUrl);
                intent.setClass(JWXT_main.this, SearchExam.class);
                startActivity(intent);
                break;
            case R.id.jiaoxuejihua_2:
                intent = new Intent(JWXT_main.this, SearchKj.class);
                intent.putExtra("url", serviceUrl);
                intent.putExtra("", studentId);
                intent.putExtra("cookies", (Serializable) cookies);
                intent.setClass(JWXT_main.this, SearchKj.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the bus is registered and cookies, id, URL, loading stub and views are all
     * set before loadData, because loadData posts codes that reach onMessageEvent, and code 10
     * posted from the main thread is handled at once against these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jwxt_main);
        EventBus.getDefault().register(this);

        Toolbar toolbar = findViewById(R.id.jwxt_main_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Unchecked cast of the cookies extra; when the extra is absent, cookies stays null and
        // every loader receives null.
        cookies = (Map<String, String>) intent.getSerializableExtra("cookies");
        studentId = intent.getStringExtra("stuNum");
        serviceUrl = intent.getStringExtra("url");

        loadingStub = (ViewStub) findViewById(R.id.emptyViewStub2);
        initViews();
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events posted later by still-running worker threads from reaching
        // this destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles only events carrying the tag this class posts with: 1 shows the overlay; 2, 3, 6 and
     * 11 hide it and show a toast; 4 notifies MainActivity and closes; 9 and 10 redraw from the
     * database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getTag().equals("")) {
            int code = event.getCode();
            switch (code) {
                case 1:
                    loadingStub.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    EventBus.getDefault().post(new EventMessage("SubjectFragment", true));
                    loadingStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                case 3:
                    loadingStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                case 4:
                    // Reached after logout has cleared the stored data; MainActivity gets code 9,
                    // then this screen closes.
                    EventBus.getDefault().post(new EventMessage("MainActivity", 9, null));
                    loadingStub.setVisibility(View.GONE);
                    finish();
                    ToastUtil.showShort("");
                    break;
                case 6:
                    loadingStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                case 9:
                    // showStudentInfo must run first because it fills studentName and the other
                    // fields that the registration calls below send; without a student row they
                    // are sent as null.
                    showStudentInfo();
                    showAcademicInfo();
                    SubmitClient.registerUser(studentId, studentName, enrollYear, collegeName, majorName);
                    // The profile query runs on its own thread and its result is not read here.
                    new Thread(() -> com.raltetia.cslggroup.api.StudentInfoApi.queryStudentInfo(studentId, studentName, enrollYear, collegeName, majorName, sourceArea)).start();
                    EventBus.getDefault().post(new EventMessage("SubjectFragment", true));
                    loadingStub.setVisibility(View.GONE);
                    EventBus.getDefault().post(new EventMessage("MainActivity", 5, null));
                    EventBus.getDefault().post(new EventMessage("MainActivity", 10));

                    break;
                case 10:
                    showStudentInfo();
                    showAcademicInfo();
                    break;
                case 11:
                    loadingStub.setVisibility(View.GONE);
                    ToastUtil.showShort("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the current date to an academic year and term: months 2 to 7 give term 2 of the
     * previous year, month 1 gives term 1 of the previous year, and months 8 to 12 give term 1 of
     * the current year. For example, March 2024 gives 2023 and 2, October 2024 gives 2024 and 1.
     */
    public boolean syncCurrentTermSchedule() {
        int year = DateUtil.getYear();
        int month = DateUtil.getMonth();
        int queryYear = year;
        if (month < 8) {
            queryYear -= 1;
        }
        int queryTerm = 1;
        if (month < 8 && month >= 2) {
            queryTerm = 2;
        }
        TimetableFetcher fetcher = new TimetableFetcher(serviceUrl, queryYear, queryTerm, cookies, studentId);
        // Returns the fetcher's success flag; loadData ignores it, so a failed schedule sync does
        // not stop the remaining refresh steps.
        return fetcher.syncOwnSchedule();
    }
}
