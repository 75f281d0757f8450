/*
 * Sends a heartbeat packet on one context right away and then every 30 seconds until stopHeart is
 * called.
 */
package com.braneza.zmadvser.android.netty;

import com.braneza.zmadvser.android.netty.data.HeartbeatData;
import com.braneza.zmadvser.android.netty.protocol.PkgDataBean;
import com.braneza.zmadvser.android.netty.protocol.PkgUtil;

import io.netty.channel.ChannelHandlerContext;

public class HeartbeatThread extends Thread {

    public static final int HEARTBEAT_INTERVAL = 30 * 1000;
    private boolean alive = true;

    private ChannelHandlerContext ctx;

    public HeartbeatThread(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void run() {
        // The loop ends only once alive is false; an interrupt just cuts the sleep short, so the
        // next check sees the cleared flag and exits.
        while (alive) {
            try {
                ctx.writeAndFlush(heartbeat());
                Thread.sleep(HEARTBEAT_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束心跳
     */
    public void stopHeart(){
        // The flag is cleared before interrupting so the woken loop stops instead of sending
        // another heartbeat.
        alive = false;
        interrupt();
    }

    /**
     * 心跳包
     * @return
     */
    private PkgDataBean heartbeat() {
        return PkgUtil.createPkg(new HeartbeatData(PkgUtil.HEARTBEAT_CMD));
    }

}
