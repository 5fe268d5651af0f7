package com.raltetia.cslggroup;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.bean.student;

import org.robolectric.shadows.ShadowToast;

/** The school-hub screens as the app opens them; each screen is closed after its test, off the shared EventBus. */
abstract class HubHost extends AppHost {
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
}
