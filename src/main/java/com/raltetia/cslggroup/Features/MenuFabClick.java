/*
 * Builds a fresh AnimatorSet on each tap from Lost_found.createAnimator for three button and group
 * pairs. It stores the set on the activity so the next tap can check whether it is still running.
 */
package com.raltetia.cslggroup.Features;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * The expand button fans the three action buttons out, or folds them back when they are shown.
 */
class MenuFabClick implements View.OnClickListener {
    private final Lost_found activity;

    MenuFabClick(Lost_found activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Lost_found a = activity;
        // Taps made while an animation runs are ignored, so a fan-out and a fold never overlap.
        if (a.animatorSet != null && a.animatorSet.isRunning()) return;
        // The first group's visibility stands for all three groups when choosing between fanning
        // out and folding.
        boolean hide = a.group.getVisibility() == View.VISIBLE;
        a.animatorSet = new AnimatorSet();
        a.animatorSet.playTogether(a.createAnimator(a.ab_contact, hide, a.group, 0),
                a.createAnimator(a.ab_lost, hide, a.group2, 1), a.createAnimator(a.ab_found, hide, a.group3, 2));
        a.animatorSet.start();
    }
}
