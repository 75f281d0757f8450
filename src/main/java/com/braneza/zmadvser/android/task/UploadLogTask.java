/*
 * Every 300 seconds, uploads the log files in the app's external logs directory to the server,
 * oldest first and at most ten per run. Each file is sent as a multipart form with the device IMEI
 * and is deleted only after its upload succeeds, so a failed upload leaves the file for a later
 * run. The upload calls run asynchronously on the RxJava io scheduler, so uploadBoxLog returns
 * before any result arrives.
 */
package com.braneza.zmadvser.android.task;

import com.braneza.zmadvser.android.App;
import com.braneza.zmadvser.android.api.Api;
import com.braneza.zmadvser.android.util.DeviceUtil;
import com.braneza.zmadvser.android.util.LogFileUtil;
import com.braneza.zmadvser.android.util.LogUtil;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传日志
 */
public class UploadLogTask extends BaseTask {

    private static final String TAG = "UploadLogTask";

    public UploadLogTask() {
        setInterval(300);
    }

    @Override
    public void run() {
        LogUtil.saveLog(TAG, "开始执行上传日志任务");
        uploadBoxLog();
    }

    private void uploadBoxLog() {
        String path = App.getApp().getExternalFilesDir("logs").getPath();
        File dir = new File(path);
        File[] files = dir.listFiles();
        // An empty directory ends the run early, with only a debug log entry.
        if (files.length == 0) {
            LogUtil.d(TAG, "没有要上传的日志");
            return;
        }
        File[] deletes = null;
        // At most ten files are uploaded per run, and the rest are deleted without upload. For
        // example, with 13 files the 3 oldest are deleted and the 10 newest are uploaded.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        if (files.length > 10) {
            LogUtil.saveLog(TAG, "本地有" + files.length + "个文件，一次最大上传10个文件");
            deletes = Arrays.copyOfRange(files, 0, files.length - 10);
            files = Arrays.copyOfRange(files, files.length - 10, files.length);
        }
        // This call comes after the directory listing was taken, so anything it creates is not
        // part of this run's upload batch.
        LogFileUtil.getInstance().createFile();
        for (File file : files) {
            uploadLog(file);
        }
        // The older files are deleted right after the uploads are subscribed, without waiting for
        // any upload to finish.
        if (deletes != null) {
            for (File file : deletes) {
                file.delete();
                LogUtil.saveLog(TAG, "旧日志直接删除：" + file.toString());
            }
        }
    }

    private void uploadLog(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The whole file becomes the body of the file part; the IMEI part is added first, then the
        // file part under the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("imei", DeviceUtil.getIMEI());
        builder.addFormDataPart("file", file.getName(), requestBody);
        MultipartBody body = builder.build();
        Api.getInstance()
                .uploadLog(body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(s -> {
                            file.delete();
                            LogUtil.saveLog(TAG, "上传日志成功：" + s.toString());
                        },
                        e -> LogUtil.saveLog(TAG, file.getName() + "：上传日志失败 " + e.getMessage()));
    }

}
