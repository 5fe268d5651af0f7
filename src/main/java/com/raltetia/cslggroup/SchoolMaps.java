/*
 * Shows two campus maps as swipeable pages under a tab bar, with an up arrow in the toolbar that
 * closes the screen. onCreate sets the layout and toolbar, then setupViewPager fills a
 * SectionsPagerAdapter with the two map fragments. It then links the TabLayout to the ViewPager,
 * which takes tab labels from the adapter's page titles. After that, setTabSidePadding reaches
 * into TabLayout's tab strip by reflection to give each tab equal width and fixed side margins.
 */
package com.raltetia.cslggroup;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.raltetia.cslggroup.School.Map_one;
import com.raltetia.cslggroup.School.Map_two;
import com.raltetia.cslggroup.UI.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.Objects;

@SuppressLint("Registered")
public class SchoolMaps extends BaseActivity {

    private TabLayout tabLayout;

    private void setupViewPager() {
        ViewPager viewPager = findViewById(R.id.school_viewPager);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new Map_one(), "东南校区");
        adapter.addFragment(new Map_two(), "东湖校区");
        viewPager.setAdapter(adapter);

        // Linking creates one tab per page from getPageTitle, so the adapter must already be set
        // on the ViewPager.
        tabLayout.setupWithViewPager(viewPager);
        //TabLayout的指示器的颜色
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));

        viewPager.setCurrentItem(0);

        // Posted so it runs on a later pass of the main loop, after setupWithViewPager has added
        // the tab views to the strip.
        tabLayout.post( () -> {
            //每个标签左右各留30dp的外边距
            setTabSidePadding(tabLayout,30,30);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Toolbar toolbar = findViewById(R.id.map_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // requireNonNull throws if there is no action bar; setSupportActionBar just above supplies
        // one from the toolbar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.school_maps_tabLayout);

        setupViewPager();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //返回主界面
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This reads TabLayout's private field "slidingTabIndicator" by reflection. Where the TabLayout
     * in use has no field of that name, the tabs keep their own padding.
     */
    public void setTabSidePadding(TabLayout tabLayout, int leftDip, int rightDip) {
        Class tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout slidingTabIndicator = null;
        try {
            slidingTabIndicator = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }

        // Dips become pixels using the system display metrics; e.g. 30 dp at density 2.0 gives 60
        // px, cast down to an int.
        int leftPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int rightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        // Each tab gets width 0 with weight 1, so all tabs split the strip's width equally once
        // the side margins are taken out.
        for (int i = 0; i < slidingTabIndicator.getChildCount(); i++) {
            View tabView = slidingTabIndicator.getChildAt(i);
            //清空原先设置的内边距
            tabView.setPadding(0, 0, 0, 0);
            //为每个标签设置左右外边距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftPx;
            params.rightMargin = rightPx;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }
}
