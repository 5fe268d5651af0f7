/*
 * The main screen of the app, holding the week-by-week timetable pager, two course cards ("mine"
 * and "Ta"), a bottom-sheet menu with dorm electricity, a student header and a custom background.
 * onCreate registers the activity with EventBus and then runs initAll. initAll builds the views in
 * a set order and starts worker threads for network queries. Those threads never touch views; they
 * post EventMessage objects tagged "MainActivity" with a numeric code, and onMessageEvent applies
 * them on the main thread. The methods share currentWeek, meSelected and courseBackground.
 * courseBackground passes a picked image path from onActivityResult to whichever card dialog is
 * open.
 */
package com.raltetia.cslggroup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltetia.cslggroup.Countdown.time;
import com.raltetia.cslggroup.Features.GradeExamination;
import com.raltetia.cslggroup.Features.Setting;
import com.raltetia.cslggroup.Features.AppStoreHelper;
import com.raltetia.cslggroup.JWC.JW_tip;
import com.raltetia.cslggroup.JWXT.login_JWXT;
import com.raltetia.cslggroup.Library.Login_library;
import com.raltetia.cslggroup.LostAndFound.Lost_found;
import com.raltetia.cslggroup.MenuViewPage.NoteViewAdapter;
import com.raltetia.cslggroup.School.DormitoryIP;
import com.raltetia.cslggroup.School.School;
import com.raltetia.cslggroup.School.electricityHistory;
import com.raltetia.cslggroup.School.login_daka;
import com.raltetia.cslggroup.SubjectView.AddCourse;
import com.raltetia.cslggroup.SubjectView.SubjectViewPagerAdapter;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.IconView;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.RoundImageView;
import com.raltetia.cslggroup.UI.DialogHelper;
import com.raltetia.cslggroup.UI.CustomDialog;
import com.raltetia.cslggroup.UI.MenuGridAdapter;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.Util.AppInfo;
import com.raltetia.cslggroup.Util.BitmapUtil;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.NetworkUtil;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.Util.SignatureChecker;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.ZCJXJ.XSGZ_login;
import com.raltetia.cslggroup.about.about;
import com.raltetia.cslggroup.api.ElectricityDormApi;
import com.raltetia.cslggroup.api.UserInfoApi;
import com.raltetia.cslggroup.bean.Version;
import com.raltetia.cslggroup.bean.avatar;
import com.raltetia.cslggroup.bean.electricity;
import com.raltetia.cslggroup.bean.push;
import com.raltetia.cslggroup.bean.roomElectricity;
import com.raltetia.cslggroup.bean.student;
import com.raltetia.cslggroup.couples.couples_login;
import com.raltetia.cslggroup.greendao.courseDao;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.PushPvFetcher;
import com.raltetia.cslggroup.network.ServerApi;
import com.raltetia.cslggroup.network.ServerConfig;
import com.raltetia.cslggroup.event.EventMessage;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * call back into onPermissionsDenied and onPermissionsGranted.
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    //签到人数显示栏
    private TextView statusText;
    //学生信息
    private String studentNo;
    /**
     * Both studentNo and studentId come from the same getXh value in loadStudentInfo. Both stay
     * null until a student row exists, and checkPushMessage then skips its grade and per-user
     * matching.
     */
    private String studentId;
    //是否首次使用
    private boolean isFirstUse;
    //课表ViewPager
    private ViewPager subjectPager;
    //当前星期
    private int currentWeek = CalendarUtil.getCurrentWeek(MyApplication.getAppContext());
    //课表背景
    private String courseBackground = null;
    //底部抽屉
    private BottomSheetBehavior bottomSheet;
    //底部抽屉view
    private View bottomSheetView;

    /**
     * The image view of the currently open card-edit dialog. It is set just before the image
     * picker launches, so onActivityResult can preview the picked file in it.
     */
    private ImageView courseImage;
    //课表抬头的周名称栏
    private TextView weekText;
    //考试按钮
    private FloatingActionButton examButton;
    //所需权限
    static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Written on the worker thread in initAuthorization as "Basic " plus the fetched password, and
     * compared there with the stored "Authorization" preference.
     */
    private String authorization;
    /**
     * Shows the last cached electricity reading, or any status text posted with code 11, such as
     * "querying" or an error.
     */
    private TextView electricityText;
    private TextView roomText;

    /**
     * Must run after setContentView and before any code 11 event arrives, because onMessageEvent
     * writes straight into electricityText. initBottomSheet calls it once during initAll.
     */
    private void initRoom() {
        electricityText = findViewById(R.id.main_electricity_text);
        roomText = findViewById(R.id.mian_room_text);
        String room = SpUtil.getString(this, "room", null);
        if (room != null) {
            roomText.setText(room);
        } else {
            roomText.setText("请绑定宿舍");
        }
        // The cached value carries the date prefix added by queryElectricity, so after a restart
        // the label shows when the reading was taken.
        String quantity = SpUtil.getString(this, "roomElectricity", null);
        if (quantity != null) {
            electricityText.setText(quantity);
        }

        roomText.setOnClickListener(v -> {
            DialogHelper.showRoomDialog(this, roomText);
        });

        electricityText.setOnClickListener(v -> {
            String donS = SpUtil.getString(this, "donS", null);
            String sshS = SpUtil.getString(this, "sshS", null);
            int xq = SpUtil.getInt(this, "xq", 0);
            // A query needs both the building and room codes and an xq of 1 or 3. Any other xq,
            // including the default 0 when nothing is stored, reopens the binding dialog instead.
            if (donS != null && sshS != null && (xq == 1 || xq == 3)) {
                // This runs on the main thread and the subscriber uses ThreadMode.MAIN, so
                // EventBus delivers the "querying" text at once, before the worker thread starts.
                EventBus.getDefault().post(new EventMessage("MainActivity", 11, "查询中…"));
                queryElectricity(xq, donS, sshS);
            } else {
                DialogHelper.showRoomDialog(this, roomText);
            }
        });
    }

    /**
     * Runs the network call on a new thread and reports every outcome through code 11 events. This
     * keeps view updates on the main thread, where onMessageEvent applies them.
     */
    private void queryElectricity(int xq, String dorm, String room) {
        new Thread(() -> {
            electricity electricity = ElectricityDormApi.queryElectricity("" + xq, dorm, room);
            // Success needs return code "100" and a non-null quantity. For a quantity of "35.2"
            // with unit "kWh", the label shows "35.2kWh". The cache stores "(" + short date +
            // ")35.2kWh", which initRoom shows on the next launch.
            if (electricity != null && "100".equals(electricity.getReturncode()) && electricity.getQuantity() != null) {
                SpUtil.putString(this, "roomElectricity", "(" + DateUtil.getShortDate() + ")" + electricity.getQuantity() + electricity.getQuantityunit());
                EventBus.getDefault().post(new EventMessage("MainActivity", 11, electricity.getQuantity() + electricity.getQuantityunit()));
                roomElectricity roomElectricity = new roomElectricity();
                roomElectricity.setQuantity(electricity.getQuantity() + electricity.getQuantityunit());
                roomElectricity.setRoom(dorm + "-" + room);
                roomElectricity.setTime(DateUtil.getDateTime());
                // Also records the reading, with room text "dorm-room" and a timestamp, in the
                // roomElectricity table through insertOrReplace.
                MyApplication.getDaoSession().getRoomElectricityDao().insertOrReplace(roomElectricity);
            } else if (electricity != null && "FAIL".equals(electricity.getReturncode())) {
                SpUtil.remove(this, "room");
                SpUtil.remove(this, "donS");
                SpUtil.remove(this, "sshS");
                SpUtil.remove(this, "xq");
                EventBus.getDefault().post(new EventMessage("MainActivity", 11, "宿舍信息错误！请重新设置！"));
            } else {
                EventBus.getDefault().post(new EventMessage("MainActivity", 11, "查询失败！请检查网络后重试！"));
            }
        }).start();
    }

    //随机慢性毒鸡汤
    private String randomSlogan() {
        // nextInt(5) returns 0 to 4, and each value has its own case. The returned text is
        // therefore one of the five case strings, each with equal odds.
        int index = new Random().nextInt(5);
        String slogan = "人生到处知何似，应似飞鸿踏雪泥";
        switch (index) {
            case 0:
                slogan = "曾经沧海难为水，除却巫山不是云";
                break;
            case 1:
                slogan = "浮云一别后，流水十年间";
                break;
            case 2:
                slogan = "吹灭读书灯，一身都是月";
                break;
            case 3:
                slogan = "人生如逆旅，我亦是行人";
                break;
            case 4:
                slogan = "流光容易把人抛，红了樱桃，绿了芭蕉";
                break;
        }
        return slogan;
    }

    //加载学生信息
    @SuppressLint("SetTextI18n")
    private void loadStudentInfo() {
        // Only the first row of the student table is used. When the table is empty, nothing here
        // runs: the header gets no click listener, the text stays as it is, and no server check
        // starts.
        ImageView head_img = findViewById(R.id.main_head);
        TextView head_text = findViewById(R.id.main_head_text);
        IconView head_icon = findViewById(R.id.main_head_icon);
        statusText = findViewById(R.id.main_status);
        List<student> ss = MyApplication.getDaoSession().getStudentDao().loadAll();
        if (ss.size() > 0) {
            head_img.setOnClickListener((v) -> UiUtil.startActivity(this, personal_center.class));
            student s = ss.get(0);
            String name = s.getXm();
            String zy = s.getZy();
            String xy = s.getXy();
            String birth = s.getSr();
            boolean isBirthday = false;
            // Keeps the last four characters, read as month and day in MMdd form, to match the
            // pattern showBirthday formats today's date with. Shorter or null values skip the
            // birthday check.
            if (birth != null && birth.length() >= 4) {
                birth = birth.substring(birth.length() - 4);
                isBirthday = showBirthday(birth, name);
            }
            studentNo = s.getXh();
            studentId = s.getXh();
            // Majors of 20 characters or more are cut to the first 20 plus "...". A 25-character
            // major shows 20 characters and the dots, and one of exactly 20 also gets the dots.
            if (zy != null && zy.length() >= 20) {
                zy = zy.substring(0, 20) + "...";
            }
            if (name != null) {
                // The header has three lines: the name, with a greeting only when showBirthday
                // actually showed its dialog on this call, then the major and the college.
                head_text.setText(name + (isBirthday ? ",生日快乐！" : "") + "\n" + zy + "\n" + xy);
            }
            List<avatar> a = MyApplication.getDaoSession().getAvatarDao().loadAll();
            if (a.size() > 0) {
                // The avatar is stored as raw image bytes in the database. If they don't decode,
                // createFromStream yields null and the header image is left as it is; otherwise
                // Glide draws it cropped to a circle.
                Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(a.get(0).getBytes()), "img");
                if (drawable != null) {
                    RequestOptions options = new RequestOptions();
                    RequestOptions requestOptions = options.circleCrop();
                    Glide.with(this).load(drawable).apply(requestOptions).into(head_img);
                }
            }
            // The status check only runs online. Its answer comes back as code 12, and
            // applyServiceState uses statusText, which is assigned a few lines above.
            if (NetworkUtil.isNetworkAvailable(this)) {
                checkServerStatus();
            }
        }
    }

    /**
     * Called each time the menu opens, so a fresh adapter replaces the old one and the pager
     * starts on page 1. ViewPager raises an offscreen limit below 1 to 1.
     */
    private void initNotePager() {
        ViewPager tip = findViewById(R.id.main_notice_tip);
        tip.setAdapter(new NoteViewAdapter(getSupportFragmentManager(), 0));
        tip.setCurrentItem(1);
        tip.setOffscreenPageLimit(0);
        UiUtil.attachKeyboardScroll(bottomSheetView, tip);
    }

    /**
     * Called on each menu open. Tapping the text rolls again, and the same line may come up twice
     * in a row.
     */
    private void refreshSlogan() {
        TextView sloganText = findViewById(R.id.textView69);
        sloganText.setText(randomSlogan());
        sloganText.setOnClickListener(v -> sloganText.setText(randomSlogan()));
    }

    //检测是否是首次使用
    public void checkFirstUse() {
        // The flag defaults to true, so a fresh install opens newStudent and clears the flag right
        // away. isFirstUse stays true for the rest of this session, which suppresses
        // checkPushMessage.
        isFirstUse = SpUtil.getBoolean(this, "is_first_use", true);
        if (isFirstUse) {
            //首次启动，进入新生页面
            startActivity(new Intent(this, newStudent.class));
            //将首次启动的标志改为false
            SpUtil.putBoolean(this, "is_first_use", false);
        }
    }

    //检测是否有新的推送信息
    public void checkPushMessage() {
        // Depends on checkFirstUse and loadStudentInfo having already run. initAll makes sure of
        // this by calling checkPushMessage from the delayed task.
        if (!isFirstUse)
            new Thread(() -> {
                int push_id_save = SpUtil.getInt(MainActivity.this, "push_id", 0);
                push push = PushPvFetcher.getPush();
                int touser = 0;
                int grade = 0;
                // The grade is the two characters at index 4 and 5. For "201912345" that gives
                // substring "12", so grade 12. Integer.parseInt throws NumberFormatException if
                // those characters aren't digits, and that ends the thread.
                if (studentNo != null && studentNo.length() > 7) {
                    touser = 1;
                    grade = Integer.parseInt(studentNo.substring(4, 6));
                }
                // A push is shown only if it is flagged for users, its id differs from the last
                // acknowledged one, and it targets everyone, this student's id, or this grade. The
                // id check is reached only when touser is 1, so studentId is non-null there.
                // Without a student, grade stays 0, so a push with grade 0 still matches.
                if (push != null && push.getTouser() == 1 && push_id_save != push.getPushId() && (
                        "all".equals(push.getSomeone())
                                || (touser == 1 && push.getSomeone().contains(studentId))
                                || push.getGrade() == grade
                )) {
                    // The push goes to the main thread as code 3. Its id is saved only when the
                    // user confirms the dialog, so an unread push comes back on the next launch.
                    EventBus.getDefault().post(new EventMessage("MainActivity", 3, push));
                }
            }).start();
    }

    //获取图片后保存为背景图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the card dialogs' image picker. The picked path is held in
        // courseBackground until that dialog's save handler writes it to the card's preference
        // key.
        super.onActivityResult(requestCode, resultCode, data);
        //选取本地图片
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Turns the picked content URI into a file path through the MediaStore DATA
                // column, because the cards and Glide load their images from plain paths.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(proj[0]);
                courseBackground = cursor.getString(columnIndex);
                cursor.close();
                // decodeFile serves only as a test that the file is a readable image. If it fails,
                // the dialog preview stays unchanged, but courseBackground still holds the path.
                if (courseBackground != null && BitmapFactory.decodeFile(this.courseBackground) != null) {
                    Glide.with(this).load(courseBackground).into(courseImage);
                }
            }
        }
        // Returning from system settings reloads the background, since storage permission may now
        // be granted.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            loadBackground();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before initAll ensures that events posted by the threads initAll starts find
        // this subscriber.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        initAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Threads still running afterwards may post, but
        // their events find no subscriber here.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onMessageEvent(EventMessage event) {
        // Events with other tags, such as "SubjectFragment" or "SubjectFragmentLazyLoad", share
        // the bus and are ignored here.
        if (!event.getTag().equals("MainActivity"))
            return;
        // Codes: 9 rebuilds everything, 7 the background, 5 student info, 6 the course cards, 8
        // the timetable pager, 10 the current week and its title. 1 sets the check-in text, 12 applies the service
        // state, 3 shows a push, 11 the electricity text, 4 the exam button, 2 the update dialog.
        switch (event.getCode()) {
            // Code 9 repeats most of initAll but not the toolbar, bottom sheet, week title or
            // network tasks.
            case 9:
                loadBackground();
                initCourseCards();
                loadStudentInfo();
                initSubjectPager();
                initExamButton();
                break;
            case 7:
                loadBackground();
                break;
            case 5:
                loadStudentInfo();
                break;
            case 6:
                initCourseCards();
                break;
            case 8:
                initSubjectPager();
                break;
            case 10:
                // setCurrentItem fires onPageSelected only when the page actually changes. The
                // explicit refreshWeekText also covers the case where the page stays the same.
                currentWeek = CalendarUtil.getCurrentWeek(MainActivity.this);
                subjectPager.setCurrentItem(currentWeek);
                refreshWeekText();
                break;
            case 1:
                statusText.setText(event.getMessage());
                break;
            case 12:
                // The count field carries the state code read by checkServerStatus;
                // applyServiceState treats 1 as running.
                applyServiceState(event.getCount());
                break;
            case 3:
                // The dialog can't be cancelled by back or an outside touch, so only the button
                // closes it. That button is where the push id is saved and, when online, the view
                // is counted.
                push push = (push) event.getPayload();
                MessageDialog dlg = new MessageDialog(this);
                dlg.build();
                dlg.reset();
                dlg.setTitle(push.getPushTitle());
                dlg.setMessage(push.getNotice());
                dlg.setCancelable(false);
                dlg.setImage(push.getImg());
                dlg.setCanceledOnTouchOutside(false);
                dlg.setPositiveButton("朕已阅", R.color.colorPrimaryNoTint, v -> {
                    SpUtil.putInt(MainActivity.this, "push_id", push.getPushId());
                    dlg.dismiss();
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        ServerApi.pushPv();
                    }
                });
                dlg.show();
                break;
            case 11:
                electricityText.setText(event.getMessage());
                break;
            case 4:
                initExamButton();
                break;
            case 2:
                // The payload comes from checkUpdate, which has already replaced oldVersion with
                // the "current version" label shown as the subtitle. The positive button opens an
                // app market, and the negative one opens a fixed download page in the browser.
                Version version = (Version) event.getPayload();
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(version.getNewVersion());
                builder.setSubtitle(version.getOldVersion());
                builder.setMessage(version.getInfo());
                builder.setHint(version.getDate());
                builder.setPositiveListener(v ->
                { AppStoreHelper.openAppMarket(MainActivity.this); }
                );
                builder.setNegativeListener(view -> {
                    Uri uri = Uri.parse("https://www.coolapk.com/apk/246419");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                });
                Dialog update_dlg = builder.create();
                update_dlg.show();
                UiUtil.adjustDialogWidth(update_dlg, this);
                break;
            default:
                break;
        }
    }

    //请求权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //初始化全部组件
    protected void initAll() {
        // The order matters. initToolbar assigns weekText, and initSubjectPager assigns
        // subjectPager, before refreshWeekText reads both. loadStudentInfo assigns statusText
        // before the code 12 reply. checkFirstUse and loadStudentInfo set the fields the delayed
        // checkPushMessage reads.
        initToolbar();
        loadBackground();
        initAuthorization();
        checkFirstUse();
        loadStudentInfo();
        initSubjectPager();
        refreshWeekText();
        initExamButton();
        initBottomSheet();
        initCourseCards();
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The Handler is created on the main thread and so posts to the main looper. The
            // network tasks start one second (1000 ms) after start-up and are skipped entirely
            // when offline.
            new Handler().postDelayed(() -> {
                updateServerIp();
                checkPushMessage();
                checkUpdate();
                ServerApi.sendAppCall();
            }, 1000);
        }
        // The signature check runs right away, whether or not a network is available.
        checkSignature();
    }

    //更新互联网服务器IP
    public void updateServerIp() {
        new Thread(() -> {
            // A fetched address replaces the stored one only if it is non-null, not "0" and
            // different. A failed fetch keeps the stored value or the default.
            String storedIp = SpUtil.getString(MainActivity.this, "ip", "http://203.0.113.10");
            String fetchedIp = ServerConfig.fetchIp();
            if (fetchedIp != null && !fetchedIp.equals("0") && !storedIp.equals(fetchedIp)) {
                SpUtil.putString(MainActivity.this, "ip", fetchedIp);
            }
        }).start();
        String s = SpUtil.getString(this, "ip", "203.0.113.10");
    }

    //设置背景
    public void loadBackground() {
        // The background comes from the first source that works. First is the saved image file, if
        // permissions are granted and the file exists. Next is the static system wallpaper, if
        // "showDesktopWallpaper" is on. Otherwise the background is left unchanged.
        String imgPath = SpUtil.getString(this, "bg_path", null);
        int blurRadius = SpUtil.getInt(this, "blur", 0);
        // Clamps the stored blur radius to 0 through 24. A stored 30 becomes 24 and -3 becomes 0,
        // and 0 means no blur.
        if (blurRadius >= 25) {
            blurRadius = 24;
        }
        if (blurRadius < 0) {
            blurRadius = 0;
        }
        CoordinatorLayout bg = findViewById(R.id.coordinatorLayout_main);
        // hasPermissions needs every entry in permissions, so one missing permission sends the
        // whole set to the request below.
        if (EasyPermissions.hasPermissions(MainActivity.this, permissions)) {
            if (imgPath != null && BitmapUtil.fileExists(imgPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                if (bitmap != null) {
                    if (blurRadius != 0) {
                        bitmap = UiUtil.blurBitmap(this, bitmap, blurRadius, 0.5f);
                    }
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    bg.setBackground(bitmapDrawable);
                } else {
                    // The file exists but doesn't decode as an image. Its key is dropped, so later
                    // calls fall through to the wallpaper branch, and the current background stays
                    // until then.
                    SpUtil.remove(this, "bg_path");
                    ToastUtil.showShort("背景照片已被移除，已还原背景！");
                }
            } else {
                // With no saved path or a missing file, the key is removed so later calls go
                // straight to the wallpaper branch.
                SpUtil.remove(this, "bg_path");
                if (SpUtil.getBoolean(MainActivity.this, "showDesktopWallpaper", false)) {
                    Drawable drawable = null;
                    WallpaperManager wallpaperManager = WallpaperManager
                            .getInstance(MainActivity.this);
                    // WallpaperManager returns null info for a static image wallpaper. Only then
                    // is its drawable used; a live wallpaper leaves the background untouched.
                    if (wallpaperManager.getWallpaperInfo() == null) {
                        drawable = wallpaperManager.getDrawable();
                    }
                    if (blurRadius != 0 && drawable != null) {
                        Bitmap bitmap = UiUtil.blurBitmap(MainActivity.this, UiUtil.drawableToBitmap(drawable), blurRadius, 0.5f);

                        if (bitmap != null) {
                            drawable = new BitmapDrawable(getResources(), bitmap);
                        }
                    }
                    if (drawable != null) {
                        bg.setBackground(drawable);
                    }
                }
            }
        } else {
            // Request code 1 with this rationale. A permanent denial leads to onPermissionsDenied,
            // and the return from the settings screen reloads the background in onActivityResult.
            EasyPermissions.requestPermissions(MainActivity.this, "请授权以下权限:\n" +
                    "访问日历：设置上课提醒日程\n" +
                    "读写手机存储：自定义背景和头像等功能", 1, permissions);
        }
    }

    public boolean isMeSelected() {
        // True when the "mine" card was last chosen. It starts true, the card heads switch it, and
        // the toolbar's refresh button uses it to choose which refresh message to send.
        return meSelected;
    }

    // 是否MeSelected
    private boolean meSelected = true;

    //获取当前显示的周
    public int getCurrentPage() {
        // Page index equals the week number; the pager shows page 0 with the term title.
        return subjectPager.getCurrentItem();
    }

    //检查更新
    public void checkUpdate() {
        new Thread(() -> {
            Version version = ServerApi.checkVersion(AppInfo.getVersionCode(this));
            // An update dialog needs all four text fields to be non-null and isUpdate to be true.
            // Otherwise nothing is posted and the check fails silently.
            if (version != null && version.getNewVersion() != null && version.getOldVersion() != null && version.getDate() != null && version.getInfo() != null) {
                if (version.isUpdate()) {
                    version.setOldVersion("当前版本：" + AppInfo.getVersionName(MainActivity.this));
                    EventBus.getDefault().post(new EventMessage("MainActivity", 2, version));
                }
            }
        }).start();
    }

    //初始化课表view
    public void initSubjectPager() {
        // Called by initAll and by codes 8 and 9. Each call installs a fresh adapter built from
        // currentWeek.
        subjectPager = findViewById(R.id.subject_pager);

        SubjectViewPagerAdapter adapter = new SubjectViewPagerAdapter(getSupportFragmentManager(), currentWeek);

        subjectPager.setAdapter(adapter);

        // Weeks past 20 fall back to page 0, where refreshWeekText shows the term title. Week 23,
        // for example, opens page 0.
        if (currentWeek > 20) {
            currentWeek = 0;
        }
        subjectPager.setCurrentItem(currentWeek);

        subjectPager.setOffscreenPageLimit(0);
        subjectPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //切换到下一个星期
                int lastWeek = currentWeek;
                // Swiping makes currentWeek follow the page, so the title and later rebuilds use
                // the week on screen. Code 66 under tag "SubjectFragmentLazyLoad" then goes to the
                // timetable fragments.
                currentWeek = subjectPager.getCurrentItem();
                refreshWeekText();
                EventBus.getDefault().post(new EventMessage("SubjectFragmentLazyLoad", 66));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //加载签到次数
    @SuppressLint("SetTextI18n")
    public void loadCheckinCount() {
        // Posts "..." as a placeholder first. A reply of {"total":42} then shows "42". A reply
        // without "total", or no reply, shows the prompt to query, and with no stored user id it
        // asks for binding first.
        new Thread(() -> {
            String userId = SpUtil.getString(MainActivity.this, "userid", null);
            EventBus.getDefault().post(new EventMessage("MainActivity", 1, "..."));
            if (userId != null) {
                JSONObject jsonObject = UserInfoApi.queryUser(userId);
                if (jsonObject != null && jsonObject.containsKey("total")) {
                    int total = jsonObject.getIntValue("total");
                    EventBus.getDefault().post(new EventMessage("MainActivity", 1, "" + total));
                } else {
                    EventBus.getDefault().post(new EventMessage("MainActivity", 1, "点击查询打卡"));
                }
            } else {
                EventBus.getDefault().post(new EventMessage("MainActivity", 1, "请先绑定身份"));
            }
        }).start();
    }

    /**
     * 检测签名值是否非法
     */
    public void checkSignature() {
        // Compares the app's signing certificate with the expected fingerprint through
        // SignatureChecker. On a mismatch it shows the warning dialog with store and download
        // buttons, then ends the process with System.exit(0) 10000 ms later.
        SignatureChecker signatureChecker = new SignatureChecker(this);
        signatureChecker.setExpectedSign("77:2B:FE:62:69:DA:1D:36:6B:2B:3D:DD:F0:4E:0A:DE:44:F8:E6:CF");
        if (!signatureChecker.verify()) {
            MessageDialog dlg = new MessageDialog(this);
            dlg.build();
            dlg.reset();
            dlg.setTitle("非法签名");
            dlg.setMessage("检测到您使用的安装包进行了非法签名，存在严重的安全威胁，请立即卸载该安装包！" + "请在我们的官网或正规应用市场下载！");
            dlg.setPositiveButton("应用市场", R.color.colorPrimaryNoTint, v ->
            { AppStoreHelper.openAppMarket(MainActivity.this); }
            );
            dlg.setNegativeButton("酷安下载", R.color.colorPrimaryNoTint, v -> {
                Uri uri = Uri.parse("https://www.coolapk.com/apk/246419");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            });
            dlg.show();
            ToastUtil.showLong("5秒后自动关闭应用...");

            new Handler().postDelayed(() -> {
                System.exit(0);
                finish();
            }, 10000);
        }
    }

    //初始化Toolbar
    public void initToolbar() {
        // The empty title lets the layout's own text views act as the toolbar. This method also
        // assigns weekText, which refreshWeekText and the Ta card rely on.
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView textMenu = findViewById(R.id.textView64);
        TextView textRe = findViewById(R.id.textView73);
        TextView textList = findViewById(R.id.textView66);
        weekText = findViewById(R.id.textView55);
        textList.setOnClickListener(v -> ToastUtil.showShort("长按清空所有课程数据｡◕ᴗ◕｡ "));
        // A long press deletes every course of both owners, then tells "SubjectFragment" to reload
        // with the boolean message.
        textList.setOnLongClickListener(v -> {
            MyApplication.getDaoSession().getCourseDao().deleteAll();
            EventBus.getDefault().post(new EventMessage("SubjectFragment", true));
            return true;
        });
        textMenu.setOnClickListener(v -> UiUtil.startActivityForResult(this, AddCourse.class, 1));
        // The message depends on meSelected: the boolean form refreshes "mine" and code 1
        // refreshes Ta's timetable, matching what the card heads send.
        textRe.setOnClickListener(v -> {
            if (meSelected) {
                EventBus.getDefault().post(new EventMessage("SubjectFragment", true));
            } else {
                EventBus.getDefault().post(new EventMessage("SubjectFragment", 1));
            }
            ToastUtil.showShort("刷新完成 ٩(◕‿◕｡)۶");
        });
    }

    //读取授权密钥
    public void initAuthorization() {
        new Thread(() -> {
            // The fetched password is stored with the "Basic " prefix and saved only when it
            // differs from the stored value. A null or "0" reply keeps the stored value.
            String password = ServerConfig.fetchPassword();
            // When the fetch fails this still yields "Basic null" in the field, but the guard
            // below keeps it out of preferences.
            this.authorization = "Basic " + password;
            String storedAuthorization = SpUtil.getString(MainActivity.this, "Authorization", null);
            if (password != null && !password.equals("0") && !authorization.equals(storedAuthorization)) {
                SpUtil.putString(MainActivity.this, "Authorization", authorization);
            }
        }).start();
    }

    //设置周名称栏文字
    @SuppressLint("SetTextI18n")
    public void refreshWeekText() {
        // Week 0 shows the term title. Any other week shows "第N周", where N is the pager's current
        // item, so item 5 shows "第5周".
        if (currentWeek == 0) {
            weekText.setText(CalendarUtil.getTermTitle());
        } else {
            weekText.setText("第" + subjectPager.getCurrentItem() + "周");
        }
    }

    //检测服务器状态，是否开启打卡查询
    public void checkServerStatus() {
        new Thread(() -> {
            // The state code is forwarded unchanged as the count of code 12, and applyServiceState
            // interprets it.
            int state = SchoolDataFetcher.getDakaCount();
            EventBus.getDefault().post(new EventMessage("MainActivity", 12, state));
        }).start();
    }

    //重置考试按钮
    @SuppressLint("RestrictedApi")
    public void dismissExamButton() {
        // If DialogHelper.showExamDialog returns false, the "show_kao" flag is cleared and the
        // button hidden. A true result leaves both as they are.
        if (!DialogHelper.showExamDialog(this, examButton)) {
            SpUtil.remove(this, "show_kao");
            examButton.setVisibility(View.GONE);
        }
    }

    //初始化考试按钮
    @SuppressLint("RestrictedApi")
    public void initExamButton() {
        examButton = findViewById(R.id.fab);
        // Shows the button only while "show_kao" is true. A false flag leaves its visibility
        // unchanged here; dismissExamButton is the method that hides it.
        if (SpUtil.getBoolean(this, "show_kao", false)) {
            examButton.setVisibility(View.VISIBLE);
            examButton.setOnClickListener(v -> dismissExamButton());
        }
    }

    //初始化底部抽屉
    @SuppressLint("CutPasteId")
    public void initBottomSheet() {
        bottomSheetView = findViewById(R.id.design_bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        // The sheet starts hidden. menu_open toggles it between hidden and collapsed only; in the
        // expanded or dragging state a click leaves it alone.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        TextView menu_open = findViewById(R.id.menu_open);
        menu_open.setOnClickListener(v -> {
            refreshSlogan();

            // Every open rebuilds the grid adapter, its click listener, the slogan and the notice
            // pager, so they reflect current data.
            GridView gridView = findViewById(R.id.menu_grid);
            MenuGridAdapter adapter = new MenuGridAdapter(this);

            gridView.setOnItemClickListener((adapterView, view, i, l) -> {
                // Grid positions 0 to 9 map to screens and must stay in step with the item order
                // of MenuGridAdapter. Other positions do nothing.
                switch (i) {
                    case 0:
                        UiUtil.startActivity(this, Login_library.class);
                        break;
                    case 1:
                        UiUtil.startActivity(this, login_JWXT.class);
                        break;
                    case 2:
                        String[] data = {"IP查询", "电量记录"};
                        List<Drawable> drawable = new ArrayList<>();
                        drawable.add(0, getResources().getDrawable(R.drawable.ip));
                        drawable.add(1, getResources().getDrawable(R.drawable.electricity));
                        // A two-entry sub-grid whose labels and drawables line up by index. Any
                        // tap dismisses the dialog, even one outside the switch.
                        DialogHelper.showDrawableGridDialog(this, "宿舍生活", data, drawable, ((gridView1, dialog) -> {
                            gridView1.setOnItemClickListener((adapterView1, view1, i1, l1) -> {
                                switch (i1) {
                                    case 0:
                                        UiUtil.startActivity(this, DormitoryIP.class);
                                        break;
                                    case 1:
                                        UiUtil.startActivity(this, electricityHistory.class);
                                        break;
                                }
                                dialog.dismiss();
                            });
                        }));
                        break;
                    case 3:
                        int[] icons = {R.string.icon_jwc, R.string.icon_daka, R.string.icon_exam, R.string.icon_find, R.string.icon_cx};
                        String[] datas = {"教务通知", "打卡查询", "等级考试"};
                        // The click switch handles three positions, matching the three labels in
                        // datas. Each tap then dismisses the dialog.
                        DialogHelper.showGridDialog(this, "校园生活", datas, icons
                                , (gridView1, dialog) -> {
                                    gridView1.setOnItemClickListener((adapterView1, view1, i1, l1) -> {
                                        switch (i1) {
                                            case 0:
                                                UiUtil.startActivity(this, JW_tip.class);
                                                break;
                                            case 1:
                                                UiUtil.startActivity(this, login_daka.class);
                                                break;
                                            case 2:
                                                UiUtil.startActivity(this, GradeExamination.class);
                                                break;
                                        }
                                        dialog.dismiss();
                                    });
                                });
                        break;
                    case 4:
                        UiUtil.startActivity(this, time.class);
                        break;
                    case 5:
                        UiUtil.startActivity(this, XSGZ_login.class);
                        break;
                    case 6:
                        UiUtil.startActivity(this, Lost_found.class);
                        break;
                    case 7:
                        UiUtil.startActivity(this, School.class);
                        break;
                    case 8:
                        UiUtil.startActivity(this, Setting.class);
                        break;
                    case 9:
                        UiUtil.startActivity(this, about.class);
                        break;
                }
            });
            gridView.setAdapter(adapter);

            if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            initNotePager();
        });
        // initRoom runs once here, not on each menu open, so its listeners and electricityText are
        // set up at start-up.
        initRoom();
    }

    // 初始化卡片
    @SuppressLint("SetTextI18n")
    public void initCourseCards() {
        LinearLayout couplesLayout = findViewById(R.id.couples);
        // A false "showCouples" hides the section; a true value doesn't make it visible again
        // here.
        if (!SpUtil.getBoolean(MainActivity.this, "showCouples", true)) {
            couplesLayout.setVisibility(View.GONE);
        }
        String me_course_name = SpUtil.getString(MainActivity.this, "me_course_name", "我的课表");
        // courseBackground is shared by both cards and by the image picker. Each edit dialog starts
        // it from its own card's stored path; its save handler writes whatever it holds at that
        // moment, then resets it to null.
        courseBackground = SpUtil.getString(MainActivity.this, "me_course_bg", null);
        //初始化"我的课表"
        View me_course_card = findViewById(R.id.me_course_card);
        RoundImageView me_course_head = me_course_card.findViewById(R.id.me_course_head);
        TextView me_course_text = me_course_card.findViewById(R.id.me_course_text);
        TextView me_course_delete = me_course_card.findViewById(R.id.me_course_delete);
        TextView me_course_edit = me_course_card.findViewById(R.id.me_course_edit);
        // Appending "" turns a null name into the text "null" rather than passing null to setText.
        me_course_text.setText(me_course_name + "");

        if (courseBackground != null) {
            Glide.with(MainActivity.this).load(courseBackground).into(me_course_head);
        }
        me_course_head.setOnClickListener(v -> {
            meSelected = true;
            // count() counts the courses of both owners, so the login screen opens only when the
            // table is empty. Otherwise code 2 asks "SubjectFragment" to show this owner's
            // timetable.
            if (MyApplication.getDaoSession().getCourseDao().count() == 0) {
                UiUtil.startActivity(this, login_JWXT.class);
            } else {
                refreshWeekText();
                EventBus.getDefault().post(new EventMessage("SubjectFragment", 2));
            }
        });
        me_course_delete.setOnClickListener(v -> ToastUtil.showShort("长按删除"));
        // Deletes this card's name, image path and owner-0 courses. Code 6 then rebuilds both
        // cards through initCourseCards, and the timetable is refreshed.
        me_course_delete.setOnLongClickListener(v -> {
            SpUtil.remove(MainActivity.this, "me_course_name");
            SpUtil.remove(MainActivity.this, "me_course_bg");
            MyApplication.getDaoSession().getCourseDao().queryBuilder().where(courseDao.Properties.Who.eq(0))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            EventBus.getDefault().post(new EventMessage("MainActivity", 6));
            EventBus.getDefault().post(new EventMessage("SubjectFragment", 2));
            ToastUtil.showShort("删除成功！");
            return true;
        });
        me_course_edit.setOnClickListener(v -> {
            courseBackground = SpUtil.getString(MainActivity.this, "me_course_bg", null);
            // Owner index 0 marks this as the "mine" dialog. The pick button routes the chosen
            // file back through onActivityResult into courseBackground and the dialog's image
            // view.
            DialogHelper.showCourseNameDialog(this, me_course_text.getText().toString(), 0, (save, pick, text, dlg, imageView) -> {
                pick.setOnClickListener(view2 -> {
                    this.courseImage = imageView;
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                });
                save.setOnClickListener(view1 -> {
                    SpUtil.putString(MainActivity.this, "me_course_name", text.getText().toString());
                    // Saves whatever path courseBackground holds now: the value read when the
                    // dialog opened, or a newly picked one.
                    SpUtil.putString(MainActivity.this, "me_course_bg", courseBackground);
                    dlg.dismiss();
                    if (courseBackground != null) {
                        Glide.with(MainActivity.this).load(courseBackground).into(me_course_head);
                    }
                    me_course_text.setText(text.getText().toString() + "");
                    courseBackground = null;
                });
            });
        });
        //初始化"Ta的课表"
        if (SpUtil.getBoolean(this, "showTa", true)) {
            String ta_course_name = SpUtil.getString(MainActivity.this, "ta_course_name", "Ta的课表");
            // This overwrites the "my" card's background path read above; each card's edit dialog
            // reads its own stored path again when it opens.
            courseBackground = SpUtil.getString(MainActivity.this, "ta_course_bg", null);
            View ta_course_card = findViewById(R.id.ta_course_card);
            // Both cards use the same child ids, so each lookup is scoped to its own card view to
            // reach the right widgets.
            TextView ta_course_text = ta_course_card.findViewById(R.id.me_course_text);
            RoundImageView ta_course_head = ta_course_card.findViewById(R.id.me_course_head);
            TextView delete_button = ta_course_card.findViewById(R.id.me_course_delete);
            TextView edit_button = ta_course_card.findViewById(R.id.me_course_edit);

            ta_course_text.setText(ta_course_name);
            if (courseBackground != null) {
                Glide.with(MainActivity.this).load(courseBackground).into(ta_course_head);
            }

            ta_course_head.setOnClickListener(v -> {
                        meSelected = false;
                        // Only owner-1 courses count here. With none, the couples login screen
                        // opens; otherwise code 1 switches the timetable to Ta's.
                        if (MyApplication.getDaoSession().getCourseDao().queryBuilder().where(courseDao.Properties.Who.eq(1)).count() == 0) {
                            UiUtil.startActivity(this, couples_login.class);
                        } else {
                            EventBus.getDefault().post(new EventMessage("SubjectFragment", 1));
                            refreshWeekText();
                            // Appends the name captured when the cards were built, so a rename
                            // shows up here once initCourseCards runs again.
                            weekText.append("♡" + ta_course_name
                            );
                        }
                    }
            );
            delete_button.setOnClickListener(v -> ToastUtil.showShort("长按删除"));
            delete_button.setOnLongClickListener(v -> {
                SpUtil.remove(MainActivity.this, "ta_course_name");
                SpUtil.remove(MainActivity.this, "ta_course_bg");
                // Removes only owner-1 courses, leaving the "mine" timetable intact, then rebuilds
                // the cards the same way the "mine" delete does.
                MyApplication.getDaoSession().getCourseDao().queryBuilder().where(courseDao.Properties.Who.eq(1))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
                EventBus.getDefault().post(new EventMessage("MainActivity", 6));
                EventBus.getDefault().post(new EventMessage("SubjectFragment", 2));
                ToastUtil.showShort("删除成功！");
                return true;
            });
            edit_button.setOnClickListener(v -> {
                courseBackground = SpUtil.getString(MainActivity.this, "ta_course_bg", null);
                // Owner index 1 marks the Ta dialog. It shares courseBackground, courseImage and
                // request code 1 with the "mine" dialog, which works because only one dialog is
                // open at a time.
                DialogHelper.showCourseNameDialog(this, ta_course_text.getText().toString(), 1, (save, pick, text, dlg, imageView) -> {
                    pick.setOnClickListener(view2 -> {
                        this.courseImage = imageView;
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1);
                    });
                    save.setOnClickListener(view1 -> {
                        SpUtil.putString(MainActivity.this, "ta_course_name", text.getText().toString());
                        SpUtil.putString(MainActivity.this, "ta_course_bg", courseBackground);
                        dlg.dismiss();
                        if (courseBackground != null) {
                            Glide.with(MainActivity.this)
                                    .load(courseBackground)
                                    .into(ta_course_head);
                        }
                        ta_course_text.setText(text.getText().toString() + "");
                        courseBackground = null;
                    });
                });
            });
        } else {
            View ta_course_card = findViewById(R.id.ta_course_card);
            ta_course_card.setVisibility(View.GONE);
        }
    }

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    public boolean showBirthday(String birthday, String name) {
        // birthday must be in the same MMdd form that this pattern gives today's date.
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        String today = sdf.format(new Date(System.currentTimeMillis()));
        // A preference keyed by the current year defaults to true and is set false once shown. The
        // greeting therefore appears once per year, and only that call returns true for the header
        // greeting.
        if (birthday.equals(today) && SpUtil.getBoolean(this, "" + DateUtil.getYear(), true)) {
            SpUtil.putBoolean(this, "" + DateUtil.getYear(), false);
            MessageDialog dlg = new MessageDialog(this);
            dlg.build();
            dlg.reset();
            dlg.setTitle(name + "同学生日快乐！");
            dlg.setMessage("平安喜乐，得偿所愿。\n" +
                    "愿你一生温暖纯良，不舍爱与自由");
            dlg.setPositiveButton("朕已阅", R.color.colorPrimaryNoTint, v -> {
                // The confirm button opens a greeting page in the browser, passing the name as a
                // query parameter.
                Uri uri = Uri.parse("http://www.campus-portal.example/app/HappyBirthday.htm?name=" + name);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            });
            dlg.show();
            return true;
        }
        return false;
    }

    /**
     * 处理查询服务状态
     *
     * @param count 打卡服务状态的代码
     */
    @SuppressLint("SetTextI18n")
    public void applyServiceState(int count) {
        // Code 1 means the check-in service is on: the icon and statusText become visible, the
        // count loads, and tapping either reloads it. Every other code shows the stopped text.
        // statusText must already be assigned by loadStudentInfo.
        switch (count) {
            case 1:
                IconView head_icon = findViewById(R.id.main_head_icon);
                head_icon.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);

                loadCheckinCount();
                head_icon.setOnClickListener(v -> loadCheckinCount());
                statusText.setOnClickListener(v -> loadCheckinCount());
                break;
            //以下的都是停止打卡服务后的状态
            default:
                statusText.setText("停服中...");
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shows the settings dialog only if some permission is permanently denied. Returning from
        // settings reaches onActivityResult with DEFAULT_SETTINGS_REQ_CODE and reloads the
        // background. Otherwise the next loadBackground call asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(MainActivity.this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("如果没有请求的权限，此应用可能无法正常工作。请打开应用设置以修改应用权限。")
                    .build()
                    .show();
        }
    }

    /**
     * Nothing happens on grant. The background is reloaded by initAll, codes 7 and 9, or the
     * return from the settings screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }
}
