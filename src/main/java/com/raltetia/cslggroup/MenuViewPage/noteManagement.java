/*
 * Activity listing every stored note, with the same edit dialog as menu_Fragment2 but without the
 * date filter, plus a toolbar label that deletes all notes on a long press. onCreate sets the
 * layout, then initView, which sets up the toolbar and finds listView, then initData, which binds
 * the list. initData needs listView, so that order must hold. The static imagePath and shotPath
 * and the imageView field carry a camera capture from the dialog's photo label through
 * onActivityResult into the note that is saved.
 */
package com.raltetia.cslggroup.MenuViewPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.note;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class noteManagement extends BaseActivity {

    private ListView listView;
    private ImageView imageView;
    /**
     * Static, so it is shared across instances. It holds the photo path of the note open in the
     * dialog, replaced when a capture succeeds.
     */
    private static String imagePath;
    /**
     * Static, set each time the camera starts and copied into imagePath only when the capture
     * succeeds.
     */
    private static String shotPath;

    /**
     * The same value is checked in onActivityResult to recognise the camera result.
     */
    private int REQUEST_IMAGE_CAPTURE = 1;

    private void initView() {
        Toolbar toolbar = findViewById(R.id.swap_to);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected handles by finishing
        // the activity.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        TextView edit = findViewById(R.id.note_edit_);
        edit.setText(getResources().getString(R.string.clear));
        // A single tap only shows a hint; clearing needs a long press.
        edit.setOnClickListener(view -> ToastUtil.showShort("长按清空"));
        edit.setVisibility(View.VISIBLE);
        // Removes every note row and then rebinds the list, which is now empty.
        edit.setOnLongClickListener(v -> {
            MyApplication.getDaoSession().getNoteDao().deleteAll();
            initData();
            return true;
        });
        // initData reads this field, so initView has to run before it.
        listView = findViewById(R.id.States_List);
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        // Unlike menu_Fragment2, this loads every row with no date filter.
        List<note> list = MyApplication.getDaoSession().getNoteDao().loadAll();
        NoteListAdapter noteListAdapter = new NoteListAdapter(list, noteManagement.this);
        listView.setAdapter(noteListAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            note n = (note) noteListAdapter.getItem(i);
            AlertDialog.Builder builder = new AlertDialog.Builder(noteManagement.this);
            @SuppressLint("InflateParams") View selfView = LayoutInflater.from(noteManagement.this).inflate(R.layout.item_note_src, null);
            builder.setView(selfView);
            TextView editView = selfView.findViewById(R.id.note_time2);
            TextView timeView = selfView.findViewById(R.id.note_time);
            EditText ed = selfView.findViewById(R.id.note_edit);
            Button sure_Btn = selfView.findViewById(R.id.note_yes);
            Button del_Btn = selfView.findViewById(R.id.note_no);
            // Pointing the field at this dialog's image view lets onActivityResult show a new
            // capture in the dialog that is open.
            imageView = selfView.findViewById(R.id.note_img);
            TextView textView4 = selfView.findViewById(R.id.note_photo);
            // Starts as the note's stored path and stays so unless a capture succeeds, so
            // saving without one keeps the old photo.
            imagePath = n.getImg();
            editView.setText(n.getName());
            del_Btn.setText("删除");
            timeView.setText(n.getData());
            ed.setText(n.getText() + "");
            Dialog dialog = builder.show();
            UiUtil.adjustDialogWidth(dialog, noteManagement.this);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            del_Btn.setOnClickListener(view1 -> ToastUtil.showShort("长按删除"));
            // After deleting, the full table is loaded again into a new adapter, then the dialog
            // is closed.
            del_Btn.setOnLongClickListener(view12 -> {
                MyApplication.getDaoSession().getNoteDao().delete(n);
                List<note> list1 = MyApplication.getDaoSession().getNoteDao().loadAll();
                NoteListAdapter noteListAdapter1 = new NoteListAdapter(list1, noteManagement.this);
                listView.setAdapter(noteListAdapter1);
                dialog.dismiss();
                return true;
            });
            textView4.setOnClickListener(view13 -> {
                // Relax the VM policy so a file:// Uri can be handed to the camera app.
                StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder1.build());
                builder1.detectFileUriExposure();
                // Every capture gets a new file in the root of external storage, named CSLG_Note,
                // the millisecond count and .jpg.
                shotPath = Environment.getExternalStorageDirectory().getPath() + "/CSLG_Note" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(shotPath)));
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            });
            // Saving deletes the old row and inserts a new note with the edited text, the shown
            // date and name, the current imagePath, and the old start and week.
            sure_Btn.setOnClickListener(view14 -> {
                UiUtil.hideKeyboard(selfView);
                note n1 = new note();
                n1.setData(timeView.getText().toString());
                n1.setName(editView.getText().toString());
                n1.setText(ed.getText().toString() + "");
                n1.setStart(n.getStart());
                n1.setWeek(n.getWeek());
                n1.setImg(imagePath);
                MyApplication.getDaoSession().getNoteDao().delete(n);
                MyApplication.getDaoSession().getNoteDao().insertOrReplace(n1);
                List<note> list12 = MyApplication.getDaoSession().getNoteDao().loadAll();
                NoteListAdapter noteListAdapter12 = new NoteListAdapter(list12, noteManagement.this);
                listView.setAdapter(noteListAdapter12);
                dialog.dismiss();
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera app wrote the photo to shotPath, so it is loaded from that path. A recreated
        // screen has no dialog open to take it.
        if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && imageView != null) {
            imagePath = shotPath;
            // Glide is bound to this activity, so the load follows the activity's lifecycle.
            Glide.with(this).load(imagePath).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_state);
        // initView has to come first, because initData uses the listView it finds.
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Handles the toolbar's up arrow by closing the screen and returning to the page that
        // opened it.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
