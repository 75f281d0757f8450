/*
 * Base for periodic Runnable tasks: setInterval takes seconds, replaces zero or negative values
 * with 60, and stores milliseconds for getInterval to return.
 */
package com.braneza.zmadvser.android.task;

public abstract class BaseTask implements Runnable {

    private static final int DEFAULT_INTERVAL = 60;
    private long interval;

    /**
     * 单位秒
     */
    public void setInterval(long interval) {
        if (interval <= 0) {
            interval = DEFAULT_INTERVAL;
        }
        // For example, setInterval(300) stores 300000 and setInterval(0) stores 60000.
        this.interval = interval * 1000;
    }

    /**
     * 单位毫秒
     */
    public long getInterval() {
        return interval;
    }
}
