// Stand-in for GSYVideoPlayer's GSYVideoManager, written from this app's callers:
// VideoFragment pauses, resumes and releases every player from its lifecycle methods.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** Static controls over every live StandardGSYVideoPlayer. Call on the main thread. */
public final class GSYVideoManager {

    private GSYVideoManager() {
    }

    /** Pauses every player that is playing (or about to start). */
    public static void onPause() {
        StandardGSYVideoPlayer.pauseAllPlayers();
    }

    /** Resumes the players that onPause paused. */
    public static void onResume() {
        StandardGSYVideoPlayer.resumeAllPlayers();
    }

    /** Releases every player's MediaPlayer and stops its progress reports. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer.releaseAllPlayers();
    }
}
