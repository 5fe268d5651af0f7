// Stands in for youth banner 1.4's Banner (com.youth.banner, not served): pages of images shown through an ImageLoader, with dots, titles and autoplay.
package com.youth.banner;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /** styles: dots only, dots with the page's title */
    private static final int DOTS = 1, DOTS_TITLE = 5, CENTER = 6;

    private final ViewPager pager;
    private final TextView title;
    private final LinearLayout dots;
    private int style = DOTS, delay = 2000;
    private ImageLoader loader;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private boolean autoPlay = true;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Autoplay in this stub jumps from the last page straight back to the first and keeps
            // running while the banner is touched, whereas youth banner 1.4 loops through extra
            // edge pages and pauses autoplay during a touch.
            if (images.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, delay);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        addView(bar, new LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        bar.addView(title, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        dots = new LinearLayout(context);
        bar.addView(dots, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { mark(position); }
        });
    }

    /** style: 1 dots, 5 dots and titles */
    public Banner a(int bannerStyle) { style = bannerStyle; return this; }
    /** where the dots sit: 6 centre, otherwise at the end */
    public Banner c(int gravity) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
        lp.weight = gravity == CENTER ? 0 : 1;
        ((LinearLayout) dots.getParent()).setGravity(gravity == CENTER ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        return this;
    }
    public Banner a(ImageLoader imageLoader) { loader = imageLoader; return this; }
    public Banner b(List<?> imageList) { images = imageList; return this; }
    public Banner a(List<String> titleList) { titles = titleList; return this; }
    public Banner a(boolean auto) { autoPlay = auto; return this; }
    /** ms between pages */
    public Banner b(int ms) { delay = ms; return this; }

    /** builds the pages and starts playing */
    public Banner a() {
        final List<ImageView> views = new ArrayList<>();
        for (Object image : images) {
            ImageView view = loader.createImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loader.displayImage(getContext(), image, view);
            views.add(view);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return views.size(); }
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        dots.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = dp(4);
            dots.addView(dot, lp);
        }
        // In this stub only style 5 shows titles and every other value shows the dots, whereas
        // youth banner 1.4 has styles that show no indicator or a page number instead.
        title.setVisibility(style == DOTS_TITLE ? VISIBLE : GONE);
        mark(0);
        removeCallbacks(next);
        if (autoPlay) postDelayed(next, delay);
        return this;
    }

    private void mark(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        title.setText(position < titles.size() ? titles.get(position) : null);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }
}
