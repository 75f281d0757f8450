/*
 * Shared constants: the default, error and boot video file names, the code that marks a successful
 * API response, and the loop-play mode value.
 */
package com.braneza.zmadvser.android.util;

public interface Constants {
    public final static String DEFAULT = "default.mp4";
    public final static String ERROR = "error.mp4";
    public final static String BOOT = "boot.mp4";

    /**
     * api接口返回码，表示成功
     */
    public static final int API_SUCCESS_CODE = 200;

    /**
     * 广告循环播放
     */
    public static final int LOOP_PLAY = 0;


}
