/*
 * Keeps a single Netty client connection to the server and exposes connect, delayed reconnect,
 * send and teardown. init builds one event loop group and a bootstrap whose pipeline splits frames
 * on "$_$", decodes them with AdDecoder, encodes outgoing beans with AdEncoder and hands decoded
 * packets to an AdHandler. connect is asynchronous and stores the resulting channel, which
 * writeAndFlush and reConnect rely on. destroy closes everything and clears the singleton so the
 * next getInstance builds a fresh client.
 */
package com.braneza.zmadvser.android.netty;

import com.braneza.zmadvser.android.BuildConfig;
import com.braneza.zmadvser.android.netty.protocol.PkgDataBean;
import com.braneza.zmadvser.android.util.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.FixedRecvByteBufAllocator;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class AdNettyClient {

    private static final String TAG = "AdNettyClient";
    // 服务器IP地址，连接时读取
    public static String IP = BuildConfig.NETTY_IP;
    // 端口号
    public static int PORT = BuildConfig.NETTY_PORT;

    private static AdNettyClient nettyClient;
    private NioEventLoopGroup group;
    private Bootstrap bootstrap;
    private Channel channel;
    private AdListener listener;

    private AdNettyClient() {
        init();
    }

    /**
     * Double-checked lazy creation; the instance is only rebuilt after destroy sets the field back
     * to null.
     */
    public static AdNettyClient getInstance() {
        if (nettyClient == null) {
            synchronized (AdNettyClient.class) {
                if (nettyClient == null) {
                    nettyClient = new AdNettyClient();
                }
            }
        }
        return nettyClient;
    }

    /**
     * 初始化
     */
    public void init() {
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                .option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(65535))
                .channel(NioSocketChannel.class)
                .group(group)
                .handler(new ChannelInitializer<SocketChannel>() {
                    // One delimiter buffer is created with the initializer and handed to the frame
                    // decoder of every channel it sets up.
                    ByteBuf delimiter = Unpooled.copiedBuffer("$_$".getBytes());
                    @Override
                    protected void initChannel(SocketChannel socketChannel) throws Exception {
                        // Inbound data passes the idle check, the frame split with a 65535-byte
                        // limit, AdDecoder and then AdHandler; writes from AdHandler go back
                        // through AdEncoder. The listener field is read here for each new channel,
                        // so setDataListener must be called before connect for the handler to
                        // report to it.
                        ChannelPipeline pipeline = socketChannel.pipeline();
                        // 无数据断开连接
                        pipeline.addLast(new ConnIdleHandler());
                        // 数据包分割
                        pipeline.addLast(new DelimiterBasedFrameDecoder(65535, delimiter));
                        // 解码
                        pipeline.addLast(new AdDecoder());
                        // 编码
                        pipeline.addLast(new AdEncoder());
                        // 自定义处理handler
                        pipeline.addLast(new AdHandler(listener));
                    }
                });
    }

    /**
     * 连接服务器
     */
    public synchronized void connect() {
        LogUtil.saveLog(TAG, "开始连接服务器：" + IP);
        try {
            bootstrap.connect(new InetSocketAddress(IP, PORT))
                    .addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            // The channel is stored even when the connect failed, so reConnect
                            // still has an event loop to schedule on.
                            channel = future.channel();
                            if (!future.isSuccess() && listener != null) {
                                listener.onStateChange(AdListener.State.STATE_DISCONNECTED);
                            }
                        }
                    });

        } catch (Exception e) {
            // Catches errors thrown synchronously by connect; asynchronous failures are reported
            // by the future listener above.
            LogUtil.saveLog(TAG, "与服务器连接失败：" + e.getMessage());
            if (listener != null) {
                listener.onStateChange(AdListener.State.STATE_DISCONNECTED);
            }
        }
    }

    /**
     * 重连服务器
     */
    public void reConnect() {
        // 先判断是否有连接
        if (channel == null) {
            // Without a channel from an earlier connect attempt there is no event loop to schedule
            // on, so nothing is retried.
            return;
        }
        // 定时重连
        channel.eventLoop().schedule(() -> {
            // Runs on the channel's event loop 5 seconds after the call.
            connect();
            LogUtil.saveLog(TAG, "重连服务器....");
        }, 5, TimeUnit.SECONDS);
    }

    /**
     * 设置监听回调
     * @param listener
     * @return
     */
    public AdNettyClient setDataListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 发送数据至服务器
     * @param pkgDataBean
     */
    public void writeAndFlush(PkgDataBean pkgDataBean) {
        // Packets sent before any connect attempt are dropped silently.
        if (channel != null) {
            channel.writeAndFlush(pkgDataBean);
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (channel != null) {
            channel.disconnect();
            channel.close();
        }
        if (group != null) {
            group.shutdownGracefully();
        }
        // Clearing the singleton means the next getInstance runs init again with a new group and
        // bootstrap.
        nettyClient = null;
        group = null;
        bootstrap = null;
        channel = null;
    }

}
