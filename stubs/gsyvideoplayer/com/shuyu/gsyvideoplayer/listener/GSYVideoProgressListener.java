// Stand-in for GSYVideoPlayer's GSYVideoProgressListener, written from this app's callers:
// VideoFragment passes a four-argument lambda.
package com.shuyu.gsyvideoplayer.listener;

/** Periodic playback progress, reported on the main thread while a clip plays. */
@FunctionalInterface
public interface GSYVideoProgressListener {

    /**
     * @param progress        percent played, 0-100
     * @param secProgress     buffered percent (always 0 in this stand-in)
     * @param currentPosition position in ms
     * @param duration        clip length in ms
     */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
