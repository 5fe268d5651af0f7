/*
 * Launch screen that, after BaseActivity's setup, asks for storage and calendar permissions
 * through EasyPermissions with request code 1 and a rationale text. It then opens MainActivity and
 * finishes.
 */
package com.raltetia.cslggroup.UI;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.raltetia.cslggroup.MainActivity;

import pub.devrel.easypermissions.EasyPermissions;

// app启动页
public class SplashActivity extends BaseActivity {
    // 需要申请的权限
    static String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyPermissions.requestPermissions(this, "请授权以下权限:\n" +
                        "访问日历：设置上课提醒日程\n" +
                        "读写手机存储：自定义背景和头像等功能",
                1, permissions);

        // 跳转到主界面
        new Thread(() -> {
            // Runs on a new thread straight after the request is issued, so the switch to
            // MainActivity does not wait for the permission result.
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }).start();
    }
}
