/*
 * Both calls happen in one run, views first and listeners second, on the thread this runnable is
 * posted to.
 */
package com.raltetia.cslggroup.Features;

/**
 * Posted from onCreate when a network is there: wires the lookup form.
 */
class DormRunnable implements Runnable {
    private final DormitoryIP activity;

    DormRunnable(DormitoryIP activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initViews();
        activity.initListeners();
    }
}
