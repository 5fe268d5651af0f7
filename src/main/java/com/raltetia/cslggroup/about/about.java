/*
 * Activity showing the about layout. Its toolbar's navigation button finishes the screen, and one
 * text view shows the version name that AppInfo reads for this package.
 */
package com.raltetia.cslggroup.about;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.raltetia.cslggroup.Util.AppInfo;

/**
 * About (drawer item 9): shows the installed version name.
 */
public class about extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.about_toolbar);
        // The navigation icon closes this screen instead of opening the drawer.
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView version = findViewById(R.id.about_version);
        version.setText(AppInfo.getVersionName(this));
    }
}
