/*
 * Lets a logged-in student publish a text post with an optional image picked from the gallery. A
 * tap on the progress button checks for a local student row and non-empty text. A worker thread
 * then checks the blacklist grade and submits. The outcome returns as an EventMessage tagged
 * "Talk_submit" with code 1 (posted), 2 (failed) or 3 (blacklisted), and onMessageEvent handles it
 * on the main thread. The image path comes from the gallery result and is read by the worker at
 * submit time, so the activity stays registered with EventBus from onCreate to onDestroy.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.dd.morphingbutton.impl.LinearProgressButton;
import com.raltetia.cslggroup.ProgressButton.LinearProgressButtonUtil;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.UI.MessageDialog;
import com.raltetia.cslggroup.Util.UiUtil;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.bean.student;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.event.EventMessage;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Talk_submit extends BaseActivity {
    private ImageView imageView;
    private EditText contentEditText;
    /**
     * Snapshot of the EditText taken on the main thread just before the worker starts, so the
     * worker never reads the view.
     */
    private String talkContent;
    /**
     * Set only in onActivityResult and passed to submitTalk as it stands; it stays null until a
     * picked image yields a path.
     */
    private String imagePath;
    /**
     * These four are copied from the first student row by loadStudentInfo on every tap and read by
     * the worker thread.
     */
    private String studentName;
    private String studentGender;
    private String studentCollege;
    private String studentNumber;

    /**
     * Takes the identity from the first row of the local student table. When the table is empty it
     * returns false and leaves the fields as they were, which the click handler treats as not
     * logged in.
     */
    @SuppressLint("HandlerLeak")
    private boolean loadStudentInfo() {
        List<student> studentList = MyApplication.getDaoSession().getStudentDao().loadAll();
        if(studentList.size()!=0){
            studentNumber=studentList.get(0).getXh();
            studentName=studentList.get(0).getXm();
            studentGender=studentList.get(0).getXb();
            studentCollege=studentList.get(0).getXy();
            return true;
        }else {
            return false;
        }
    }

    @SuppressLint("HandlerLeak")
    public void initViews(){
        LinearProgressButton linearProgressButton =findViewById(R.id.pub);
        imageView=findViewById(R.id.imageView);
        // Placeholder shown until a picked image decodes; onActivityResult clears it so it does
        // not sit behind the bitmap.
        imageView.setBackgroundResource(R.drawable.upload);
        contentEditText=findViewById(R.id.content);
        //进度按钮
        LinearProgressButtonUtil linearProgressButtonUtil=new LinearProgressButtonUtil(MyApplication.getAppContext());

        linearProgressButton.setOnClickListener(v -> {
            UiUtil.hideKeyboard(v);
            // The login check comes before the content check, so a user without a student row sees
            // the login toast even with empty text.
            if(loadStudentInfo()){
                if(contentEditText.length()>0){
                    talkContent=contentEditText.getText().toString();
                    // Only a button whose label is still "发布" starts a submit; with any other
                    // label the tap does nothing.
                    if(linearProgressButton.getText().equals("发布")){
                        linearProgressButtonUtil.startLinearProgress(linearProgressButton);
                        // Network calls run off the main thread. Results go back through EventBus
                        // because this thread must not touch views.
                        new Thread(()-> {
                            // Grade 0 means the student may post. Any other grade skips the submit
                            // entirely and posts code 3.
                            if (SchoolDataFetcher.getBlacklistGrade(studentNumber) == 0) {
                                try {
                                    boolean flag = TalkApi.submitTalk(imagePath, studentName, studentNumber, talkContent, studentCollege, studentGender);
                                    if (flag) {
                                        EventBus.getDefault().post(new EventMessage("Talk_submit", 1, null));
                                    } else {
                                        EventBus.getDefault().post(new EventMessage("Talk_submit", 2, null));
                                    }
                                } catch (IOException e) {
                                    // An IOException is reported the same way as a rejected
                                    // submit, as code 2.
                                    e.printStackTrace();
                                    EventBus.getDefault().post(new EventMessage("Talk_submit", 2, null));
                                }
                            } else {
                                EventBus.getDefault().post(new EventMessage("Talk_submit", 3, null));
                            }
                        }).start();
                    }
                }else {
                    ToastUtil.showShort("随便说点啥吧！");
                }
            }else {
                ToastUtil.showShort("请先完成登录！");
            }
        });
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent,1);
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获取返回的文件
        if(requestCode==1 && resultCode==RESULT_OK && data!=null){
            // The returned content URI is turned into a file-system path through the MediaStore
            // DATA column.
            Uri uri = data.getData();
            // 通过ContentProvider查询文件路径
            ContentResolver resolver = this.getContentResolver();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = resolver.query(uri,proj,null,null,null);
            // No cursor or no row: the picked item has no file, and the earlier pick stays.
            if (cursor == null) return;
            //获取文件路径
            if (cursor.moveToFirst()) imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
            // Closed after the single read.
            cursor.close();
            // Null when no row was found on any pick so far; an empty path is skipped as well.
            if(imagePath!=null){
                if(imagePath.length()>0){
                    // decodeFile returns null for an unreadable or non-image file. In that case
                    // the placeholder stays, but imagePath keeps the queried path and is still
                    // what gets submitted.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if(bitmap!=null){
                        // Resource 0 removes the upload placeholder background so only the bitmap
                        // shows.
                        imageView.setBackgroundResource(0);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk_submit);
        // Registered before initViews so the subscriber is live before any tap can start a worker.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so events posted by a still-running worker are not delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread. Only events tagged "Talk_submit" are handled, and each code maps to
     * one outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if(message.getTag().equals("Talk_submit")){
            if(message.getCode()==1){
                contentEditText.setText("");
                ToastUtil.showShort("发布成功！");
                // Result code 1 tells the calling screen a post was published.
                setResult(1,new Intent());
                finish();
            }
            if(message.getCode()==2){
                ToastUtil.showShort("发布失败！");
            }
            if(message.getCode()==3){
                MessageDialog messageDialog=new MessageDialog(this);
                messageDialog.build();
                messageDialog.reset();
                messageDialog.setTitle("黑名单");
                messageDialog.setMessage("您曾经在软件平台发布过恶意言论，现已将您列入黑名单，您无权发布相关动态！如需解除黑名单请联系管理员！");
                // The positive button opens the contact page for the fixed key; the negative
                // button below closes this screen.
                messageDialog.setPositiveButton("联系", R.color.black,v -> {
                    openQqQrCode("yAjjLcdxBN2xNLvNBoCF1aB29papAvqy");
                });
                messageDialog.setNegativeButton("取消", R.color.black,v -> {
                    finish();
                });
                messageDialog.show();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return  super.onOptionsItemSelected(item);
    }
    /**
     * Appends the key to a URL-encoded query inside a custom-scheme URI and starts it. If no
     * installed app handles that scheme, startActivity throws, and the catch shows a toast asking
     * the user to install the client instead of crashing.
     */
    public void openQqQrCode(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort("请安装QQ客户端！");
        }
    }
}
