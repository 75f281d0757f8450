/*
 * Closes the connection when nothing has been read for 60 seconds, with writer and all-idle checks
 * disabled by passing 0. Closing makes AdHandler stop its heartbeat and report disconnected.
 */
package com.braneza.zmadvser.android.netty;

import com.braneza.zmadvser.android.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

public class ConnIdleHandler extends IdleStateHandler {
    private static final String TAG = "ConnIdleHandler";
    private static final int IDLE_TIME = 60;

    public ConnIdleHandler() {
        super(IDLE_TIME, 0, 0);
    }

    @Override
    protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) throws Exception {
        super.channelIdle(ctx, evt);

        // Only inbound data resets this timer; outgoing heartbeats do not.
        if (evt.state() == IdleState.READER_IDLE) {
            ctx.close();
            LogUtil.saveLog(TAG, IDLE_TIME + "s未收到服务器数据，主动断开连接");
        }
    }
}
