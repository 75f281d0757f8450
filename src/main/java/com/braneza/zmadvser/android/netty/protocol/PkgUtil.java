/*
 * Frames BaseData messages as PkgDataBean packages and computes their one-byte check code; the
 * byte constants are the command values those messages carry. createPkg serializes the message
 * with toJson and fills in the command, a flow number, the JSON byte length and the JSON.
 * calcCheckCode(PkgDataBean) rebuilds those fields as bytes and stores their sum, so it must run
 * after createPkg, because the flow number and length are part of the sum.
 */
package com.braneza.zmadvser.android.netty.protocol;

import com.braneza.zmadvser.android.netty.data.BaseData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 协议封包工具
 */
public class PkgUtil {
    /**
     * 登录认证
     */
    public static final byte LOGIN_CMD = 0x01;
    /**
     * 认证结果
     */
    public static final byte LOGIN_RESPONSE_CMD = 0x02;
    /**
     * 心跳
     */
    public static final byte HEARTBEAT_CMD = 0x03;
    /**
     * 应用更新
     */
    public static final byte APP_UPDATE_CMD = 0x05;
    /**
     * 播控信息
     */
    public static final byte ADVERTISE_CMD = 0x07;
    /**
     * 用户触摸
     */
    public static final byte USER_TOUCH_CMD = 0x0b;

    /**
     * 日志开关
     */
    public static final byte LOG_SWITCH_CMD = 0x0f;

    public static final byte UPLOAD_DATA_CMD = 0x0d;
    /**
     * 策略状态
     */
    public static final byte STRATEGY_STATE_CMD = 0x09;

    /**
     * 计算校验码
     */
    public static PkgDataBean calcCheckCode(PkgDataBean dataBean) {
        // Fields are written in wire order and width, big-endian as ByteBuf writes by default: 1
        // command byte, an 8-byte flow number, a 4-byte length, then the data in the default
        // charset, which matches the length that createPkg measured.
        ByteBuf body = Unpooled.buffer();
        body.writeByte(dataBean.getCmd())
                .writeLong(dataBean.getFlowNum())
                .writeInt(dataBean.getLength())
                .writeBytes(dataBean.getData().getBytes());
        // Byte addition wraps modulo 256, so 0x7F plus 0x02 gives 0x81, which reads as -127.
        byte sum = 0;
        for (int i = 0; i < body.writerIndex(); i++) {
            sum += body.getByte(i);
        }
        dataBean.setCheckCode(sum);
        return dataBean;
    }

    /**
     * 计算校验码
     */
    public static byte calcCheckCode(ByteBuf body) {
        // Sums from index 0 up to writerIndex whatever the readerIndex is, so bytes already read
        // still count.
        byte sum = 0;
        for (int i = 0; i < body.writerIndex(); i++) {
            sum += body.getByte(i);
        }
        return sum;
    }

    public static PkgDataBean createPkg(BaseData data) {
        // The flow number is the current time in milliseconds.
        return createPkg(System.currentTimeMillis(), data);
    }

    public static PkgDataBean createPkg(long flowNum, BaseData data) {
        String json = data.toJson();
        PkgDataBean bean = new PkgDataBean();
        bean.setCmd(data.getCmd());
        bean.setFlowNum(flowNum);
        // Counts bytes in the default charset, not chars, so a two-byte character adds 2.
        bean.setLength(json.getBytes().length);
        bean.setData(json);
        return bean;
    }

}
