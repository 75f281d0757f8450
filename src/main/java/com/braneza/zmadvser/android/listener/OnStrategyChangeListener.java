package com.braneza.zmadvser.android.listener;

/**
 * 策略改变
 */
public interface OnStrategyChangeListener {

    /**
     * 回调策略ID
     * @param newId
     */
    void onStrategyChange(Long newId);
}
