package com.raltetia.cslggroup.Features;

import android.animation.Animator;
import android.view.View;

import androidx.constraintlayout.widget.Group;

/**
 * Shows the button's group when its animation starts, and hides it at the end of a fold (b).
 */
class AnimatorEndListener extends Lost_found.EmptyAnimatorListener {
    private final Group group;
    private final boolean b;

    AnimatorEndListener(Lost_found activity, Group group, boolean b) {
        activity.super();
        this.group = group;
        this.b = b;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        group.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (b) {
            group.setVisibility(View.GONE);
        }
    }
}
