/*
 * Creates the immersionBar object from d with this activity before the superclass onCreate runs,
 * and calls its a() after onDestroy if it is set.
 */
package com.raltetia.cslggroup.UI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.d;

public class BaseActivity extends AppCompatActivity {

    protected d immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersionBar = d.a(this);
        immersionBar.a(true);
        immersionBar.b();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null)
            immersionBar.a();
    }
}
