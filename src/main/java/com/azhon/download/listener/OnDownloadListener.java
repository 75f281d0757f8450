/*
 * Callbacks for a download's start, progress, completion and failure, each receiving the task's
 * TaskTable record.
 */
package com.azhon.download.listener;

import com.azhon.gd.table.TaskTable;

/**
 * @desc 下载回调，在下载线程中调用
 */
public interface OnDownloadListener {

    void start(TaskTable taskTable);

    void downloading(TaskTable taskTable);

    void done(TaskTable taskTable);

    void error(TaskTable taskTable, Exception e);
}
