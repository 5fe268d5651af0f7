/*
 * Form for a new note: a time stamp, typed text and an optional camera photo, saved through the
 * greenDAO noteDao. Tapping the photo label checks permissions, builds a new file path in shotPath
 * and starts the camera. onActivityResult copies that path into imagePath and shows a preview. The
 * save button builds a note from the fields and imagePath, inserts it, then resets the form. The
 * cancel button clears the form without saving. imagePath is the state shared by the listeners and
 * the result callback: it is null until a capture succeeds and is set back to null after each save
 * or cancel.
 */
package com.raltetia.cslggroup.MenuViewPage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.bean.note;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class menu_Fragment1 extends Fragment {

    private View view;
    private ImageView imageView;
    private String imagePath;
    private String shotPath;
    private Context context;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Request code sent with the camera intent and checked again in onActivityResult.
     */
    private int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * EasyPermissions.hasPermissions needs all four of these granted before the camera can be
     * started.
     */
    private static String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera app writes the full image to the EXTRA_OUTPUT Uri, so the photo is loaded
        // from that path and not from data. Only a capture that succeeded becomes the note's photo.
        if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            imagePath = shotPath;
            Glide.with(context).load(imagePath).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.menu_note1, null);
        context = view.getContext();
        // SOFT_INPUT_ADJUST_PAN makes the keyboard pan the window instead of resizing it, so the
        // form's layout keeps its size while typing.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView textView = view.findViewById(R.id.note_time2);
        TextView dateView = view.findViewById(R.id.note_time);
        EditText editText = view.findViewById(R.id.note_edit);
        Button button = view.findViewById(R.id.note_yes);
        Button button2 = view.findViewById(R.id.note_no);
        imageView = view.findViewById(R.id.note_img);
        TextView textView2 = view.findViewById(R.id.note_photo);
        // The stamp is set only here and after a cancel or save; it does not advance while the
        // form stays open.
        dateView.setText(simpleDateFormat.format(new Date(System.currentTimeMillis())));
        // Resets the photo, the text and the stamp, and drops the pending photo path so the next
        // save has no image.
        button2.setOnClickListener(view -> {
            imageView.setVisibility(View.GONE);
            imagePath = null;
            editText.setText("");
            dateView.setText(simpleDateFormat.format(new Date(System.currentTimeMillis())));
        });
        textView2.setOnClickListener(view -> {
            if (EasyPermissions.hasPermissions(context, permissions)) {
                // Relax the VM policy so a file:// Uri can be handed to the camera app.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                // Every capture gets a new name, made from CSLG_Note, the current millisecond
                // count and .jpg, in the root of external storage.
                shotPath = Environment.getExternalStorageDirectory().getPath() + "/CSLG_Note"+ Calendar.getInstance().getTimeInMillis()+".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(shotPath)));
                // The result comes back to onActivityResult with request code 1.
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            } else {
                // If any permission is missing, this shows a dialog that points to the app
                // settings; nothing is requested at runtime.
                AppSettingsDialog.Builder builder1 = new AppSettingsDialog.Builder(this);
                builder1.setTitle("权限申请");
                builder1.setRationale("您没有授权应用所需的读写日历的相关权限，此功能无法运行。请打开应用设置以修改应用权限。");
                builder1.build().show();
            }
        });
        button.setOnClickListener(view -> {
            UiUtil.hideKeyboard(this.view);
            // A note needs text or a photo; an empty form only shows a toast. imagePath is set only
            // when a capture succeeds, so a cancelled capture does not count here.
            if (editText.getText().toString().length() > 0 || imagePath != null) {
                note n = new note();
                // The date comes from the visible stamp text, and the name from the note_time2
                // label rather than from user input. Week and start are not set, so this note's
                // row in NoteListAdapter gets no weekday line.
                n.setData(dateView.getText().toString());
                n.setName(textView.getText().toString());
                n.setText(editText.getText().toString());
                n.setImg(imagePath);
                // insertOrReplace writes the new row; the fields below are cleared only after it
                // returns.
                MyApplication.getDaoSession().getNoteDao().insertOrReplace(n);
                // Clearing the drawable before hiding the view stops the last photo from
                // reappearing on the next capture preview.
                imageView.setImageResource(0);
                imageView.setVisibility(View.GONE);
                imagePath = null;
                editText.setText("");
                dateView.setText(simpleDateFormat.format(new Date(System.currentTimeMillis())));
                ToastUtil.showShort("添加完成");
            } else {
                ToastUtil.showShort("无内容");
            }
        });
        return view;
    }

}
