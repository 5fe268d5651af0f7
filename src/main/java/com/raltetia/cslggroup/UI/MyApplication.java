/*
 * Opens the greenDAO database "cslg.db" when the app starts and keeps the DaoSession and
 * application Context in static fields. Code such as CourseSlotFactory reaches them through the
 * static getters, which return null until onCreate has run.
 */
package com.raltetia.cslggroup.UI;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raltetia.cslggroup.greendao.DaoMaster;
import com.raltetia.cslggroup.greendao.DaoSession;

public class MyApplication  extends Application {

    private static DaoSession daoSession;
    private static Context appContext;

    public static Context getAppContext() { return appContext; }

    public static DaoSession getDaoSession() {

        return daoSession;
    }

    //初始化数据库
    private void initDatabase(){
        //判断是否存在数据库，如果没有则创建数据库
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "cslg.db", null);
        //获取可写数据库
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        // Built once from the writable database, and the resulting session is shared by the whole
        // process.
        DaoMaster daoMaster = new DaoMaster(db);
        //获取当前数据库对象下的对象
        daoSession = daoMaster.newSession();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        initDatabase();

    }
}
