/*
 * Shows toasts through one shared Toast, so repeated calls replace each other instead of stacking.
 * A new message is shown at once. The same message is shown again only if more than 3500 ms (long
 * duration) or 2000 ms (short duration) lie between twoTime and oneTime.
 */
package com.braneza.zmadvser.android.util;

import android.widget.Toast;

import com.braneza.zmadvser.android.App;

public class ToastUtils {

    protected static Toast toast;
    /**
     * 连续点击，一次点击开始的时间
     **/
    private static long oneTime;
    /**
     * 连续点击，第二次点击时间
     **/
    private static long twoTime;
    /**
     * Toast 显示的内容
     **/
    private static String oldMsg;

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int duration) {
        if (toast == null) {
            // The toast uses the application context, so it does not keep an activity alive.
            toast = Toast.makeText(App.getApp(), msg, duration);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            toast.setDuration(duration);
            twoTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                //时间相隔来判断 真 连续点击 ，和 按钮多次点击
                if (twoTime - oneTime > (duration == Toast.LENGTH_LONG ? 3500 : 2000)) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        oneTime = twoTime;
    }
}
