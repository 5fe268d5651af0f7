/*
 * Shows the first-run layout; its button closes the screen and then shows a long toast asking the
 * user to grant the required permissions.
 */
package com.raltetia.cslggroup;

import android.os.Bundle;
import android.widget.Button;

import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.ToastUtil;

public class newStudent extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_run);

        Button button_first_run = findViewById(R.id.button_first_run);
        button_first_run.setOnClickListener(view -> {
            finish();
            ToastUtil.showLong("请务必授权相关权限！");
        });
    }
}
