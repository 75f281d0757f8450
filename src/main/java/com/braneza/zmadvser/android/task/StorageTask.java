/*
 * Every 300 seconds, logs the total size and the free size of the external storage volume, read
 * through StatFs and formatted into readable units with Formatter.
 */
package com.braneza.zmadvser.android.task;

import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.braneza.zmadvser.android.App;
import com.braneza.zmadvser.android.util.LogUtil;

public class StorageTask extends BaseTask {

    private static final String TAG = "StorageTask";

    public StorageTask() {
        setInterval(300);
    }

    @Override
    public void run() {
        long[] storageSize = getStorageSize();
        LogUtil.saveLog(TAG, "存储总内存：" + Formatter.formatFileSize(App.getApp(), storageSize[0])
                + "，可用内存：" + Formatter.formatFileSize(App.getApp(), storageSize[1]));
    }

    /**
     * 获取外部存储的总存储和可用存储大小
     */
    public long[] getStorageSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();
        long[] sizes = new long[2];
        // Each size is a block count times the block size; index 0 holds total bytes and index 1
        // holds bytes available to apps. For example, 1000 blocks of 4096 bytes give 4096000.
        sizes[0] = stat.getBlockCountLong() * blockSize;
        sizes[1] = availableBlocks * blockSize;
        return sizes;
    }

}
