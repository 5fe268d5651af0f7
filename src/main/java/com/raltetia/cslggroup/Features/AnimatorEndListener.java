/*
 * Listener attached to one fan-out animator. It shows a ConstraintLayout Group for the whole
 * animation and removes the group from the layout only after a fold has finished.
 */
package com.raltetia.cslggroup.Features;

import android.animation.Animator;
import android.view.View;

import androidx.constraintlayout.widget.Group;

/**
 * Shows the button's group when its animation starts, and hides it at the end of a fold (reverse).
 */
class AnimatorEndListener extends Lost_found.EmptyAnimatorListener {
    private final Group group;
    private final boolean reverse;

    AnimatorEndListener(Lost_found activity, Group group, boolean reverse) {
        // Lost_found.EmptyAnimatorListener is an inner class, so its constructor needs an
        // enclosing Lost_found instance, and this qualified super call supplies one.
        activity.super();
        this.group = group;
        this.reverse = reverse;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        group.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Unfolding leaves the group visible, so only a fold hides the buttons, and only once they
        // have shrunk.
        if (reverse) {
            group.setVisibility(View.GONE);
        }
    }
}
