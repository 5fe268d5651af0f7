/*
 * Subclass of MyOpenHelper that only fixes the database file name, so every instance opens the
 * same file.
 */
package com.raltetia.cslggroup.b;

import android.content.Context;

import com.raltetia.cslggroup.SQLHelper.MyOpenHelper;

/**
 * Opens the app's database, the one MyApplication's DAO session uses, for plain SQL reads of its tables.
 */
public class DatabaseHelper extends MyOpenHelper {

    public DatabaseHelper(Context context) {
        // The same file name must be used wherever the app's tables are read.
        super(context, "cslg.db");
    }
}
