/*
 * Base of the Robolectric tests. Before each test it starts and resets StandIn, drops the shared
 * EventBus and installs the app on the device. Tests open screens through launch, which records
 * their controllers so closeScreens can take them down afterwards. waitUntil is the one loop that
 * moves the main looper and real time together. toasted and started build on it, and offline
 * switches StandIn's network off around a block.
 */
package com.raltetia.cslggroup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Device;
import standin.StandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test starts from: the stand-in server with its seed, and the app installed with a
 * certificate of the device's own (the signature check stays in force).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected Application app;
    /**
     * Filled by launch and emptied after each test, so screens from one test do not outlive it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void installApp() throws Exception {
        // start comes before reset, so the first test of a run also starts from the seed.
        StandIn.start();
        StandIn.reset();
        // a worker of the last test may have left the shared bus waiting for a main-looper message that the reset dropped
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the static field makes the next EventBus.getDefault() build a new bus with no
        // subscribers.
        bus.set(null, null);
        app = RuntimeEnvironment.getApplication();
        Device.install(app);
    }

    /**
     * Starts an activity as the app would, with its intent, through its whole start. The user leaves
     * it after the test, so that no screen stays on the shared EventBus.
     */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setClass fixes the component whatever the given intent named. setup takes the activity
        // through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void closeScreens() {
        // Steps in reverse order of the start, so each screen's pause, stop and destroy handlers
        // run.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /** The text of the latest toast (the app's toasts carry it in their own view), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is looked up in the toast's own view by R.id.toast_text, so a toast built
        // without that view throws here.
        return toast == null ? null : text(toast.getView().findViewById(R.id.toast_text));
    }

    /** Waits for the app's toast with this text. */
    protected static void toasted(String text) {
        // Only an exact match of the latest toast counts; an earlier toast with the text does not.
        waitUntil(() -> text.equals(toast()));
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /**
     * Lets worker threads talk to the stand-in while the main looper runs, until the condition holds.
     * The clock moves 50 ms a step, 6 s at most: MainActivity's signature check ends the process at 10 s.
     * A slow machine gets 30 s of real time; past the clock's 6 s the looper runs only what is due.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // Checked before any sleep, so a condition that already holds returns at once.
        boolean met = condition.getAsBoolean();
        long end = System.currentTimeMillis() + 30_000;
        for (int i = 0; !met && System.currentTimeMillis() < end; i++) {
            try {
                // The real sleep gives worker threads time to reach StandIn between looper steps.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Steps below 120 move the clock 50 ms each, 120 × 50 ms = 6 s in all. Later steps
            // pass 0, so only tasks already due run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 120 ? 50 : 0));
            met = condition.getAsBoolean();
        }
        // Fails with "timed out" when 30 s of real time pass without the condition holding.
        assertTrue("timed out", met);
    }

    /** The next activity that the app started. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next intent that the app started for the given screen, passing over the others (permission requests...). */
    protected Intent nextStarted(Class<? extends Activity> type) {
        // Each call takes intents off the queue, so the skipped ones are gone for later calls.
        for (Intent intent; (intent = nextStarted()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                return intent;
        return null;
    }

    /** Waits for the app to start the given screen; the intent it started it with. */
    protected Intent started(Class<? extends Activity> type) {
        // A one-slot array lets the lambda hand the found intent out.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(type)) != null);
        return next[0];
    }

    /** Runs {@code steps} with the network down: the proxy closes each connection unanswered. */
    protected static void offline(Runnable steps) {
        StandIn.down(true);
        try {
            steps.run();
        } finally {
            StandIn.down(false);
        }
    }
}
