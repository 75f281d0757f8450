/*
 * Holds one process-wide network-logging flag, which MainActivity sets from a server command;
 * volatile makes the latest value visible across threads.
 */
package com.braneza.zmadvser.android.util;

/**
 * 运行时开关，由服务器命令设置
 */
public class AppData {
    private static final AppData appData = new AppData();
    private volatile boolean netLogEnable;

    public static AppData getInstance() {
        return appData;
    }

    public boolean netLogEnable() {
        return netLogEnable;
    }

    public void setNetLogEnable(boolean netLogEnable) {
        this.netLogEnable = netLogEnable;
    }
}
