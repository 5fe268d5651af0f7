/*
 * Shows the school calendar text on a screen with a toolbar and an icon. onCreate sets the layout
 * and then calls loadCalendar. loadCalendar opens the database, checks the avatar table for any
 * row and, if there is one, copies the saved "xl" preference into the text view.
 */
package com.raltetia.cslggroup.Features;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.b.DatabaseHelper;

import java.util.Objects;

public class Schoolcalendar extends BaseActivity {
    //使用数据库
    private DatabaseHelper dbHelper;
    //数据库资源
    private SQLiteDatabase db;

    /**
     * Shows the school calendar "xl" once a student's avatar row is stored; the current version
     * keeps "xl" in the default preferences (JWXT_main), not in an avatar column. An empty table
     * leaves the text view unchanged.
     */
    private void loadCalendar() {
        // findViewById needs the layout, so this only works after setContentView, which is why
        // onCreate calls it afterwards.
        TextView xl = findViewById(R.id.textxl);
        dbHelper = new DatabaseHelper(MyApplication.getAppContext());
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("avatar", null, null, null, null, null, null);
        try {
            // The result of the first moveToFirst is ignored; the second call decides. No column
            // of the row is read, only whether a row exists.
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                // The default is "", so an existing row with no saved "xl" clears the layout's
                // text.
                xl.setText(SpUtil.getString(this, "xl", ""));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed even when the query or cursor throws.
            if (db.isOpen()) {
                db.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the activity started with request code 0 is passed on to this screen's
        // caller, and this screen closes.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                super.onDestroy();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolcalendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //设置导航按钮
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        loadCalendar();
        /*设置图标*/
        ImageView img1 = findViewById(R.id.Icon0);
        img1.setImageResource(R.mipmap.calendar);
    }

    /*左上角回退点击*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
