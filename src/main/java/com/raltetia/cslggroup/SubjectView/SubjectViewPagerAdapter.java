/*
 * Supplies a fixed set of twenty week pages to a ViewPager. The constructor creates every page up
 * front, and getItem returns them by position.
 */
package com.raltetia.cslggroup.SubjectView;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager对应的适配器
 */
public class SubjectViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public SubjectViewPagerAdapter(FragmentManager fm, int weekMax) {
        super(fm, weekMax);
        // 序号等于weekMax的页面直接加载，其余页面懒加载
        for (int i = 0; i < 20; i++) {
            // Index weekMax gets a SubjectFragment and every other index a
            // SubjectFragmentLazyLoad; a weekMax outside 0 to 19 leaves all pages lazy.
            if(i != weekMax){
                fragments.add(i, new SubjectFragmentLazyLoad());
            }else {
                fragments.add(i, new SubjectFragment());
            }

        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The same stored instance comes back on every call, so each page keeps its fragment
        // object.
        return fragments.get(position);
    }

    // 不销毁页面
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) { }

}
