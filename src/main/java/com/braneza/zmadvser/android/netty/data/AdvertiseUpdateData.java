/*
 * Carries no payload; receiving it makes MainActivity refetch ad content.
 */
package com.braneza.zmadvser.android.netty.data;

/**
 * 播控信息更新
 */
public class AdvertiseUpdateData extends BaseData {
    public AdvertiseUpdateData(byte cmd) {
        super(cmd);
    }
}
