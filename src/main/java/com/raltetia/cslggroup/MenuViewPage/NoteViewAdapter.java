/*
 * Gives a view pager three fixed pages, created once in the constructor. Page 0 is today's note
 * list (menu_Fragment2), page 1 is the new-note form (menu_Fragment1) and page 2 is the pushed
 * member card (menu_Fragment3).
 */
package com.raltetia.cslggroup.MenuViewPage;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoteViewAdapter extends FragmentStatePagerAdapter {

    /**
     * Its order sets the page order, and getCount is its size, which is three.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public NoteViewAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
        fragments.add(new menu_Fragment2());
        fragments.add(new menu_Fragment1());
        fragments.add(new menu_Fragment3());
    }

    // Pages are kept alive; nothing is destroyed when swiping away.
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the same instance every time, so a page's fields and listeners last for the
        // adapter's lifetime.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
