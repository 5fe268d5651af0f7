/*
 * Form screen that sends a new club's name, adviser, contact number and introduction in one
 * SubmitClient call. The click handler validates the fields on the main thread, clears canSubmit
 * and hands the strings to a worker thread. The worker's boolean result either closes the screen
 * or re-enables submitting.
 */
package com.raltetia.cslggroup.School;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.ToastUtil;
import com.raltetia.cslggroup.network.SubmitClient;

import java.util.Objects;

public class club_submit extends BaseActivity {
    /**
     * Cleared while a submit is being sent and kept cleared after it succeeds; a failed submit
     * sets it again, so it can be retried.
     */
    private boolean canSubmit=true;
    public void initViews(){
        TextView submit=findViewById(R.id.submit);
        EditText clubName=findViewById(R.id.club_name);
        EditText adviser=findViewById(R.id.adviser);
        EditText qq=findViewById(R.id.qq);
        EditText introduction=findViewById(R.id.introduction);
        submit.setOnClickListener(v -> {
            if(canSubmit){
                // All four strings are read on the main thread before the worker starts, so the
                // worker works on fixed copies.
                String clubName_sub=clubName.getText().toString();
                String adviser_sub=adviser.getText().toString();
                String qq_sub=qq.getText().toString();
                String introduction_sub=introduction.getText().toString();
                // The contact field needs at least 8 characters (7 fails), and adviser and club
                // name must be non-empty.
                boolean qq_ok=qq.length()>7;
                boolean adviser_ok=adviser.length()>0;
                boolean clubName_ok=clubName.length()>0;
                // Non-short-circuit & evaluates all three flags; with plain booleans the result is
                // the same as &&.
                if(qq_ok&adviser_ok&clubName_ok){
                    // The introduction needs at least 11 characters; exactly 10 is rejected.
                    if(introduction.length()>10){
                        // Cleared before the thread starts, so a second tap while the request is
                        // pending gets the "请勿连续提交" toast.
                        canSubmit=false;
                        new Thread(()->{
                            boolean flag=SubmitClient.submitClub(clubName_sub,adviser_sub,qq_sub,introduction_sub);
                            if(flag){
                                finish();
                                ToastUtil.showShort("提交成功！");
                            }
                            else{
                                canSubmit=true;
                                ToastUtil.showShort("提交失败！");
                            }
                        }).start();
                    }else {
                        ToastUtil.showShort("介绍必须大于10个字！");
                    }
                }else {
                    ToastUtil.showShort("信息填写不完善！");
                }
            }else {
                ToastUtil.showShort("请勿连续提交！");
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_submit);
        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return  super.onOptionsItemSelected(item);
    }
}
