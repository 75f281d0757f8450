/*
 * Wraps Android logging and queues file logging on one background thread. saveLog echoes the
 * content to logcat at debug level and hands a formatted [tag]：content line to LogFileUtil.
 * saveNetLog does the same and also queues that line for the network log. Empty or null content is
 * dropped before anything is logged.
 */
package com.braneza.zmadvser.android.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LogUtil {

    //日志存储线程池
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
            60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("save-log");
            return thread;
        }
    });

    public static void e(String tag, String content) {
        Log.e(tag, content);
    }

    public static void e(String tag, int content) {
        Log.e(tag, String.valueOf(content));
    }

    public static void e(String tag, float content) {
        Log.e(tag, String.valueOf(content));
    }

    public static void e(String tag, Long content) {
        Log.e(tag, String.valueOf(content));
    }

    public static void e(String tag, double content) {
        Log.e(tag, String.valueOf(content));
    }

    public static void e(String tag, boolean content) {
        Log.e(tag, String.valueOf(content));
    }

    public static void d(String tag, String content) {
        Log.d(tag, content);
    }

    public static void i(String tag, String content) {
        Log.i(tag, content);
    }

    /**
     * 本地文件存储日志
     */
    public static void saveLog(String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Log.d(tag, content);
        // The pool has one thread and an unbounded queue, so file writes run one at a time in the
        // order they were submitted and callers never wait on disk.
        executor.execute(() -> {
            StringBuilder log = new StringBuilder();
            log.append("[").append(tag).append("]：").append(content);
            LogFileUtil.getInstance().writeLog(log.toString());
        });
    }

    public static void saveNetLog(String tag, String content) {
        if (TextUtils.isEmpty(content)) return;
        // Each network entry therefore lands in both the main log and the network log.
        saveLog(tag, content);
        executor.execute(() -> {
            StringBuilder log = new StringBuilder();
            log.append("[").append(tag).append("]：").append(content);
            LogFileUtil.getInstance().writeNetLog(log.toString());
        });
    }

}
