// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer, written from this app's callers:
// CustomGSY (subclass: layout, touch hooks) and Boot/Error/VideoFragment (setUp, play, callbacks).
// Playback goes through android.media.MediaPlayer; there is no video surface or built-in UI.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** A FrameLayout that plays one URL at a time and reports completion, errors and progress. */
public class StandardGSYVideoPlayer extends FrameLayout implements View.OnTouchListener {

    private static final long PROGRESS_INTERVAL_MS = 1000;

    /** Live players, weakly held, for GSYVideoManager. Touched on the main thread only. */
    private static final Set<StandardGSYVideoPlayer> LIVE =
            Collections.newSetFromMap(new WeakHashMap<>());

    // Gesture state read and cleared by subclasses.
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected int mScreenWidth;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = this::reportProgress;
    private MediaPlayer player;
    private String url;
    private boolean looping;
    private boolean prepared;
    private boolean pausedByManager;
    private VideoAllCallBack callback;
    private GSYVideoProgressListener progressListener;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
        LIVE.add(this);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        LIVE.add(this);
    }

    /** Inflates the layout (if any), records the screen width and listens to its own touches. */
    protected void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        }
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        setOnTouchListener(this);
    }

    /** Layout inflated into the player; 0 means none. */
    public int getLayoutId() {
        return 0;
    }

    /** Double tap hook; nothing by default. */
    protected void touchDoubleUp() {
    }

    /** Picks what a full-screen drag adjusts: position if mostly horizontal, else volume. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > absDeltaY) {
            mChangePosition = true;
        } else {
            mChangeVolume = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** Remembers the URL for the next startPlayLogic(); cacheWithPlay and title are ignored. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return true;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVideoAllCallBack(VideoAllCallBack callback) {
        this.callback = callback;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    /** Starts playing the URL given to setUp, replacing any previous player. */
    public void startPlayLogic() {
        release();
        final String playUrl = url;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(getContext(), Uri.parse(playUrl));
            mp.setLooping(looping);
            mp.setOnCompletionListener(p -> onMain(() -> {
                if (player != mp) return; // released or replaced meanwhile
                mainHandler.removeCallbacks(progressTick);
                if (callback != null) callback.onAutoComplete(playUrl);
            }));
            mp.setOnErrorListener((p, what, extra) -> {
                onMain(() -> {
                    if (player == mp) notifyError(playUrl);
                });
                return true;
            });
            mp.setOnPreparedListener(p -> onMain(() -> {
                if (player != mp) return;
                prepared = true;
                if (!pausedByManager) mp.start();
                mainHandler.removeCallbacks(progressTick);
                mainHandler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
            }));
            mp.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException
                 | SecurityException e) {
            release();
            // Posted, not called here, so a caller that plays the next clip on error can't recurse.
            mainHandler.post(() -> notifyError(playUrl));
        }
    }

    /** Stops progress reports and releases the MediaPlayer. */
    public void release() {
        mainHandler.removeCallbacks(progressTick);
        MediaPlayer mp = player;
        player = null;
        prepared = false;
        pausedByManager = false;
        if (mp != null) {
            mp.release();
        }
    }

    // --- GSYVideoManager hooks (stand-in plumbing over the live-player registry) ---

    public static void pauseAllPlayers() {
        for (StandardGSYVideoPlayer p : new ArrayList<>(LIVE)) {
            if (p.player == null) continue;
            p.pausedByManager = true;
            try {
                if (p.prepared && p.player.isPlaying()) p.player.pause();
            } catch (IllegalStateException ignored) {
                // player in an error state; nothing to pause
            }
        }
    }

    public static void resumeAllPlayers() {
        for (StandardGSYVideoPlayer p : new ArrayList<>(LIVE)) {
            if (p.player == null || !p.pausedByManager) continue;
            p.pausedByManager = false;
            try {
                if (p.prepared) p.player.start();
            } catch (IllegalStateException ignored) {
                // player in an error state; nothing to resume
            }
        }
    }

    public static void releaseAllPlayers() {
        for (StandardGSYVideoPlayer p : new ArrayList<>(LIVE)) {
            p.release();
        }
    }

    // --- internals ---

    private void notifyError(String playUrl) {
        if (callback != null) callback.onPlayError(playUrl);
    }

    /** Runs r on the main thread: directly if already there, else posted. */
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** Reports progress once if playing, then reschedules itself while the player lives. */
    private void reportProgress() {
        MediaPlayer mp = player;
        if (mp == null) return; // released
        try {
            if (mp.isPlaying() && progressListener != null) {
                int position = mp.getCurrentPosition();
                int duration = mp.getDuration();
                int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
                progressListener.onProgress(Math.max(0, Math.min(100, percent)), 0, position, duration);
            }
        } catch (IllegalStateException e) {
            return; // player entered an error state; stop reporting
        }
        mainHandler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }
}
