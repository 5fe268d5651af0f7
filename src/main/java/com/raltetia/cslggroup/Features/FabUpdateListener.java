package com.raltetia.cslggroup.Features;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Moves one action button along its circle around the expand button and scales it with the
 * animated fraction (rawY is the full radius, dy the full size).
 */
class FabUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final Lost_found activity;
    private final FloatingActionButton view;

    FabUpdateListener(Lost_found activity, FloatingActionButton view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.circleRadius = (int) (activity.rawY * value);
        params.width = (int) (activity.dy * value);
        params.height = (int) (activity.dy * value);
        view.setLayoutParams(params);
    }
}
