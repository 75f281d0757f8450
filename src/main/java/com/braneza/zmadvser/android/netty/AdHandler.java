/*
 * Turns decoded server packets into typed data for an AdListener and drives the session lifecycle.
 * Each incoming packet is first answered if it is a request, then its cmd picks a BaseData
 * subclass that Gson fills from the JSON body before the listener gets it. When the channel opens
 * it reports connected, sends a login packet and starts a heartbeat thread; when it closes it
 * stops that thread and reports disconnected.
 */
package com.braneza.zmadvser.android.netty;

import android.util.Log;

import com.braneza.zmadvser.android.netty.data.AdvertiseUpdateData;
import com.braneza.zmadvser.android.netty.data.AppUpdateData;
import com.braneza.zmadvser.android.netty.data.BaseData;
import com.braneza.zmadvser.android.netty.data.LogSwitchData;
import com.braneza.zmadvser.android.netty.data.LoginData;
import com.braneza.zmadvser.android.netty.data.StrategyData;
import com.braneza.zmadvser.android.netty.data.UploadDataData;
import com.braneza.zmadvser.android.netty.protocol.PkgDataBean;
import com.braneza.zmadvser.android.netty.protocol.PkgUtil;
import com.braneza.zmadvser.android.util.GsonUtil;
import com.braneza.zmadvser.android.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.HashMap;

public class AdHandler extends SimpleChannelInboundHandler<PkgDataBean> {
    private static final String TAG = "AdHandler";
    private AdListener listener;
    private HeartbeatThread heartbeatThread;
    /**
     * Maps each handled cmd byte to the class its JSON body is parsed into; filled once in the
     * constructor.
     */
    private HashMap<Byte, Class<? extends BaseData>> dataMap = new HashMap<>();

    public AdHandler(AdListener listener) {
        this.listener = listener;
        initData();
    }

    /**
     * 初始化cmd映射
     */
    private void initData() {
        dataMap.put(PkgUtil.LOGIN_RESPONSE_CMD, LoginData.class);
        dataMap.put(PkgUtil.APP_UPDATE_CMD, AppUpdateData.class);
        dataMap.put(PkgUtil.ADVERTISE_CMD, AdvertiseUpdateData.class);
        dataMap.put(PkgUtil.STRATEGY_STATE_CMD, StrategyData.class);
        dataMap.put(PkgUtil.UPLOAD_DATA_CMD, UploadDataData.class);
        dataMap.put(PkgUtil.LOG_SWITCH_CMD, LogSwitchData.class);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, PkgDataBean pkgDataBean) throws Exception {
        // 回应服务器请求
        responseCmd(ctx, pkgDataBean);

        // The reply has already gone out before this lookup, so a cmd without a mapping is still
        // answered and then ignored.
        Class<? extends BaseData> cls = dataMap.get(pkgDataBean.getCmd());
        if (cls == null) {
            return;
        }

        BaseData data = GsonUtil.fromJson(pkgDataBean.getData(), cls);
        // The cmd is copied into the parsed object so the listener receives the packet type along
        // with the body.
        data.setCmd(pkgDataBean.getCmd());
        if (listener != null) {
            listener.onReceiveData(data);
        }
    }

    /**
     * 收到服务器数据包，根据数据包指令回应服务器
     * @param ctx
     * @param pkgDataBean
     */
    private void responseCmd(ChannelHandlerContext ctx, PkgDataBean pkgDataBean) {
        // 如果是服务器响应的数据包，直接接收即可，无需响应
        if (pkgDataBean.getCmd() % 2 == 0) {
            Log.d(TAG, "服务器响应的数据包，无需响应");
            return;
        }
        // Odd cmds are requests: the reply uses cmd + 1 and echoes the request's flow number, e.g.
        // cmd 3 with flow 42 is answered by cmd 4 with flow 42. A negative odd byte gives
        // remainder -1, so it is answered too.
        BaseData data = new BaseData((byte) (pkgDataBean.getCmd() + 1));
        ctx.writeAndFlush(PkgUtil.createPkg(pkgDataBean.getFlowNum(), data));
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        LogUtil.saveLog(TAG, "与服务器连接成功：" + ctx.toString());
        // The listener hears about the connection before the login is sent, and the first
        // heartbeat follows the login.
        if (listener != null) {
            listener.onStateChange(AdListener.State.STATE_CONNECTED);
        }
        // 连接成功，发送登录命令
        login(ctx);
        // 开启心跳
        startHeart(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        LogUtil.saveLog(TAG, "与服务器连接断开：" + ctx.toString());
        // Stopping the heartbeat ends its thread so it no longer writes to this context after the
        // channel closes.
        stopHeart();

        if (listener != null) {
            listener.onStateChange(AdListener.State.STATE_DISCONNECTED);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        LogUtil.saveLog(TAG, "连接出错：" +cause.getMessage());
    }

    /**
     * 开始心跳
     */
    private void startHeart(ChannelHandlerContext ctx) {
        // Any earlier heartbeat thread is stopped first so one handler never runs two at once.
        stopHeart();
        heartbeatThread = new HeartbeatThread(ctx);
        heartbeatThread.start();
    }

    /**
     * 停止心跳
     */
    private void stopHeart() {
        if (heartbeatThread != null) {
            heartbeatThread.stopHeart();
            heartbeatThread = null;
        }
    }

    /**
     * 发送登录包
     */
    private void login(ChannelHandlerContext ctx) {
        PkgDataBean pkgDataBean = PkgUtil.createPkg(new LoginData(PkgUtil.LOGIN_CMD));
        Log.d(TAG, "发送登录命令");
        ctx.writeAndFlush(pkgDataBean);
    }
}
