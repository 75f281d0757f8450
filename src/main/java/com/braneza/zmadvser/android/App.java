package com.braneza.zmadvser.android;

import android.app.Application;

import com.azhon.gd.GreenDaoApp;

public class App extends Application {
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // The DAOs are read by AdController, VideoFragment and DownloadManager when they are
        // created, so the database comes first.
        GreenDaoApp.init(this);
    }
}
