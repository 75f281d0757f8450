/*
 * Extends the GSY standard player with its own layout and replaces its drag handling. The base
 * class's seek, volume and brightness drags are switched off. A GestureDetector fed from onTouch
 * sends vertical scrolls to volumeSlide or lightSlide, depending on which half of the screen the
 * drag began in. Both write the new level to the system (music stream volume or window brightness)
 * and call controlVolumeLight. That shows a shared icon-and-bar overlay and has the main-thread
 * handler hide it one second after the last change; init fills the audio, brightness and detector
 * fields this touch path relies on.
 */
package com.braneza.zmadvser.android.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.braneza.zmadvser.android.R;
import com.braneza.zmadvser.android.util.WindowUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 这里对StandardGSYVideoPlayer进行扩展
 * 1.修改布局文件
 * 2.自定义亮度和声音的调节
 * 3.增加触摸监听
 */
public class CustomGSY extends StandardGSYVideoPlayer {

    private LinearLayout llVolumeLight;
    private ProgressBar pbVolumeLight;
    private AudioManager audioManager;
    /**
     * Music stream level read once in init and tracked here afterwards; each qualifying scroll
     * step moves it by one.
     */
    private int volume; //音量
    private int maxVolume;
    /**
     * Window attributes fetched once in init; lightSlide edits screenBrightness on this object and
     * sets it back on the window each time.
     */
    private WindowManager.LayoutParams brightness;//窗口亮度
    private GestureDetector gestureDetector;
    /**
     * Optional extra listener that onTouch calls after its own handling; set through
     * setCustomOnTouchListener.
     */
    private OnTouchListener onTouchListener;

    public CustomGSY(Context context) {
        super(context);
    }

    public CustomGSY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        llVolumeLight = findViewById(R.id.ll_volume_light);
        pbVolumeLight = findViewById(R.id.pb_volume_light);
        getVolume(context);
        getBrightness(context);
        gestureDetector = new GestureDetector(context, new VolumeAndLightGesture());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_gsy;
    }

    /**
     * 获取音量
     */
    private void getVolume(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取亮度
     */
    private void getBrightness(Context context) {
        brightness = WindowUtil.getWindow(context).getAttributes();
    }

    /**
     * 双击不做处理
     */
    @Override
    protected void touchDoubleUp() {

    }

    /**
     * 关闭默认的滑动调节进度、音量和亮度
     */
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base call runs first and may set these flags; clearing them afterwards keeps the
        // base class from seeking or changing volume and brightness on a drag.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Swipes on the right half change the volume, on the left half the brightness.
        gestureDetector.onTouchEvent(event);
        // The detector sees each event before the base player, and returning true consumes the
        // event whatever the base and the extra listener do.
        super.onTouch(v, event);
        if (onTouchListener != null) {
            onTouchListener.onTouch(v,event);
        }
        return true;
    }

    /**
     * 音量调节
     */
    private void volumeSlide(float down) {
        // distanceY is the previous minus the current Y, so it is positive when the finger moves
        // up; steps under 5 px either way leave the level unchanged but still show the overlay.
        if (down >= 5) {// 向上划
            volume += 1;
        } else if (down <= -5) {// 向下划
            volume -= 1;
        }
        // Clamp to 0..maxVolume, e.g. with maxVolume 15 a further up-swipe at 15 stays at 15.
        if (volume < 0) {
            volume = 0;
        } else if (volume > maxVolume) {
            volume = maxVolume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        controlVolumeLight(true, volume);
    }

    /**
     * 亮度调节
     */
    private void lightSlide(float down) {
        // Starts from the last brightness written to the cached attributes; a negative value such
        // as -1 (follow system) plus 0.1 is -0.9, which the clamp below raises to 0.1.
        float light = brightness.screenBrightness;
        if (down >= 5) {// 上划
            light += 0.1f;
        } else if (down <= -5) {// 下划
            light -= 0.1f;
        }
        // The lower bound of 0.1 keeps the screen from going fully dark; the upper bound is 1.
        if (light <= 0) {
            light = 0.1f;
        } else if (light >= 1) {
            light = 1f;
        }
        //使其更加接近系统，只能10个格子，所以就换算
        light = (float) Math.round(light * 10) / 10;
        brightness.screenBrightness = light;
        WindowUtil.getWindow(getContext()).setAttributes(brightness);
        // Rounding to tenths first makes the progress match the bar max of 10, e.g. 0.57 becomes
        // 0.6 and progress 6.
        controlVolumeLight(false,Math.round(light * 10));
    }


    /**
     * 控制音量和亮度的UI
     */
    private void controlVolumeLight(boolean isVolume, int progress) {
        llVolumeLight.setVisibility(VISIBLE);
        if (isVolume) {
            // Child 0 of the overlay layout is the icon view; the bar max is maxVolume for volume
            // and 10 for brightness tenths.
            llVolumeLight.getChildAt(0).setBackgroundResource(R.drawable.ic_volume);
            pbVolumeLight.setMax(maxVolume);
        } else {
            llVolumeLight.getChildAt(0).setBackgroundResource(R.drawable.ic_light);
            pbVolumeLight.setMax(10);
        }
        pbVolumeLight.setProgress(progress);
        // Dropping pending hide messages before posting a new one keeps the overlay up during a
        // continuous swipe and hides it 1 s after the last step.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 1000);//1秒后隐藏
    }

    /**
     * 处理onScroll，只做上下滑动
     */
    private class VolumeAndLightGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Chooses by where the drag started (e1), not where it is now; a start exactly on the
            // centre line returns false and changes nothing.
            if (e1.getX() > mScreenWidth / 2.0) {
                volumeSlide(distanceY);
                return true;
            } else if (e1.getX() < mScreenWidth / 2.0) {
                lightSlide(distanceY);
                return true;
            }
            return false;
        }
    }

    /**
     * Bound to the main looper so the hide runs on the UI thread; any message, whatever its what
     * value, hides the overlay.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            llVolumeLight.setVisibility(GONE);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears pending hides so none runs after the view leaves its window.
        handler.removeCallbacksAndMessages(null);
    }

    public void setCustomOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
