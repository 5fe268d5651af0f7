/*
 * Screen that creates a new event or edits a stored one, with a preview card that is redrawn as
 * the name, type, date and remark change. onCreate builds the views and listeners through
 * initViews. When the intent extra action is 1, it takes the serialized event from the intent,
 * fills the form with bindEvent and adds the delete button; the save listener is wired in both
 * modes. selectType, imagePath and the text of dateView hold the user's choices until save copies
 * them into the event and writes it through the greenDAO eventDao. Picking a background opens the
 * system image picker: onActivityResult keeps the file path and onResume draws it.
 */
package com.raltetia.cslggroup.Countdown;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.BitmapUtil;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.event;
import com.raltetia.cslggroup.greendao.eventDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NonConstantResourceId")
public class add_event extends BaseActivity {

    /**
     * 0 is add mode, the default when the intent has no extra, and 1 is edit mode. On save it
     * chooses insertOrReplace or update, and the size limit is checked only when it is 0.
     */
    private int action;
    /**
     * Starts as an empty bean for adding. In edit mode it is replaced by the event from the
     * intent, so save and delete both act on that object.
     */
    private event event = new event();
    /**
     * Formatted once in initViews as yyyy-MM-dd. It is the default target date and the reference
     * point for day counts in the date picker.
     */
    private String today;

    private AppCompatTextView saveView;
    private Switch topSwitch;
    private RadioButton eventTypeRadio, birthdayRadio, countdownRadio;
    private EditText remarkEdit, nameEdit;
    private TextView dateLabelView, summaryView, dayCountView, dateView, remarkView;
    private ImageView bgImageViewSmall, bgImageView;
    /**
     * Takes 0, 1 or 2 for the three radio buttons, is written only by the radio group listener,
     * and is read by the date picker and saved as select. In edit mode, bindEvent sets it
     * indirectly by checking the matching radio button.
     */
    private int selectType = 0;
    /**
     * EasyPermissions.hasPermissions must report all four as granted before the picker opens or a
     * background is drawn. Nothing here requests them; a missing one only leads to the app
     * settings dialog.
     */
    private static String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR,
            android.Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * File path of the chosen background. It is null until a picture is picked or bindEvent copies
     * bg, and it is saved as bg.
     */
    private String imagePath;
    private String selectedDate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                if (c != null) {
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    // With an empty cursor or no such column, imagePath keeps its earlier value,
                    // so the previous background stays selected.
                    if (c.moveToFirst() && columnIndex >= 0) {
                        imagePath = c.getString(columnIndex);
                    }
                    c.close();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        final Toolbar toolbar = findViewById(R.id.add_event_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Must run before bindEvent and setupSaveButton, because both use the views that initViews
        // looks up.
        initViews();

        Intent intent = getIntent();
        action = intent.getIntExtra("action", 0);
        // In edit mode the form is filled after initViews has set today's date, so the stored date
        // replaces the default.
        if (action == 1) {
            event = (event) intent.getSerializableExtra("event");
            bindEvent();
            setupDeleteButton();
        }

        setupSaveButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (imagePath != null && !"".equals(imagePath)) {
                loadBackground(imagePath, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public void bindEvent() {
        String name = event.getName();
        String bz = event.getBz();
        String date = event.getDate();
        int zd = event.getZd();
        int select = event.getSelect();
        String bg = event.getBg();

        Date day = new Date();
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String due_date = dateTimeFormat.format(day);

        nameEdit.setText(name);
        dateLabelView.setText(date);
        remarkView.setText(bz);

        dateView.setText(date);
        remarkEdit.setText(bz);

        if (select == 0) {

            // Checking the radio button also runs the group listener, which sets selectType and
            // rewrites the summary before the text set below.
            eventTypeRadio.setChecked(true);

            dayCountView.setText("第" + DateUtil.daysBetween(date, due_date) + "天");

        } else if (select == 1) {

            birthdayRadio.setChecked(true);

            if (DateUtil.daysBetween(due_date, date) > 0) {

                summaryView.setText("距离" + name + "的生日还有");
                dayCountView.setText(DateUtil.daysBetween(due_date, date) + "天");

            } else {

                summaryView.setText(name + "的生日已过去");
                dayCountView.setText(DateUtil.daysBetween(date, due_date) + "天");

            }
        } else {
            countdownRadio.setChecked(true);

            if (DateUtil.daysBetween(due_date, date) > 0) {

                summaryView.setText(name + "仅剩");
                dayCountView.setText(DateUtil.daysBetween(due_date, date) + "天");

            } else {

                summaryView.setText(name + "已过去");
                dayCountView.setText(DateUtil.daysBetween(date, due_date) + "天");

            }
        }

        // Passing the name means that if the stored file exists but cannot be decoded, bg is
        // cleared in the database for the event with this name.
        if (BitmapUtil.fileExists(bg)) {
            loadBackground(bg, name);
        }

        // Only 1 turns the switch on; any other value leaves it as the layout set it.
        if (zd == 1) {
            topSwitch.setChecked(true);
        }

        // Copying bg means a save without a new pick keeps the old background, and onResume will
        // draw it again.
        imagePath = bg;

    }

    @SuppressLint("SetTextI18n")
    public void initViews() {
        Date day = new Date();
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        today = dateTimeFormat.format(day);

        saveView = findViewById(R.id.save);
        eventTypeRadio = findViewById(R.id.radioButton);
        birthdayRadio = findViewById(R.id.radioButton_2);
        countdownRadio = findViewById(R.id.radioButton_3);
        nameEdit = findViewById(R.id.editTextTextPersonName);
        remarkEdit = findViewById(R.id.editTextTextPersonName2);
        topSwitch = findViewById(R.id.topEvent);
        summaryView = findViewById(R.id.tv_summary);
        dayCountView = findViewById(R.id.tv_days);
        remarkView = findViewById(R.id.tv_remark);
        dateLabelView = findViewById(R.id.tv_target_date_label);
        dateView = findViewById(R.id.targetDate);
        dateView.setText(today);
        final AppCompatTextView selectImageView = findViewById(R.id.select_id);
        bgImageView = findViewById(R.id.bg_image);
        bgImageViewSmall = findViewById(R.id.bg_image2);
        final LinearLayout background = findViewById(R.id.layout_card_guide_2);

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Records selectType and rewrites the summary wording for the checked type. With an empty
        // name it sets a hint and shows a placeholder summary instead.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (eventTypeRadio.isChecked()) {
                selectType = 0;
                if (nameEdit.getText().toString().isEmpty()) {
                    nameEdit.setHint("值得纪念的事情...");
                    summaryView.setText("「」");
                } else {
                    summaryView.setText(nameEdit.getText().toString());
                }
            } else if (birthdayRadio.isChecked()) {
                selectType = 1;
                if (nameEdit.getText().toString().isEmpty()) {
                    nameEdit.setHint("寿星");
                    summaryView.setText("「」生日还有");
                } else {
                    summaryView.setText("距离" + nameEdit.getText().toString() + "的生日还有");
                }
            } else if (countdownRadio.isChecked()) {
                selectType = 2;
                if (nameEdit.getText().toString().isEmpty()) {
                    nameEdit.setHint("事件");
                    summaryView.setText("「」仅剩");
                } else {
                    summaryView.setText(nameEdit.getText().toString() + "仅剩");
                }
            }
        });

        // Each tap builds a new dialog around a CalendarView. Choosing a day updates both date
        // views and the preview, then closes the dialog.
        dateView.setOnClickListener(v -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(add_event.this);
            View dateDialog = LayoutInflater.from(add_event.this).inflate(R.layout.layout_custom_dialog_date_picker, null);
            alertDialogBuilder.setView(dateDialog);
            CalendarView calendarView = dateDialog.findViewById(R.id.calendar_view);
            Dialog ad = alertDialogBuilder.show();
            UiUtil.adjustDialogWidth(ad, add_event.this);

            Objects.requireNonNull(ad.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
                // CalendarView months are zero-based, so 1 is added and single digits are padded.
                // For example, month index 2 and day 5 become 03 and 05, which matches the
                // yyyy-MM-dd form used for today.
                int realMonth = month + 1;
                selectedDate = year + "-" + (realMonth < 10 ? "0" + realMonth : Integer.toString(realMonth)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : Integer.toString(dayOfMonth));
                dateLabelView.setText(selectedDate);
                dateView.setText(selectedDate);
                // Same wording rules as bindEvent, using selectType and the today field instead of
                // the bound event.
                if (selectType == 0) {
                    dayCountView.setText("第" + DateUtil.daysBetween(selectedDate, today) + "天");
                } else if (selectType == 1) {

                    if (DateUtil.daysBetween(today, selectedDate) > 0) {

                        summaryView.setText("距离" + nameEdit.getText().toString() + "的生日还有");
                        dayCountView.setText(DateUtil.daysBetween(today, selectedDate) + "天");

                    } else {

                        summaryView.setText(nameEdit.getText().toString() + "的生日已过去");
                        dayCountView.setText(DateUtil.daysBetween(selectedDate, today) + "天");

                    }
                } else {

                    if (DateUtil.daysBetween(today, selectedDate) > 0) {

                        summaryView.setText(nameEdit.getText().toString() + "仅剩");
                        dayCountView.setText(DateUtil.daysBetween(today, selectedDate) + "天");

                    } else {

                        summaryView.setText(nameEdit.getText().toString() + "已过去");
                        dayCountView.setText(DateUtil.daysBetween(selectedDate, today) + "天");

                    }
                }
                // The dialog closes on any date change, so a single tap picks the date.
                ad.dismiss();
            });
        });

        // All three callbacks copy the whole remark into the preview. beforeTextChanged still sees
        // the old text; the later two see the new text.
        remarkEdit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                remarkView.setText(remarkEdit.getText().toString());
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                remarkView.setText(remarkEdit.getText().toString());
            }

            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable s) {
                remarkView.setText(remarkEdit.getText().toString());
            }
        });

        // Uses the same summary wording per type as the radio listener, but shows no placeholder
        // when the name becomes empty.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @SuppressLint("SetTextI18n")
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (eventTypeRadio.isChecked()) {
                    summaryView.setText(nameEdit.getText().toString());
                } else if (birthdayRadio.isChecked()) {
                    summaryView.setText("距离" + nameEdit.getText().toString() + "的生日还有");
                } else if (countdownRadio.isChecked()){
                    summaryView.setText(nameEdit.getText().toString() + "仅剩");
                }
            }

            @SuppressLint("SetTextI18n")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (eventTypeRadio.isChecked()) {
                    summaryView.setText(nameEdit.getText().toString());
                } else if (birthdayRadio.isChecked()) {
                    summaryView.setText("距离" + nameEdit.getText().toString() + "的生日还有");
                } else if (countdownRadio.isChecked()){
                    summaryView.setText(nameEdit.getText().toString() + "仅剩");
                }
            }

            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable s) {
                if (eventTypeRadio.isChecked()) {
                    summaryView.setText(nameEdit.getText().toString());
                } else if (birthdayRadio.isChecked()) {
                    summaryView.setText("距离" + nameEdit.getText().toString() + "的生日还有");
                } else if (countdownRadio.isChecked()){
                    summaryView.setText(nameEdit.getText().toString() + "仅剩");
                }
            }
        });

        // Request code 1 ties the picker result to onActivityResult. When EasyPermissions.hasPermissions
        // returns false, the app settings dialog is shown instead of the picker.
        selectImageView.setOnClickListener(view -> {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, 1);
            } else {
                AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
                builder.setTitle("权限申请");
                builder.setRationale("您没有授权应用所需的读写手机存储的相关权限，此功能无法运行。请打开应用设置以修改应用权限。");
                AppSettingsDialog dialog = builder.build();
                dialog.show();
            }
        });

        final CardView backgroundCard = findViewById(R.id.event_background_card);
        // The whole background card opens the same picker flow as the select button.
        backgroundCard.setOnClickListener(view -> {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, 1);
            } else {
                AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
                builder.setTitle("权限申请");
                builder.setRationale("您没有授权应用所需的读写手机存储的相关权限，此功能无法运行。请打开应用设置以修改应用权限。");
                AppSettingsDialog dialog = builder.build();
                dialog.show();
            }
        });
    }

    /**
     * Called only in edit mode. A short tap shows a hint toast, and a long press deletes the event
     * received in the intent through eventDao, then closes the screen.
     */
    public void setupDeleteButton() {
        @SuppressLint("RestrictedApi") Button deleteButton = findViewById(R.id.button);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(v -> {
            ToastUtil.showShort("长按删除｡◕ᴗ◕｡");
        });
        deleteButton.setOnLongClickListener(v -> {
            UiUtil.hideKeyboard(v);
            eventDao vDao = MyApplication.getDaoSession().getEventDao();
            vDao.delete(event);
            finish();
            ToastUtil.showShort("删除成功｡◕ᴗ◕｡");
            return true;
        });
    }

    public void setupSaveButton() {
        // Order on click: hide the keyboard, check the limit in add mode, require a name, apply
        // the switch, copy the fields, write the event, then finish. Any check that fails keeps
        // the screen open.
        saveView.setOnClickListener(v -> {
            UiUtil.hideKeyboard(v);
            // The check is count() > 10, so with 10 stored events one more is still saved, giving
            // 11; adding is refused only from 11 on. Edit mode skips this check.
            if (MyApplication.getDaoSession().getEventDao().count() > 10 && action == 0) {
                ToastUtil.showShort("事件添加已到上限 c\u0f3c \u201d \u0361\u00b0 \u2583 \u00b0\u0361 \u201d \u0f3d\u1564");
            } else {
                // An empty name shows a toast and returns before anything is written.
                if (nameEdit.getText().toString().length() < 1) {
                    ToastUtil.showShort("事件信息不完整 c\u0f3c \u201d \u0361\u00b0 \u2583 \u00b0\u0361 \u201d \u0f3d\u1564");
                    return;
                }

                if (topSwitch.isChecked()) {
                    // Only one event stays pinned: unpin all others first
                    eventDao vDao = MyApplication.getDaoSession().getEventDao();
                    List<event> list;
                    // Every row with zd 1 is reset to 0 before this event gets 1. In edit mode
                    // this event may be among them; the update below then writes 1 again.
                    list = vDao.queryBuilder().where(eventDao.Properties.Zd.eq(1)).build().list();
                    if (list.size() > 0) {
                        for (int a = 0; a < list.size(); a++) {
                            event pinned = list.get(a);
                            pinned.setZd(0);
                            MyApplication.getDaoSession().getEventDao().update(pinned);
                        }
                    }
                    event.setZd(1);
                } else {
                    event.setZd(0);
                }

                event.setName(nameEdit.getText().toString());
                event.setBz(remarkEdit.getText().toString());
                // The date comes from the text of dateView, which holds today, the bound date or
                // the picked date.
                event.setDate(dateView.getText().toString());
                event.setSelect(selectType);
                // When no picture was chosen this is null, and bg is stored as null.
                event.setBg(imagePath);
                if (event.getName() != null) {
                    // Add mode uses insertOrReplace and edit mode uses update. Both show a toast
                    // with the name and close the screen.
                    if (action == 0) {
                        MyApplication.getDaoSession().getEventDao().insertOrReplace(event);
                        ToastUtil.showShort("事件「" + event.getName() + "」添加成功 ٩(◕‿◕｡)۶");
                    } else {
                        MyApplication.getDaoSession().getEventDao().update(event);
                        ToastUtil.showShort("事件「" + event.getName() + "」更新成功 ٩(◕‿◕｡)۶");
                    }
                    finish();
                }
            }

        });
    }

    /**
     * Draws a blurred copy of the image at imgPath into both background views. If the file is
     * missing or cannot be decoded and a name is given, bg is cleared for the event with that name
     * and the user is asked to choose again. With a null name nothing is written. When
     * EasyPermissions.hasPermissions returns false, only the app settings dialog is shown.
     */
    public void loadBackground(String imgPath, String name) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            if (imgPath != null) {
                if (BitmapUtil.fileExists(imgPath)) {
                    Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                    if (bmp != null) {
                        Bitmap blurBitmap = BitmapUtil.blurBitmap(bmp, 0.1f);
                        bgImageView.setImageBitmap(blurBitmap);
                        bgImageViewSmall.setImageBitmap(blurBitmap);
                    } else if (name != null) {
                        eventDao dao = MyApplication.getDaoSession().getEventDao();
                        event event = dao.queryBuilder().where(eventDao.Properties.Name.eq(name)).build().unique();
                        event.setBg(null);
                        MyApplication.getDaoSession().getEventDao().update(event);
                        ToastUtil.showShort("照片已被移除，请重新设置！");
                    }
                } else if (name != null) {
                    eventDao dao = MyApplication.getDaoSession().getEventDao();
                    event event = dao.queryBuilder().where(eventDao.Properties.Name.eq(name)).build().unique();
                    event.setBg(null);
                    MyApplication.getDaoSession().getEventDao().update(event);
                    ToastUtil.showShort("照片已被移除，请重新设置！");
                }
            }
        } else {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle("权限申请");
            builder.setRationale("您没有授权应用所需的读写手机存储的相关权限，此功能无法运行。请打开应用设置以修改应用权限。");
            AppSettingsDialog dialog = builder.build();
            dialog.show();
        }
    }

}
