// Stand-in for GSYVideoPlayer's VideoAllCallBack, written from this app's callers:
// only the two playback events the app listens for.
package com.shuyu.gsyvideoplayer.listener;

/** Playback events a player reports to the app; delivered on the main thread. */
public interface VideoAllCallBack {

    /** The clip played to its end (not called while looping). */
    void onAutoComplete(String url, Object... objects);

    /** The clip could not be opened or failed while playing. */
    void onPlayError(String url, Object... objects);
}
