/*
 * Starts process-wide services in a fixed order: the database, the play-log service and the task
 * manager, then the download listener, and last the resume of unfinished downloads. Finished
 * downloads are routed by file name: a name ending in .apk goes to the installer, and anything
 * else is stored as a cached ad through AdController. Failures are only logged.
 */
package com.braneza.zmadvser.android;

import android.app.Application;

import com.azhon.basic.utils.ApkUtil;
import com.azhon.download.core.DownloadManager;
import com.azhon.download.listener.OnDownloadListener;
import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.table.TaskTable;
import com.braneza.zmadvser.android.service.AdController;
import com.braneza.zmadvser.android.service.AdPlayLogService;
import com.braneza.zmadvser.android.task.TaskManager;
import com.braneza.zmadvser.android.util.LogUtil;

import java.io.File;

public class App extends Application {
    private static final String TAG = "App";
    /**
     * Set in onCreate; it is null until the Application has been created.
     */
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so getApp already returns this instance while they run.
        app = this;
        // The DAOs are read by AdController, VideoFragment and DownloadManager when they are
        // created, so the database comes first.
        GreenDaoApp.init(this);
        AdPlayLogService.getInstance().init();
        TaskManager.getInstance().init();
        // The download engine takes the listener when it is first built, so it is set before any
        // download starts.
        DownloadManager.getInstance().setOnDownloadListener(new OnDownloadListener() {
            @Override
            public void start(TaskTable taskTable) {
            }

            @Override
            public void downloading(TaskTable taskTable) {
            }

            @Override
            public void done(TaskTable taskTable) {
                // 安装包直接安装，其余是广告视频
                if (taskTable.getName().endsWith(".apk")) {
                    // The .apk check is case-sensitive, so a name ending in .APK goes to saveCache
                    // as an ad.
                    ApkUtil.installApk(App.this, new File(taskTable.getPath(), taskTable.getName()));
                } else {
                    AdController.getInstance().saveCache(taskTable);
                }
            }

            @Override
            public void error(TaskTable taskTable, Exception e) {
                // e.getMessage() can be null, and then the log shows the word null.
                LogUtil.saveLog(TAG, "下载失败：" + taskTable.getUrl() + "，" + e.getMessage());
            }
        });
        // Runs after the listener is set, so resumed tasks report done and error through it.
        DownloadManager.getInstance().continueDownload();
    }
}
