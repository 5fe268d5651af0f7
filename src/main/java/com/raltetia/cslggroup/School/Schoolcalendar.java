/*
 * Shows the school calendar screen. It has a toolbar with an up arrow, a calendar image loaded
 * with Glide that opens a web page when tapped, and a text read from the default shared
 * preferences under the key "xl". onOptionsItemSelected handles the up arrow by finishing the
 * activity.
 */
package com.raltetia.cslggroup.School;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;

import java.util.Objects;

public class Schoolcalendar extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Toolbar toolbar=findViewById(R.id.toolbar_cal);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so requireNonNull only throws if no
        // action bar is present. A missing bar then fails right here instead of later on a null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        loadCalendarText();
        ImageView imageView=findViewById(R.id.imageView_cal);
        String url="http://203.0.113.1/schoolPhotos/2020-2021-1.png";
        Glide.with(this).load(url).into(imageView);
        imageView.setOnClickListener(v->{
            Uri uri=Uri.parse("http://wx.cslg.edu.cn/h5/xlcx");
            startActivity(new Intent(Intent.ACTION_VIEW,uri));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadCalendarText(){
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(Schoolcalendar.this);
        SharedPreferences.Editor editor=defaultPreferences.edit();
        // When the key is absent the default is an empty string, so the text view is just left
        // blank.
        String xl=defaultPreferences.getString("xl","");
        editor.apply();
        TextView xl_a=findViewById(R.id.xl_cc3);
        xl_a.setText(xl);
    }

}
