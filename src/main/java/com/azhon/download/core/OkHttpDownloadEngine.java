/*
 * Downloads tasks over HTTP on a worker pool, resuming from the byte offset stored in the task
 * table and writing into the target file at that offset. Each DownloadRunnable checks for
 * cancellation, skips a file whose MD5 already matches, asks the server for the length, then
 * streams the ranged body into a RandomAccessFile. Progress, completion and errors go to the
 * listener and are written back to the table. A failure that is not a cancellation schedules a
 * retry ten seconds later. callMap and cancelSet are shared by cancel, release and the running
 * tasks, so a cancelled transfer ends quietly.
 */
package com.azhon.download.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.azhon.download.enums.DownloadState;
import com.azhon.download.listener.OnDownloadListener;
import com.azhon.download.util.FileUtil;
import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.greendao.DaoSession;
import com.azhon.gd.greendao.TaskTableDao;
import com.azhon.gd.table.TaskTable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc 基于OkHttp的下载引擎
 */
public class OkHttpDownloadEngine extends BaseDownloadEngine {

    private static final String TAG = "OkHttpDownloadEngine";

    /**
     * Holds the last whole percentage reported for each URL, so the listener is notified and the
     * database written only when that percentage changes.
     */
    private Map<String, Integer> lastProgressMap = new HashMap<>();
    /**
     * Transfers in progress and cancelled tasks, by URL. A cancelled task is not reported as an
     * error and not retried until it is downloaded again.
     */
    private final Map<String, Call> callMap = new ConcurrentHashMap<>();
    private final Set<String> cancelSet = ConcurrentHashMap.newKeySet();

    private ThreadPoolExecutor executor;

    private DaoSession daoSession;

    private final OkHttpClient client;

    public OkHttpDownloadEngine(OnDownloadListener listener) {
        super(listener);

        // With an unbounded queue the pool never grows past its single core thread, because extra
        // threads start only when the queue is full. Tasks therefore run one at a time, in the
        // order they were submitted.
        executor = new ThreadPoolExecutor(
                1,
                5,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r);
                        thread.setName("okhttp-engine-thread");
                        return thread;
                    }
                }
        );

        daoSession = GreenDaoApp.getApp().getDaoSession();

        // 使用系统默认的证书校验
        client = new OkHttpClient.Builder()
                .build();
    }

    @Override
    public void download(TaskTable taskTable) {
        // Clears an earlier cancel so this URL can run again; without this the runnable would
        // return at once.
        cancelSet.remove(taskTable.getUrl());
        executor.execute(new DownloadRunnable(taskTable));
    }

    /**
     * Stops a queued or running task. Its stored progress stays, so continueDownload resumes it.
     */
    @Override
    public void cancel(TaskTable taskTable) {
        String url = taskTable.getUrl();
        // Marked first, so the exception thrown by the cancelled call is treated as a cancellation
        // rather than an error.
        cancelSet.add(url);
        // Drops tasks for this URL that are still waiting in the queue; every queued item is a
        // DownloadRunnable because download is the only method that submits work.
        executor.getQueue().removeIf(r -> url.equals(((DownloadRunnable) r).taskTable.getUrl()));
        Call call = callMap.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void release() {
        // Each active URL is marked cancelled so its failure is neither reported nor retried.
        // shutdownNow then discards queued tasks and interrupts the workers, and any pending retry
        // sees that the pool is shut down.
        for (Map.Entry<String, Call> entry : callMap.entrySet()) {
            cancelSet.add(entry.getKey());
            entry.getValue().cancel();
        }
        executor.shutdownNow();
    }

    private class DownloadRunnable implements Runnable {

        private TaskTable taskTable;

        public DownloadRunnable(TaskTable taskTable) {
            this.taskTable = taskTable;
        }

        @Override
        public void run() {
            InputStream is = null;
            RandomAccessFile raf = null;
            try {
                // Catches a cancel that arrived after the task left the queue but before its call
                // was registered.
                if (cancelSet.contains(taskTable.getUrl())) {
                    return;
                }
                // 1.校验文件是否已存在
                boolean exists = checkFileExists(taskTable);
                // A file already on disk whose MD5 matches the task's is reported done without any
                // network request.
                if (exists) {
                    Log.d(TAG, "该文件已经存在，无需再次下载：" + taskTable.getName());
                    done(taskTable);
                    return;
                }

                // 2.开始下载
                start(taskTable);

                // 3.获取要下载文件的长度
                long maxLength = getContentLength(taskTable.getUrl());

                // 4.越过已经下载过的
                long lastProgress = getLastDownloadProgress(taskTable);

                // Stored progress is ignored when the file is gone, since there is nothing to
                // append to.
                if (!FileUtil.fileExists(taskTable.getPath(), taskTable.getName())) {
                    lastProgress = 0;
                    Log.e(TAG, "文件不存在，重头开始下载");
                }

                taskTable.setMax(maxLength);
                Log.d(TAG, "开始从：start = " + lastProgress + " 到 " + maxLength);

                // 5.创建Request
                Request request = new Request.Builder()
                        .header("RANGE", "bytes=" + lastProgress + "-" + maxLength)
                        .url(taskTable.getUrl())
                        .build();

                // 6.创建文件
                raf = FileUtil.createRAFile(taskTable.getPath(), taskTable.getName());
                raf.seek(lastProgress);

                // 7.execute
                Call call = client.newCall(request);
                // Registered before the second check so that cancel can find it. If cancel ran in
                // between, the call is cancelled here and execute fails, which the catch treats as
                // a cancellation.
                callMap.put(taskTable.getUrl(), call);
                if (cancelSet.contains(taskTable.getUrl())) {
                    call.cancel();
                }
                Response response = call.execute();
                // A non-2xx status goes through the error path and is therefore retried.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                // A server that ignores the range sends the whole file, which is written from 0.
                if (response.code() != 206) {
                    lastProgress = 0;
                    raf.seek(0);
                }
                is = response.body().byteStream();
                int len;
                byte[] buffer = new byte[8056];
                // Each chunk of up to 8056 bytes advances the progress by its length.
                while ((len = is.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    lastProgress += len;
                    taskTable.setProgress(lastProgress);
                    downloading(taskTable);
                }
                is.close();
                raf.close();

                Log.d(TAG, "下载完成，文件：" + taskTable.getName());
                done(taskTable);
            } catch (Exception e) {
                // A cancellation ends without an error callback, state change or retry, and the
                // stored progress is kept for a later resume.
                if (cancelSet.contains(taskTable.getUrl())) {
                    Log.d(TAG, "下载已取消：" + taskTable.getUrl());
                } else {
                    e.printStackTrace();
                    error(taskTable, e);
                }
            } finally {
                // Runs on every exit path, so a finished or failed call can no longer be reached
                // from cancel or release.
                callMap.remove(taskTable.getUrl());
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private boolean checkFileExists(TaskTable table) {
        boolean result = false;
        File file = new File(table.getPath(), table.getName());
        if (file.exists()) {
            String fileMD5 = FileUtil.getFileMD5(file);
            // Compared ignoring case, so upper- and lower-case hex digests of the same file match.
            result = fileMD5.equalsIgnoreCase(table.getMd5());
        }
        return result;
    }

    /**
     * 获取文件长度
     */
    private long getContentLength(String url) {
        // Issues a plain GET and reads only the declared length before closing. Any status other
        // than 200, or a failure, returns 0; a body of unknown length gives OkHttp's -1.
        long contentLength = 0;

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);

        try {
            Response response = call.execute();

            if (response.body() != null && response.code() == 200) {
                contentLength = response.body().contentLength();
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "获取文件长度失败：" + e.getMessage());
        }

        return contentLength;
    }

    /**
     * 获取上次下载的地方
     */
    private long getLastDownloadProgress(TaskTable taskTable) {
        TaskTableDao taskTableDao = daoSession.getTaskTableDao();
        // Rows are keyed by URL, so this reads the progress last written by updateDB for this
        // task.
        TaskTable load = taskTableDao.load(taskTable.getUrl());

        long lastProgress = 0;
        // A removed row or null progress means nothing has been stored yet.
        if (load != null && load.getProgress() != null) {
            lastProgress = load.getProgress();
        }

        return lastProgress;
    }

    private void start(TaskTable table) {
        Log.d(TAG, "开始下载，名称：" + table.getName() + "，地址：" + table.getUrl());

        if (onDownloadListener != null) {
            onDownloadListener.start(table);
        }
        updateDB(table);
    }

    private void downloading(TaskTable table) {
        table.setState(DownloadState.DOWNLOADING_STATE.value());

        // A whole percentage, truncated: 2500 of 10000 bytes gives 25, and 2599 still gives 25.
        int progress = (int) ((table.getProgress() * 1.0 / table.getMax()) * 100);

        Integer last = lastProgressMap.get(table.getUrl());

        // The first chunk only records a baseline. Later chunks notify and write the row only when
        // the percentage moves, so a download produces at most about one update per percentage
        // step rather than one per chunk.
        if (last != null && progress != last) {
            if (onDownloadListener != null) {
                onDownloadListener.downloading(table);
            }
            updateDB(table);
        }

        lastProgressMap.put(table.getUrl(), progress);
    }

    private void done(TaskTable table) {
        table.setState(DownloadState.DONE_STATE.value());

        if (onDownloadListener != null) {
            onDownloadListener.done(table);
        }
        updateDB(table);
        // Clearing the baseline makes a later download of the same URL start its reporting afresh.
        removeLastProgress(table);
    }

    private void error(TaskTable table, Exception e) {
        table.setState(DownloadState.ERROR_STATE.value());
        table.setMessage(e.getMessage());
        Log.e(TAG, "下载失败，文件：" + table.getUrl() + "，msg：" + e.getMessage());
        if (onDownloadListener != null) {
            onDownloadListener.error(table, e);
        }
        updateDB(table);
        removeLastProgress(table);

        delayRetry(table);
    }

    private void delayRetry(final TaskTable taskTable) {
        // Posted to the main looper with a 10000 ms delay. download then queues the same
        // TaskTable, which resumes from the last progress stored in its row.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A task cancelled or removed meanwhile, or an engine released, is not retried.
                if (!cancelSet.contains(taskTable.getUrl()) && !executor.isShutdown()
                        && daoSession.getTaskTableDao().queryBuilder()
                        .where(TaskTableDao.Properties.Url.eq(taskTable.getUrl())).count() > 0) {
                    download(taskTable);
                }
            }
        }, 10 * 1000);
    }

    private void updateDB(TaskTable taskTable) {
        TaskTableDao taskTableDao = daoSession.getTaskTableDao();
        // Updates the existing row by its key and does not insert, so the task must already have
        // been stored by addTask.
        taskTableDao.update(taskTable);
    }

    private void removeLastProgress(TaskTable taskTable) {
        lastProgressMap.remove(taskTable.getUrl());
    }

    /**
     * 不做证书校验
     */
    public static class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

}
