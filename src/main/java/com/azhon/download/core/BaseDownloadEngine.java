/*
 * Defines what a download engine must do: start one task, cancel or pause one task, and release
 * everything it holds.
 */
package com.azhon.download.core;

import com.azhon.download.listener.OnDownloadListener;
import com.azhon.gd.table.TaskTable;

/**
 * @desc 下载引擎
 */
public abstract class BaseDownloadEngine {

    /**
     * Set once at construction and may be null, so subclasses check it before reporting.
     */
    protected OnDownloadListener onDownloadListener;

    /**
     * 开始下载
     */
    public abstract void download(TaskTable taskTable);

    /**
     * 暂停/取消下载
     */
    public abstract void cancel(TaskTable taskTable);

    /**
     * 释放资源
     */
    public abstract void release();

    public BaseDownloadEngine(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }
}
