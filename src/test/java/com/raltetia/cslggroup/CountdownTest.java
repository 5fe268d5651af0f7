/*
 * Exercises the countdown list screen time and its editor add_event against the greendao event
 * table, read through events(). storeEvent seeds rows with a name, a date from inDays, a type and
 * a pinned flag. The list header shows one event, the pinned one when there is one, in wording
 * chosen by its type. The editor adds a new event when opened with an empty intent and edits one
 * when given action 1 and an event; the list is relaunched after each save to see the stored
 * result.
 */
package com.raltetia.cslggroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltetia.cslggroup.Countdown.add_event;
import com.raltetia.cslggroup.Countdown.time;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.bean.event;
import com.raltetia.cslggroup.greendao.eventDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The countdown list and its editor. */
public class CountdownTest extends HomeHost {
    /**
     * Returns the DAO from the app's shared session, so reads see what the screens wrote.
     */
    private static eventDao events() {
        return MyApplication.getDaoSession().getEventDao();
    }

    @Test
    public void anEventAddedFromTheListIsStoredAndHeadsIt() {
        time list = fromMenu(4, time.class);
        // An empty list hides the unit label.
        assertEquals(View.GONE, list.findViewById(R.id.tv_add_unit).getVisibility());
        list.findViewById(R.id.add).performClick();
        add_event editor = launch(add_event.class, nextStarted());
        ((EditText) editor.findViewById(R.id.editTextTextPersonName)).setText("相识纪念");
        ((EditText) editor.findViewById(R.id.editTextTextPersonName2)).setText("那天下雨");
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        // The new event is the first stored row; its remark is stored in bz and its date defaults
        // to today.
        event stored = events().loadAll().get(0);
        assertEquals("那天下雨", stored.getBz());
        assertEquals(inDays(0), stored.getDate());

        list = launch(time.class, new Intent());
        assertEquals("相识纪念", text(list, R.id.time_name));
        // An event dated today counts up, shown with the 第 label and 0 days.
        assertEquals("第", text(list, R.id.tv_add_label));
        assertEquals("0", text(list, R.id.time_days));
        assertEquals(1, ((ListView) list.findViewById(R.id.eventList)).getAdapter().getCount());
    }

    @Test
    public void editingShowsTheEventByItsTypeAndSavesAnotherType() {
        // A type 2 event, ten days ahead and not pinned.
        storeEvent("考研", inDays(10), 2, 0);
        time list = launch(time.class, new Intent());
        assertEquals("考研仅剩", text(list, R.id.time_name));
        tapItem(list.findViewById(R.id.eventList), 0);
        add_event editor = launch(add_event.class, nextStarted());
        assertEquals("考研仅剩", text(editor, R.id.tv_summary));
        // The editor shows the same summary and the 10 days left.
        assertEquals("10天", text(editor, R.id.tv_days));

        // Radio button 2 stores select 1 and switches the wording to the birthday form.
        editor.findViewById(R.id.radioButton_2).performClick();
        assertEquals("距离考研的生日还有", text(editor, R.id.tv_summary));
        editor.findViewById(R.id.save).performClick();
        // Saving updates the existing row, so there is still one event.
        assertEquals(1, events().count());
        assertEquals(1, events().loadAll().get(0).getSelect());
        list = launch(time.class, new Intent());
        assertEquals("距离考研生日还有", text(list, R.id.time_name));
        assertEquals("10", text(list, R.id.time_days));
        // The birthday wording hides the 第 label.
        assertEquals(View.GONE, list.findViewById(R.id.tv_add_label).getVisibility());
    }

    @Test
    public void pinningAnEventUnpinsTheOtherAndPutsItInTheHeader() {
        // Pinned (last argument 1) and in the past, yet it heads the list over the upcoming exam.
        storeEvent("开学", inDays(-90), 0, 1);
        event exam = storeEvent("期末考试", inDays(20), 2, 0);
        assertEquals("开学", text(launch(time.class, new Intent()), R.id.time_name));
        add_event editor = launch(add_event.class, new Intent().putExtra("action", 1).putExtra("event", exam));
        editor.findViewById(R.id.topEvent).performClick();
        editor.findViewById(R.id.save).performClick();
        // After the save, exactly one row is pinned.
        assertEquals(1, events().queryBuilder().where(eventDao.Properties.Zd.eq(1)).count());
        assertEquals("期末考试仅剩", text(launch(time.class, new Intent()), R.id.time_name));
    }

    @Test
    public void deletingNeedsALongPress() {
        event e = storeEvent("考研", inDays(10), 2, 0);
        add_event editor = launch(add_event.class, new Intent().putExtra("action", 1).putExtra("event", e));
        View delete = editor.findViewById(R.id.button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // A plain click deletes nothing.
        delete.performClick();
        assertEquals(1, events().count());
        delete.performLongClick();
        assertEquals(0, events().count());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void noMoreThanElevenEventsAreAddedButEditingStaysOpen() {
        for (int i = 0; i < 10; i++) storeEvent("事件" + i, inDays(i), 2, 0);
        for (String name : new String[]{"第十一个", "第十二个"}) {
            add_event editor = launch(add_event.class, new Intent());
            ((EditText) editor.findViewById(R.id.editTextTextPersonName)).setText(name);
            editor.findViewById(R.id.save).performClick();
        }
        // The eleventh event is stored and the twelfth is refused with the limit toast.
        assertEquals(11, events().count());
        assertTrue(toast().startsWith("事件添加已到上限"));

        // At the limit, editing an existing event still saves.
        add_event editor = launch(add_event.class, new Intent().putExtra("action", 1).putExtra("event", events().loadAll().get(0)));
        ((EditText) editor.findViewById(R.id.editTextTextPersonName)).setText("改名");
        editor.findViewById(R.id.save).performClick();
        assertEquals("改名", events().loadAll().get(0).getName());
    }

    @Test
    public void aPickedBackgroundIsShownBlurredAndSaved() throws Exception {
        // The permissions let the editor read the picked file.
        shadowOf(app).grantPermissions(MainActivity.permissions);
        File photo = photo(File.createTempFile("photo", ".png"));
        Uri picked = inMediaStore(photo);

        ActivityController<add_event> screen = Robolectric.buildActivity(add_event.class, new Intent()).setup();
        add_event editor = screen.get();
        // an image that its provider gives no file path for leaves the background unset
        editor.findViewById(R.id.select_id).performClick();
        // Pausing and resuming around each result follows the lifecycle the editor goes through
        // when it returns from a picker.
        screen.pause();
        shadowOf(editor).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A12")));
        screen.resume();
        editor.findViewById(R.id.select_id).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        screen.pause();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        screen.resume();
        // The picked image puts a bitmap on the background view.
        assertNotNull(((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bg_image)).getDrawable()).getBitmap());

        ((EditText) editor.findViewById(R.id.editTextTextPersonName)).setText("毕业");
        editor.findViewById(R.id.save).performClick();
        // The saved bg is the picked file's path.
        assertEquals(photo.getPath(), events().loadAll().get(0).getBg());
    }
}
