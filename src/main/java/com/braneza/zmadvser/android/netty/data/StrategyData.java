/*
 * Command telling VideoFragment which strategy to play, along with an order status and an order
 * id.
 */
package com.braneza.zmadvser.android.netty.data;

/**
 * 策略状态
 */
public class StrategyData extends BaseData {
    /**
     * Boxed, so it is null when the command carries no strategy id; orderStatus is an int and
     * reads 0 when unset.
     */
    private Long playStrategyId;
    /**
     * 订单状态：0-空载,1-下单,2-取消,3-接客,4-送客
     */
    private int orderStatus;
    private String orderId;

    public StrategyData(byte cmd) {
        super(cmd);
    }

    public Long getPlayStrategyId() {
        return playStrategyId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderId() {
        return orderId;
    }
}
