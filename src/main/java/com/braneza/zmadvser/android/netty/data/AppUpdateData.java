/*
 * Carries no payload; receiving it sends MainActivity back to the splash screen.
 */
package com.braneza.zmadvser.android.netty.data;

/**
 * 应用更新
 */
public class AppUpdateData extends BaseData {
    public AppUpdateData(byte cmd) {
        super(cmd);
    }
}
