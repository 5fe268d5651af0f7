/*
 * Opens the same database as b.DatabaseHelper and adds one table for grades. Each open first runs
 * the parent's onOpen and then makes sure the grade table exists.
 */
package com.raltetia.cslggroup.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's database (b.DatabaseHelper: the greenDAO tables, course among them) plus the old
 * screens' grade table (cname, xf, grade, jd), made when missing.
 */
public class DatabaseHelper extends com.raltetia.cslggroup.b.DatabaseHelper {

    public DatabaseHelper(Context context) {
        super(context);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Called before the table check, so whatever the parent does on open happens first.
        super.onOpen(db);
        // Runs on every open. IF NOT EXISTS makes repeat opens do nothing and keeps rows already
        // stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS grade (cname TEXT, xf TEXT, grade TEXT, jd TEXT)");
    }
}
