/*
 * Subclasses DaoMaster.OpenHelper and passes the context and database name straight to its
 * constructor, overriding nothing.
 */
package com.raltetia.cslggroup.SQLHelper;

import android.content.Context;

import com.raltetia.cslggroup.greendao.DaoMaster;

public class MyOpenHelper  extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }
}
