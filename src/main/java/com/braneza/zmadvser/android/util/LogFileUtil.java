/*
 * Appends timestamped lines to two log files in the app's external logs directory: a main log, and
 * a network log kept only while network logging is enabled. One shared instance holds an open
 * RandomAccessFile for each log. writeLog and writeNetLog create their file on first use, seek to
 * its end and append. createFile also rotates the network log, and each new file starts with a
 * version line written by writeVersion before it replaces the previous handle.
 */
package com.braneza.zmadvser.android.util;

import com.azhon.basic.utils.TimeUtil;
import com.braneza.zmadvser.android.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LogFileUtil {
    /**
     * Open handles for the main and network logs; each is null until the first createFile or
     * createNetFile succeeds.
     */
    private RandomAccessFile raf, netRaf;
    private boolean isWrite = true;
    private String logSuffix = ".txt";

    private static LogFileUtil logFileUtil;

    private String logsDir;

    public LogFileUtil() {
        logsDir = App.getApp().getExternalFilesDir("logs").getPath();
        // Makes sure the directory exists before any file is created in it.
        new File(logsDir).mkdirs();
    }

    public static LogFileUtil getInstance() {
        if (logFileUtil == null) {
            synchronized (LogFileUtil.class) {
                if (logFileUtil == null) {
                    logFileUtil = new LogFileUtil();
                }
            }
        }
        return logFileUtil;
    }

    public void writeLog(String log) {
        try {
            if (!isWrite) return;
            if (raf == null) {
                createFile();
            }
            if (raf.getChannel().isOpen()) {
                // Seeking to the current length before each write makes every entry an append,
                // even though the file is opened for random access.
                raf.seek(raf.length());
                raf.write(generateLog(log).getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String generateLog(String log) {
        StringBuilder sbLog = new StringBuilder();
        // Each entry is one line: the time in brackets, then the text.
        sbLog.append("【")
                .append(TimeUtil.yyyyMMddHHmmss(System.currentTimeMillis()))
                .append("】：")
                .append(log)
                .append("\n");
        return sbLog.toString();
    }

    public void createFile() {
        if (!isWrite) return;
        String imei = DeviceUtil.getIMEI();
        // Names carry the device id and the creation time to the second.
        String name = "log_" + imei + "_"
                + TimeUtil.byPattern(System.currentTimeMillis(),
                "yyyy_MM_dd_HH_mm_ss") + logSuffix;
        File file = new File(logsDir, name);
        try {
            file.createNewFile();
            RandomAccessFile newRaf = createRAFile(file);
            // The new file is opened and stamped before the old handle is closed and replaced. On
            // any failure the previous handle stays in use and the new one is closed.
            writeVersion(newRaf);
            if (raf != null) {
                raf.close();
            }
            raf = newRaf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The network log is rotated together with the main log; createNetFile returns early when
        // network logging is off.
        createNetFile();
    }

    public RandomAccessFile createRAFile(File file) {
        try {
            // Mode rwd makes each write of file content reach storage synchronously; if the file
            // cannot be opened, null is returned.
            return new RandomAccessFile(file, "rwd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stamps a newly opened file. If that fails, the file is closed, since no caller keeps it.
     */
    private void writeVersion(RandomAccessFile raf) throws IOException {
        String versionInfo = "软件版本信息：versionCode = 5，versionName = 1.0.5\n";
        try {
            raf.write(versionInfo.getBytes());
        } catch (IOException e) {
            raf.close();
            throw e;
        }
    }

    public void writeNetLog(String log) {
        // Nothing is written or created while network logging is disabled.
        if (!AppData.getInstance().netLogEnable()) return;
        try {
            if (netRaf == null) {
                createNetFile();
            }
            if (netRaf.getChannel().isOpen()) {
                netRaf.seek(netRaf.length());
                netRaf.write(generateLog(log).getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createNetFile() {
        if (!AppData.getInstance().netLogEnable()) {
            return;
        }
        String imei = DeviceUtil.getIMEI();
        String name = "net_" + imei + "_"
                + TimeUtil.byPattern(System.currentTimeMillis(),
                "yyyy_MM_dd_HH_mm_ss") + logSuffix;
        File file = new File(logsDir, name);
        try {
            file.createNewFile();
            RandomAccessFile newRaf = createRAFile(file);
            writeVersion(newRaf);
            if (netRaf != null) {
                netRaf.close();
            }
            netRaf = newRaf;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
