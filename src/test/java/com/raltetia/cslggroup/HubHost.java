package com.raltetia.cslggroup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.bean.student;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The school-hub screens as the app opens them; each screen is closed after its test, off the shared EventBus. */
@ConscryptMode(ConscryptMode.Mode.OFF)   // the stand-in's https needs the JDK's own TLS
abstract class HubHost extends AppHost {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** The student row that an academic-system login stores. */
    protected static void signedIn(String xh, String xm, String xb, String xy) {
        MyApplication.getDaoSession().getStudentDao().insertOrReplace(new student(xh, xm, xb, "", xy, "", "", "", "", "", ""));
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The list left at its end, as a finger leaves it there. */
    protected static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
        int n = list.getCount();
        screen.onScroll(list, 0, n, n);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The list's rows, its footers left out. */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    /** Waits for the app's toast (its own layout) with this text. */
    protected static void toasted(String text) {
        waitUntil(() -> {
            android.widget.Toast t = ShadowToast.getLatestToast();
            return t != null && text.equals(text(t.getView().findViewById(R.id.toast_text)));
        });
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
