/*
 * Resolves colour, dimension and integer resources through the Context passed to the constructor,
 * and feeds them to button calls from the com.dd.morphingbutton library. setupLinearProgress gives
 * a ProgressSimulator a finish callback that is a method reference on the same button, sets the
 * button up, then starts the simulated progress. setupIndeterminateProgress instead posts a call
 * on the button through a Handler to run 4000 ms later. Each of the three morph methods builds a
 * parameter object from a static factory, sets values on it and passes it to the button. The start
 * methods only delegate to the setup methods.
 */
package com.raltetia.cslggroup.ProgressButton;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;

import com.dd.morphingbutton.MorphingButton;
import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.dd.morphingbutton.impl.LinearProgressButton;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.UI.BaseActivity;

public class LinearProgressButtonUtil extends BaseActivity {
    /**
     * Every resource lookup goes through this context rather than through the activity this class
     * extends, so it must be set before any other method is called.
     */
    Context context;
    public LinearProgressButtonUtil(Context context){//带参数的构造器
        this.context = context;
    }
    /**
     * Uses the Resources.getColor overload that takes no theme, so the colour comes from the
     * resource value alone.
     */
    public int resolveColor(@ColorRes int color) {
        return context.getResources().getColor(color);
    }

    public int resolveDimen(@DimenRes int dimen) {
        // getDimension returns pixels as a float and the cast truncates, e.g. 56.7 px becomes 56.
        return (int) context.getResources().getDimension(dimen);
    }

    public int resolveInteger(@IntegerRes int integer) {
        return context.getResources().getInteger(integer);
    }

    /**
     * Only delegates, so calling either method gives the same result.
     */
    public void startLinearProgress(LinearProgressButton linearProgressBtn) {
        setupLinearProgress(linearProgressBtn);
    }
    public void setupLinearProgress(@NonNull final LinearProgressButton btnLinearProgress) {
        // for example only, in this case we use simulator to manage callbacks
        int initialCorners = resolveColor(R.color.colorAccent);
        int finalCorners = resolveColor(R.color.indigo_pink);
        int progressCornerRadius = resolveDimen(R.dimen.mb_corner_radius_4);
        int width = resolveDimen(R.dimen.mb_width_200);
        int height = resolveDimen(R.dimen.mb_height_56);
        int duration = resolveInteger(R.integer.mb_animation);

        // The finish callback is bound now to method b of this same button, so it runs on this
        // button once the simulator reaches 100.
        ProgressSimulator progressSimulator = new ProgressSimulator(btnLinearProgress::b);
        btnLinearProgress.a();
        // The six resolved values go in this order, with finalCorners before initialCorners; both
        // hold colours read above.
        btnLinearProgress.a(finalCorners, initialCorners, progressCornerRadius, width, height, duration);

        // The one-argument overload waits 500 ms before the first tick, so progress updates arrive
        // on this thread's Looper after this method has returned.
        progressSimulator.simulateProgress(btnLinearProgress);
    }
    /**
     * The no-argument Handler uses the calling thread's Looper, so this must run on a thread that
     * has one, such as the main thread.
     */
    public void setupIndeterminateProgress(@NonNull final IndeterminateProgressButton btnIndeterminate) {
        int mainColor = resolveColor(R.color.blueGray_400);
        int mainColor2 = resolveColor(R.color.blueGray_500);
        int darkBlue = resolveColor(R.color.blueGray_800);
        int accent = resolveColor(R.color.indigo_400);
        int finalCorners = resolveColor(R.color.indigo_pink);
        int progressCornerRadius = resolveDimen(R.dimen.mb_corner_radius_4);
        int width = resolveDimen(R.dimen.mb_width_200);
        int height = resolveDimen(R.dimen.mb_height_56);
        int duration = resolveInteger(R.integer.mb_animation);
        // for example only, in this case we use simulator to manage callbacks
        // simulate success progress
        new Handler().postDelayed(btnIndeterminate::b, 4000);

        // The delayed call posted above is queued first but fires 4000 ms later, so these two
        // setup calls on the button run before it.
        btnIndeterminate.a();
        btnIndeterminate.a(finalCorners, progressCornerRadius, width, height, duration, mainColor, mainColor2, darkBlue, accent);
    }

    /**
     * The duration comes from the caller rather than from the mb_animation resource. The
     * morph_circle_size dimension is used for two of the values and morph_circle_stroke for
     * another.
     */
    public void morphButton(MorphingButton btnMorph, int duration) {
        MorphingButton.f circle = MorphingButton.f.a();
        circle.d(duration);
        circle.c(resolveDimen(R.dimen.morph_circle_size));
        circle.g(resolveDimen(R.dimen.morph_circle_stroke));
        circle.e(resolveDimen(R.dimen.morph_circle_size));
        circle.a(resolveColor(R.color.morph_circle));
        circle.b(resolveColor(R.color.colorPrimaryDark));
        circle.a("登录");

        btnMorph.a(circle);
    }

    /**
     * Takes its duration from the mb_animation resource, and one mb_height_48 size for three
     * values. The drawable is passed as a raw resource id, not resolved through the context.
     */
    public void morphToIndeterminate(final IndeterminateProgressButton btnIndeterminate) {
        MorphingButton.f circle = MorphingButton.f.a();
        circle.d(resolveInteger(R.integer.mb_animation));
        int size = resolveDimen(R.dimen.mb_height_48);
        circle.c(size);
        circle.g(size);
        circle.e(size);
        circle.a(resolveColor(R.color.mb_gray3));
        circle.b(resolveColor(R.color.white));
        circle.f(R.drawable.cyclone);

        btnIndeterminate.a(circle);
    }
    /**
     * Only delegates to setupIndeterminateProgress.
     */
    public void startIndeterminateProgress(IndeterminateProgressButton btnIndeterminate) {
        setupIndeterminateProgress(btnIndeterminate);
    }

    /**
     * Same shape as morphToIndeterminate, but the duration comes from the caller and the colours
     * and drawable differ.
     */
    public void morphToIndeterminateWithColor(final IndeterminateProgressButton btnIndeterminate, int duration) {
        MorphingButton.f circle = MorphingButton.f.a();
        circle.d(duration);
        int size = resolveDimen(R.dimen.mb_height_48);
        circle.c(size);
        circle.g(size);
        circle.e(size);
        circle.a(resolveColor(R.color.greenA_800));
        circle.b(resolveColor(R.color.orange_500));
        circle.f(R.drawable.orange_blue);

        btnIndeterminate.a(circle);
    }

}
