/*
 * One listener exists per action button. On every frame it rewrites that button's circle radius
 * and size from the animator's value, so the button slides out from the expand button while it
 * grows.
 */
package com.raltetia.cslggroup.Features;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Moves one action button along its circle around the expand button and scales it with the
 * animated fraction (maxRadius is the full radius, buttonWidth the full size).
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
        // The cast needs a float value. For example, at 0.5 with maxRadius 200 and buttonWidth 56,
        // the radius becomes 100 and the size 28.
        float value = (float) animation.getAnimatedValue();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.circleRadius = (int) (activity.maxRadius * value);
        params.width = (int) (activity.buttonWidth * value);
        params.height = (int) (activity.buttonWidth * value);
        // setLayoutParams requests a new layout; changing the params object alone would not move
        // the button.
        view.setLayoutParams(params);
    }
}
