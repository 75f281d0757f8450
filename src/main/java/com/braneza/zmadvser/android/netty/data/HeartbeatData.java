/*
 * Heartbeat message that carries only the command byte it hands to BaseData.
 */
package com.braneza.zmadvser.android.netty.data;

/**
 * 心跳包
 */
public class HeartbeatData extends BaseData {
    public HeartbeatData(byte cmd) {
        super(cmd);
    }
}
