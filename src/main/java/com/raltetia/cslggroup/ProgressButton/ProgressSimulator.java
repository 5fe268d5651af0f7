/*
 * Counts a progress value from 0 up to 100 in steps of 5 on a Handler and pushes each value to the
 * given button. The first step comes after a fixed interval and each later step after a random
 * delay. The listener is called once, when 100 is reached.
 */
package com.raltetia.cslggroup.ProgressButton;

import android.os.Handler;

import com.dd.morphingbutton.a;

import java.util.Random;

public class ProgressSimulator {
    private OnFinishedListener listener;
    private int progress;
    private Random random = new Random();

    public ProgressSimulator(OnFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * The progress field lives on the instance, so a new run on the same simulator starts again
     * from 0.
     */
    public void simulateProgress(final a progressBtn, final int interval) {
        progress = 0;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress += 5;
                progressBtn.setProgress(progress);
                // Since 100 is a multiple of 5, the value lands exactly on 100 after twenty ticks.
                // Only that tick skips the repost and calls the listener.
                if (progress < 100) {
                    // Reposts this same Runnable on the same Handler, so every tick runs on the
                    // Looper of the thread that started the run.
                    handler.postDelayed(this, randomStep());
                } else {
                    listener.onFinished();
                }
            }
        }, interval);
    }
//还有个带两个参数的函数simulateProgress(final a progressBtn, final int interval)
    //主要目的就是重载。调用这个其实就是调用上面那个函数，因为给interval赋值500，所以interval就是500，和上面一样的
    //进入上面那个函数
    //首先进度条progress=0，然后就是一个消息队列handler，一个runnable任务，Runnable接口只有一个run方法，是用来执行定义好的任务
    public void simulateProgress(final a progressBtn) {
        simulateProgress(progressBtn, 500);
    }

    private int randomStep() {
        // nextInt(100) gives 0 to 99, so each later tick waits under 100 ms and may wait 0.
        return random.nextInt(100);
    }

    public interface OnFinishedListener {
        /** Callbacks when simulation finished */
        void onFinished();
    }
}
