/*
 * Keeps download tasks in a greenDAO table and drives a single download engine from a process-wide
 * singleton. Adding a task stores it with NORMAL_STATE and hands it straight to the engine.
 * continueDownload restarts every stored task not in DONE_STATE, such as those left by an earlier
 * run. The engine is created lazily on the first start or cancel, so the listener and any custom
 * engine must be set before that call.
 */
package com.azhon.download.core;

import android.text.TextUtils;
import android.util.Log;

import com.azhon.download.bean.DownloadTask;
import com.azhon.download.enums.DownloadState;
import com.azhon.download.listener.OnDownloadListener;
import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.greendao.DaoSession;
import com.azhon.gd.greendao.TaskTableDao;
import com.azhon.gd.table.TaskTable;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * @desc 下载管理类
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager downloadManager;

    private OnDownloadListener onDownloadListener;

    private BaseDownloadEngine downloadEngine;

    private DaoSession daoSession;

    /**
     * Fetches the DAO session once; every query below reuses it.
     */
    private DownloadManager() {
        daoSession = GreenDaoApp.getApp().getDaoSession();
    }

    public static DownloadManager getInstance() {
        if (downloadManager == null) {
            synchronized (DownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new DownloadManager();
                }
            }
        }
        return downloadManager;
    }

    /**
     * 开始下载
     *
     * @param taskTable 任务的表对象
     */
    private void startDownload(TaskTable taskTable) {
        checkEngine();
        downloadEngine.download(taskTable);
    }

    /**
     * 取消/暂停某个下载的文件
     *
     * @param taskTable 任务的表对象
     */
    public void cancelDownload(TaskTable taskTable) {
        checkEngine();
        downloadEngine.cancel(taskTable);
    }

    /**
     * 继续未下载完成的任务
     */
    public void continueDownload() {
        // Each task is queued on the engine; with the default OkHttp engine they then run one
        // after another.
        List<TaskTable> taskTables = getUnDoneTask();
        for (TaskTable taskTable : taskTables) {
            startDownload(taskTable);
        }
    }

    /**
     * 添加要下载的任务
     */
    public void addTask(DownloadTask downloadTask) {
        TaskTableDao taskTableDao = daoSession.getTaskTableDao();

        TaskTable taskTable = convertTask(downloadTask);
        // Replaces any stored row with the same key (the engine loads rows by URL), so adding a
        // URL again resets its state to NORMAL_STATE.
        taskTableDao.insertOrReplace(taskTable);

        startDownload(taskTable);
    }

    /**
     * 移除任务
     */
    public void removeTask(String name, String url) {
        TaskTableDao taskTableDao = daoSession.getTaskTableDao();
        QueryBuilder<TaskTable> queryBuilder = taskTableDao.queryBuilder();

        // Each non-empty argument narrows the delete. With both empty there is no condition at
        // all, and every task row is deleted.
        if (!TextUtils.isEmpty(name)) {
            queryBuilder.where(TaskTableDao.Properties.Name.eq(name));
        }
        if (!TextUtils.isEmpty(url)) {
            queryBuilder.where(TaskTableDao.Properties.Url.eq(url));
        }
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();

        Log.e(TAG, "任务删除成功：，name = " + name + "，url = " + url);
    }

    /**
     * 获取所有未下载完成的任务
     */
    public List<TaskTable> getUnDoneTask() {
        TaskTableDao taskTableDao = daoSession.getTaskTableDao();
        QueryBuilder<TaskTable> queryBuilder = taskTableDao.queryBuilder();
        // Matches every state except DONE_STATE, including ERROR_STATE and DOWNLOADING_STATE rows.
        queryBuilder.where(TaskTableDao.Properties.State.notEq(DownloadState.DONE_STATE.value()));

        return queryBuilder.list();
    }

    /**
     * 获取所有的某个状态的任务
     */
    public List<TaskTable> getTask(DownloadState downloadState) {
        TaskTableDao taskTableDao = daoSession.getTaskTableDao();
        QueryBuilder<TaskTable> queryBuilder = taskTableDao.queryBuilder();
        queryBuilder.where(TaskTableDao.Properties.State.eq(downloadState.value()));

        return queryBuilder.list();
    }

    /**
     * from DownloadTask to TaskTable
     */
    private TaskTable convertTask(DownloadTask downloadTask) {
        TaskTable taskTable = new TaskTable();
        taskTable.setName(downloadTask.getName());
        taskTable.setUrl(downloadTask.getUrl());
        taskTable.setPath(downloadTask.getPath());
        taskTable.setMd5(downloadTask.getMd5());
        taskTable.setState(DownloadState.NORMAL_STATE.value());
        return taskTable;
    }

    /**
     * Synchronized so that concurrent first calls create only one engine. The listener is passed
     * in at creation, so a later setOnDownloadListener does not reach an engine already built.
     */
    private synchronized void checkEngine() {
        if (downloadEngine == null) {
            downloadEngine = new OkHttpDownloadEngine(onDownloadListener);
        }
    }

    /**
     * An engine set before the first start or cancel is used in place of the OkHttp default.
     */
    public void setDownloadEngine(BaseDownloadEngine downloadEngine) {
        this.downloadEngine = downloadEngine;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.onDownloadListener = listener;
    }

}
