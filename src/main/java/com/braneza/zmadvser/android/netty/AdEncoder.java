/*
 * Serializes an outgoing PkgDataBean into the same frame layout AdDecoder reads, then appends the
 * "$_$" delimiter so the receiving frame splitter can cut the frame out.
 */
package com.braneza.zmadvser.android.netty;

import com.braneza.zmadvser.android.netty.protocol.PkgDataBean;
import com.braneza.zmadvser.android.netty.protocol.PkgUtil;
import com.braneza.zmadvser.android.util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class AdEncoder extends MessageToByteEncoder<PkgDataBean> {
    private static final String TAG = "AdEncoder";

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, PkgDataBean pkgDataBean, ByteBuf byteBuf) throws Exception {
        // Every field below is read from the bean returned here, so the check code that goes out
        // is the one PkgUtil computes.
        pkgDataBean = PkgUtil.calcCheckCode(pkgDataBean);
        // The length field is written as stored in the bean, separately from the content bytes
        // that follow it.
        byteBuf.writeByte(pkgDataBean.getStartFlag())
                .writeByte(pkgDataBean.getCmd())
                .writeLong(pkgDataBean.getFlowNum())
                .writeInt(pkgDataBean.getLength())
                .writeBytes(pkgDataBean.getData().getBytes())
                .writeByte(pkgDataBean.getCheckCode())
                .writeByte(pkgDataBean.getEndFlag())
                .writeBytes("$_$".getBytes());
        LogUtil.saveLog(TAG, "发送数据包至服务器：" + pkgDataBean.toString());
    }

}
