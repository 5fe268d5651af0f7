// Stands in for ImmersionBar (com.gyf.barlibrary, not served), under the short name the code uses: status-bar settings on an activity's window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class d {
    private Activity activity;
    private boolean darkFont;
    private View titleBar, padded;

    private d(Activity activity) {
        this.activity = activity;
    }

    /** the bar of this activity */
    public static d a(Activity activity) {
        return new d(activity);
    }

    /** dark status-bar icons and text */
    public d a(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** a view drawn under the status bar, padded down by its height */
    public d a(View view) {
        titleBar = view;
        return this;
    }

    /** applies the settings: transparent status bar, its font, and the title bar under it */
    public void b() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (titleBar != null) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons are set only through the system flag, where the library also tries MIUI's and
        // Flyme's own calls on older builds.
        if (darkFont && ImmersionBar.f()) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        if (titleBar != null && titleBar != padded) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            if (lp != null && lp.height > 0) lp.height += height;
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            padded = titleBar;
        }
    }

    /** lets go of the activity */
    public void a() {
        activity = null;
        titleBar = padded = null;
    }
}
