package com.azhon.gd;

import android.content.Context;

import com.azhon.gd.greendao.DaoMaster;
import com.azhon.gd.greendao.DaoSession;

/**
 * Opens the app's one database file and keeps its DaoSession. init must run before any DAO is read.
 */
public class GreenDaoApp {
    private static final String DB_NAME = "ad_player.db";
    private static GreenDaoApp app;
    private final DaoSession daoSession;

    private GreenDaoApp(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static void init(Context context) {
        app = new GreenDaoApp(context.getApplicationContext());
    }

    public static GreenDaoApp getApp() {
        return app;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
