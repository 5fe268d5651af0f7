/*
 * Every change is written through SpUtil first and then announced on the default EventBus as an
 * EventMessage for "MainActivity", so the receiver reads the new value. Switches save at once.
 * Sliders keep their values in this activity's fields until the dialog's confirm. The image picker
 * saves only after a successful result.
 */
package com.raltetia.cslggroup.Features;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.Calendar.CalendarEventView;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.DialogHelper;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings (drawer item 8): the background, blur and wallpaper that MainActivity's event 7 reloads,
 * and the timetable sliders and switches that its event 8 reloads. The slider listeners write the
 * fields below; confirming a slider stores them under the keys the readers use.
 */
public class Setting extends BaseActivity {
    /**
     * Slider values held between opening the dialog and confirming it; adjust reloads all five
     * from preferences before each dialog, and the seek-bar listeners overwrite them.
     */
    int blurRadius;
    int timeTextSize;
    int courseSectionCount;
    int transparency;
    int latticeLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.setting_bg).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        });
        // The unit picks the stored value in DialogHelper.showAdjustDialog.
        findViewById(R.id.setting_blur).setOnClickListener(v -> adjust("r", 7));
        findViewById(R.id.setting_lattice).setOnClickListener(v -> adjust("px", 8));
        findViewById(R.id.setting_time_size).setOnClickListener(v -> adjust("sp", 8));
        findViewById(R.id.setting_course_jie).setOnClickListener(v -> adjust("节", 8));
        findViewById(R.id.setting_transparency).setOnClickListener(v -> adjust("%", 8));
        bindSwitch(R.id.setting_wallpaper, "showDesktopWallpaper", false, 7);
        bindSwitch(R.id.setting_weekends, "showWeekends", true, 8);
        bindSwitch(R.id.setting_show_all, "show", false, 8);
        bindSwitch(R.id.setting_show_time, "showTime", true, 8);
        bindSwitch(R.id.setting_couples, "showCouples", true, 6);
        bindSwitch(R.id.setting_ta, "showTa", true, 6);
        findViewById(R.id.setting_calendar).setOnClickListener(v -> UiUtil.startActivity(this, CalendarEventView.class));
    }

    /**
     * Opens the shared slider dialog for one setting. unit picks the seek-bar listener, and code
     * is the event sent to MainActivity on confirm.
     */
    private void adjust(String unit, int code) {
        // Same keys and defaults as the readers, so a confirm without moving keeps every value.
        blurRadius = SpUtil.getInt(this, "blur", 0);
        timeTextSize = SpUtil.getInt(this, "timeSize", 8);
        courseSectionCount = SpUtil.getInt(this, "course_jie", 10);
        transparency = SpUtil.getInt(this, "transparency", 3);
        latticeLength = SpUtil.getInt(this, "lattice_length", 180);
        DialogHelper.showAdjustDialog(this, "", "", unit, (dialog, btnConfirm, seekBar, tvValue) -> {
            // "%" has no case of its own, so it, and any unit not listed, gets TenfoldListener.
            switch (unit) {
                case "r":
                    seekBar.setOnSeekBarChangeListener(new FontSizeListener(this, tvValue));
                    break;
                case "px":
                    seekBar.setOnSeekBarChangeListener(new ZoomListener(this, tvValue));
                    break;
                case "sp":
                    seekBar.setOnSeekBarChangeListener(new GainListener(this, tvValue));
                    break;
                case "节":
                    seekBar.setOnSeekBarChangeListener(new LevelListener(this, tvValue));
                    break;
                default:
                    seekBar.setOnSeekBarChangeListener(new TenfoldListener(this, tvValue));
                    break;
            }
            // All five values are written, not only the one adjusted, so every field must already
            // hold its stored value, which the reload above ensures.
            btnConfirm.setOnClickListener(v -> {
                SpUtil.putInt(this, "blur", blurRadius);
                SpUtil.putInt(this, "timeSize", timeTextSize);
                SpUtil.putInt(this, "course_jie", courseSectionCount);
                SpUtil.putInt(this, "transparency", transparency);
                SpUtil.putInt(this, "lattice_length", latticeLength);
                dialog.dismiss();
                EventBus.getDefault().post(new EventMessage("MainActivity", code));
            });
        });
    }

    /**
     * Sets the switch from key, or defValue when nothing is stored, then saves the state and posts
     * code on every toggle.
     */
    private void bindSwitch(int id, String key, boolean defValue, int code) {
        CompoundButton button = findViewById(id);
        button.setChecked(SpUtil.getBoolean(this, key, defValue));
        // The listener is attached after setChecked, so restoring the stored state neither writes
        // it back nor posts an event.
        button.setOnCheckedChangeListener((b, checked) -> {
            SpUtil.putBoolean(this, key, checked);
            EventBus.getDefault().post(new EventMessage("MainActivity", code));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image's file path becomes the home background, as MainActivity reads it.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Queries the MediaStore DATA column of the returned content uri to get a file path,
            // which is stored under "bg_path".
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
            cursor.moveToFirst();
            SpUtil.putString(this, "bg_path", cursor.getString(cursor.getColumnIndex(proj[0])));
            cursor.close();
            // Code 7 is the same event the wallpaper switch posts, so MainActivity reloads the
            // background.
            EventBus.getDefault().post(new EventMessage("MainActivity", 7));
        }
    }
}
