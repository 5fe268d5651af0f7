package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the host's calendar provider (authority com.android.calendar), which Robolectric
 * lacks: CalendarContract's calendars, events and reminders tables on SQLite. Query a table, insert
 * returning content://com.android.calendar/&lt;table&gt;/&lt;id&gt;, delete the row that the URI's id
 * names; deleting events drops their reminders, as the host does.
 */
public class CalendarProvider extends ContentProvider {
    private static final String[] TABLES = {
            "calendars (_id INTEGER PRIMARY KEY, name, account_name, account_type, calendar_displayName, visible,"
                    + " calendar_color, calendar_access_level, sync_events, calendar_timezone, ownerAccount, canOrganizerRespond)",
            "events (_id INTEGER PRIMARY KEY, calendar_id, title, description, dtstart, dtend, hasAlarm,"
                    + " eventLocation, eventTimezone, rrule)",
            "reminders (_id INTEGER PRIMARY KEY, event_id, minutes, method)"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                for (String table : TABLES) d.execSQL("CREATE TABLE " + table);
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only the table segment is read, so an id in the URI filters nothing, unlike the host
        // provider.
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        long id = db.insertOrThrow(table, null, values);
        return Uri.parse("content://com.android.calendar/" + table + "/" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = uri.getPathSegments().get(0);
        // Selection and args are ignored here; the host provider applies them.
        int rows = db.delete(table, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        if (table.equals("events")) db.execSQL("DELETE FROM reminders WHERE event_id NOT IN (SELECT _id FROM events)");
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Nothing is updated here, unlike the host provider.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
