/*
 * Base class for each decoded server command, holding its command byte; toJson serializes the
 * whole object through GsonUtil.
 */
package com.braneza.zmadvser.android.netty.data;

import com.braneza.zmadvser.android.util.GsonUtil;

/**
 * 数据包内容的基类，cmd是协议命令号，不写入JSON
 */
public class BaseData {
    private byte cmd;

    public BaseData(byte cmd) {
        this.cmd = cmd;
    }

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
