/*
 * Shows four contact buttons, each of which opens a QQ chat with a fixed account number through
 * the mqqwpa deep link, or shows a toast asking the user to install the client when it is missing.
 * It uses the same toolbar back arrow as the other screens.
 */
package com.raltetia.cslggroup.LostAndFound;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.QqUtil;
import com.raltetia.cslggroup.Util.ToastUtil;

import java.util.Objects;

public class chat extends BaseActivity {
    private void setupContactButtons() {
        Button contact1 = findViewById(R.id.contact1);
        Button contact2 = findViewById(R.id.contact2);
        Button contact3 = findViewById(R.id.contact3);
        Button contact4 = findViewById(R.id.contact4);

        // Each button is tied to one fixed account number passed to openQqChat.
        contact1.setOnClickListener(view -> openQqChat("100000001"));
        contact2.setOnClickListener(view -> openQqChat("100000002"));
        contact3.setOnClickListener(view -> openQqChat("100000003"));
        contact4.setOnClickListener(view -> openQqChat("100000004"));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // 设置返回值并给上一个页面
            setResult(Activity.RESULT_OK);
            // 释放资源并退出当前 Activity
            super.onDestroy();
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatting);

        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);//显示返回箭头
        setupContactButtons();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        if (menuItem.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    public void openQqChat(String qqNum) {
        // Checking for the client first avoids startActivity throwing ActivityNotFoundException
        // when no app handles the mqqwpa scheme.
        if (QqUtil.isQqInstalled(this)) {
            // The uin parameter carries the target account, and chat_type=wpa selects a direct
            // chat window.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum + "&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else {
            ToastUtil.showShort("请安装QQ客户端");
        }
    }

}
