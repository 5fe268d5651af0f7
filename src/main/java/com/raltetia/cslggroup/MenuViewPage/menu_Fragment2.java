/*
 * Lists the notes whose date starts with today's yyyy-MM-dd and edits them in a dialog. Tapping a
 * row opens item_note_src filled from that note. From there the user can retake the photo, save,
 * which deletes the old row and inserts a new one, or delete with a long press. Each action
 * reloads today's list into a new NoteListAdapter. initView runs when the page is shown, from
 * onCreateView or setUserVisibleHint. The static imagePath and shotPath and the imageView field
 * link the open dialog to onActivityResult.
 */
package com.raltetia.cslggroup.MenuViewPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.note;
import com.raltetia.cslggroup.greendao.noteDao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class menu_Fragment2 extends Fragment {

    private View view;
    private ImageView imageView;
    private Context context;
    /**
     * Static, so it is shared by every instance. It holds the photo path of the note open in the
     * dialog and is replaced when a capture succeeds.
     */
    private static String imagePath;
    /**
     * Static like imagePath. It is written each time the camera is started and read only after a
     * capture succeeds.
     */
    private static String shotPath;
    private ListView listView;

    /**
     * Matched in onActivityResult against the camera request.
     */
    private int REQUEST_IMAGE_CAPTURE = 1;

    @SuppressLint("SetTextI18n")
    private void initView() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // This is a prefix match. A note stamped "yyyy-MM-dd HH:mm" by the form is listed when its
        // first ten characters equal today's date, and notes from any other day are left out.
        List<note> list = MyApplication.getDaoSession().getNoteDao().queryBuilder().where(noteDao.Properties.Data.like(today + "%")).build().list();
        // A new adapter holds a fresh query result, so the list always shows what is in the
        // database right now.
        NoteListAdapter noteListAdapter = new NoteListAdapter(list, context);
        listView.setAdapter(noteListAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            note n = (note) noteListAdapter.getItem(i);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            @SuppressLint("InflateParams") View selfView = LayoutInflater.from(context).inflate(R.layout.item_note_src, null);
            builder.setView(selfView);
            TextView editView = selfView.findViewById(R.id.note_time2);
            TextView timeView = selfView.findViewById(R.id.note_time);
            EditText ed = selfView.findViewById(R.id.note_edit);
            Button sure_Btn = selfView.findViewById(R.id.note_yes);
            Button del_Btn = selfView.findViewById(R.id.note_no);
            // Pointing the field at this dialog's image view lets onActivityResult put a new
            // capture into the dialog that is open.
            imageView = selfView.findViewById(R.id.note_img);
            TextView textView4 = selfView.findViewById(R.id.note_photo);
            // Saving without a new capture writes this stored path back, so the note keeps its old
            // photo.
            imagePath = n.getImg();
            editView.setText(n.getName());
            del_Btn.setText("删除");
            timeView.setText(n.getData());
            // Appending an empty string shows a null text as "null" instead of passing null.
            ed.setText(n.getText() + "");
            // show() both creates and displays the dialog; its window only exists after this,
            // which the next lines rely on.
            Dialog dialog = builder.show();
            UiUtil.adjustDialogWidth(dialog, context);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            // A single tap never deletes; it only shows a hint.
            del_Btn.setOnClickListener(view1 -> ToastUtil.showShort("长按删除"));
            // Delete needs a long press; a plain click only shows a hint. The reload reuses today
            // from when initView ran, so the list stays on that day.
            del_Btn.setOnLongClickListener(view12 -> {
                MyApplication.getDaoSession().getNoteDao().delete(n);
                List<note> list1 = MyApplication.getDaoSession().getNoteDao().queryBuilder().where(noteDao.Properties.Data.like(today + "%")).build().list();
                NoteListAdapter noteListAdapter1 = new NoteListAdapter(list1, context);
                listView.setAdapter(noteListAdapter1);
                dialog.dismiss();
                return true;
            });
            textView4.setOnClickListener(view13 -> {
                // Relax the VM policy so a file:// Uri can be handed to the camera app.
                StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder1.build());
                builder1.detectFileUriExposure();
                shotPath = Environment.getExternalStorageDirectory().getPath() + "/CSLG_Note" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(shotPath)));
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            });
            // Saving replaces the note rather than updating it: n1 takes the edited text, the
            // shown date and name, imagePath, and n's start and week so the weekday line survives.
            // Then the old row is deleted and n1 inserted.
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
                // The reload filters on the same today captured when initView ran.
                List<note> list12 = MyApplication.getDaoSession().getNoteDao().queryBuilder().where(noteDao.Properties.Data.like(today + "%")).build().list();
                NoteListAdapter noteListAdapter12 = new NoteListAdapter(list12, context);
                listView.setAdapter(noteListAdapter12);
                dialog.dismiss();
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote the file to shotPath. imageView is whichever dialog opened last, and
        // none after the page was rebuilt, when no dialog is open to take the photo.
        if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && imageView != null) {
            imagePath = shotPath;
            Glide.with(context).load(imagePath).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.menu_note2, null);
        context = view.getContext();
        listView = view.findViewById(R.id.note_listView);
        // The note_more label opens noteManagement, which lists every note whatever its date.
        TextView textView = view.findViewById(R.id.note_more);
        textView.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, noteManagement.class);
            context.startActivity(intent);
        });
        // Loads the list only if the page is already visible when its view is built; otherwise
        // setUserVisibleHint does it later.
        if (getUserVisibleHint())
            initView();
        return view;
    }

    /**
     * The first call can come before onCreateView, while view is still null; onCreateView then
     * loads the list of a page already shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (view != null && isVisibleToUser)
            initView();
    }

}
