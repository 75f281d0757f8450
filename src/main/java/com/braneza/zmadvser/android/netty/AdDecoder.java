package com.braneza.zmadvser.android.netty;

import com.braneza.zmadvser.android.netty.protocol.PkgDataBean;
import com.braneza.zmadvser.android.netty.protocol.PkgUtil;
import com.braneza.zmadvser.android.util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * Decodes one frame that DelimiterBasedFrameDecoder has already split on "$_$". Layout: start
 * flag, cmd, 8-byte flow number, 4-byte length, content, check code, end flag. That is 16 bytes
 * plus the content.
 */
public class AdDecoder extends ByteToMessageDecoder {
    private static final String TAG = "AdDecoder";

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        // A frame shorter than the 16 bytes around the content is dropped whole.
        if (byteBuf.readableBytes() < 16) {
            LogUtil.saveLog(TAG, "数据包错误：包长度：" + byteBuf.readableBytes());
            byteBuf.skipBytes(byteBuf.readableBytes());
            return;
        }
        // 起始标识
        byte startFlag = byteBuf.readByte();
        // 协议命令号
        byte cmd = byteBuf.readByte();
        // 流水号
        long flowNum = byteBuf.readLong();
        // 内容长度
        int length = byteBuf.readInt();
        // A length that is negative or leaves no room for the check code and end flag discards
        // the whole frame, so no stray bytes stay behind for the next call.
        if (length < 0 || length > byteBuf.readableBytes() - 2) {
            byteBuf.skipBytes(byteBuf.readableBytes());
            LogUtil.saveLog(TAG, "数据包错误：内容长度：" + length);
            return;
        }
        // 内容
        byte[] content = byteBuf2Array(byteBuf, length);
        // 校验码
        byte checkCode = byteBuf.readByte();
        // 结束标识
        byte endFlag = byteBuf.readByte();

        // Both flags must be 122. A frame that fails this is already fully read and is dropped
        // without output.
        if (startFlag != endFlag || startFlag != 122) {
            LogUtil.saveLog(TAG, "数据包错误：startFlag：" + startFlag + " endFlag：" + endFlag);
            return;
        }
        // 校验码验证
        ByteBuf calc = Unpooled.buffer();
        // The check code covers cmd, flow number, length and content, but not the flags.
        calc.writeByte(cmd).writeLong(flowNum).writeInt(length).writeBytes(content);
        byte calcCheck = PkgUtil.calcCheckCode(calc);
        if (calcCheck != checkCode) {
            LogUtil.saveLog(TAG, "数据包错误：计算的校验码：" + calcCheck + " 收到的校验码：" + checkCode);
            return;
        }

        PkgDataBean pkgDataBean = new PkgDataBean();
        pkgDataBean.setCmd(cmd);
        pkgDataBean.setFlowNum(flowNum);
        pkgDataBean.setLength(length);
        // Content is turned into a string with the platform default charset.
        pkgDataBean.setData(new String(content));
        pkgDataBean.setCheckCode(checkCode);
        list.add(pkgDataBean);
        LogUtil.saveLog(TAG, "收到服务器数据包：" + pkgDataBean.toString());
    }

    /**
     * ByteBuf 转换为 byte[]
     * @param byteBuf
     * @param length
     * @return
     */
    private byte[] byteBuf2Array(ByteBuf byteBuf, int length) {
        byte[] bytes = new byte[length];
        byteBuf.readBytes(bytes);
        return bytes;
    }
}
