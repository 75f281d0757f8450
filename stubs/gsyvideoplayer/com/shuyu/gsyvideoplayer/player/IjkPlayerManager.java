// Stand-in for GSYVideoPlayer's IjkPlayerManager, written from this app's callers:
// they only set the native log level, which this MediaPlayer-based stand-in just stores.
package com.shuyu.gsyvideoplayer.player;

/** Holds the requested log level; nothing reads it here. */
public final class IjkPlayerManager {

    private static int logLevel;

    private IjkPlayerManager() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
