/*
 * Device helpers that read identifiers, set volume and brightness, wake or sleep the screen, and
 * fake a resting screen with an overlay. restScreen mutes music, dims the brightness and adds a
 * black view to the window, held in the static VIEW. Tapping that view calls wakeScreen, which
 * raises the brightness and removes the view. Because VIEW is static, only one overlay is tracked
 * at a time, and wakeScreen does nothing when none is shown. Volume and brightness take a 0–100
 * percentage that is scaled to the platform's own range.
 */
package com.braneza.zmadvser.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.braneza.zmadvser.android.App;
import com.braneza.zmadvser.android.R;

import java.lang.reflect.Method;

public class DeviceUtil {

    /**
     * The overlay currently shown by restScreen, or null when no rest overlay is active.
     */
    private static View VIEW;

    /**
     * 获取设备SN号
     */
    public static String getSn() {
        return Build.SERIAL;
    }

    /**
     * 获取设备IMEI号
     */
    public static String getIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) App.getApp()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Below Lollipop getDeviceId is used, below Q getImei is called by reflection, and
            // from Q on the Android ID is returned instead; any exception leaves the empty
            // default.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = tm.getDeviceId();
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    imei = (String) tm.getClass().getMethod("getImei")
                            .invoke(tm);
                } else {
                    imei = getAndroidId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    private static String getAndroidId() {
        return Settings.Secure.getString(App.getApp().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static void wakeScreen(Window window) {
        if (VIEW == null) return;
        // 10% maps to brightness 26 of 255 (0.10 × 255 = 25.5, rounded up).
        setBrightness(window.getContext(), 10);
        ViewGroup content = (ViewGroup) window.getDecorView();
        content.removeView(VIEW);
        VIEW.setOnClickListener(null);
        VIEW = null;
    }

    /**
     * 模拟静默屏幕
     *
     * @param window 当前window
     */
    public static void restScreen(Window window) {
        // Already resting on this window; this stops a second overlay being stacked.
        if (VIEW != null && VIEW.getParent() == window.getDecorView()) return;
        setVolume(window.getContext(), 0);
        // 5% gives 13 of 255 (12.75 rounded), dimmer than the 26 that wakeScreen restores.
        setBrightness(window.getContext(), 5);
        ViewGroup content = (ViewGroup) window.getDecorView();
        VIEW = View.inflate(window.getContext(), R.layout.layout_black, null);
        // The overlay takes clicks, so a tap anywhere on it wakes the screen back up.
        VIEW.setOnClickListener(v -> {
            wakeScreen(window);
        });
        content.addView(VIEW);
    }

    /**
     * 模拟唤醒
     *
     * @param context 上下文
     */
    public static boolean wakeUp(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        int levelAndFlags = PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK;
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(levelAndFlags, "wake up");
        // The lock wakes the screen when acquired and is released 3000 ms later by a Handler bound
        // to the calling thread's looper, so this must run on a thread that has a looper.
        wakeLock.acquire();
        // 3秒后释放唤醒锁
        new Handler().postDelayed(() -> wakeLock.release(), 3000);
        return true;
    }

    /**
     * 模拟静默
     *
     * @param context 上下文
     */
    public static boolean goToSleep(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // goToSleep(long) is looked up by reflection, and any exception from the lookup or the
            // call returns false.
            Method method = powerManager.getClass().getMethod("goToSleep", long.class);
            method.invoke(powerManager, SystemClock.uptimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 设置音量
     *
     * @param context
     * @param volume  0 ~ 100
     */
    public static int setVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float vol = volume / 100f;
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: 50 with a stream maximum of 15 gives round(7.5) = 8, which is set with no UI
        // flags and returned.
        volume = Math.round(maxVolume * vol);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        return volume;
    }

    /**
     * 设置亮度
     *
     * @param context
     * @param brightness 0 ~ 100
     */
    public static void setBrightness(Context context, int brightness) {
        try {
            int value = Math.round((brightness / 100f) * 255);
            // Values at or below 11 are raised to 11, so 0–4% all give 11; for example 4% is
            // round(10.2) = 10, which is lifted to 11. Write failures are only printed.
            if (value <= 11) value = 11;
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
