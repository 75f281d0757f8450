/*
 * User-touch message: passes its command byte to BaseData and holds a boxed Long playStrategyId,
 * which stays null until setPlayStrategyId is called.
 */
package com.braneza.zmadvser.android.netty.data;

/**
 * 用户触摸
 */
public class UserTouchData extends BaseData {
    public UserTouchData(byte cmd) {
        super(cmd);
    }

    private Long playStrategyId;

    public Long getPlayStrategyId() {
        return playStrategyId;
    }

    public void setPlayStrategyId(Long playStrategyId) {
        this.playStrategyId = playStrategyId;
    }
}
