/*
 * Callback contract for the server link: connection changes and decoded command objects, which
 * implementers tell apart by subclass.
 */
package com.braneza.zmadvser.android.netty;

import com.braneza.zmadvser.android.netty.data.BaseData;

/**
 * 连接状态和服务器数据回调，在Netty线程中调用
 */
public interface AdListener {

    enum State {
        STATE_CONNECTED,
        STATE_DISCONNECTED
    }

    void onStateChange(State state);

    void onReceiveData(BaseData data);
}
