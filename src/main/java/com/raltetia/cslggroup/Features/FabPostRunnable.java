/*
 * The width is read only after layout, because before layout the measured width is 0, and
 * FabUpdateListener's size multiplier would then keep the buttons invisible.
 */
package com.raltetia.cslggroup.Features;

/**
 * Runs once the expand button is laid out: its size (buttonWidth) is the full size of the fanned
 * buttons.
 */
class FabPostRunnable implements Runnable {
    private final Lost_found activity;

    FabPostRunnable(Lost_found activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.buttonWidth = activity.ab_expand.getMeasuredWidth();
    }
}
