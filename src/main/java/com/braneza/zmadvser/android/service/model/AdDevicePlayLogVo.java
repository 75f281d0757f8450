/*
 * Holds one ad play record (content id, start time, play time, order id and strategy id) as a
 * mutable value object, and turns it into an AdDevicePlayLogTable row through transformTable. The
 * getters and setters only copy fields. addLogTime is kept on the object, but the table row takes
 * its log time from the clock at the moment of conversion.
 */
package com.braneza.zmadvser.android.service.model;

import com.azhon.gd.table.AdDevicePlayLogTable;

/**
 * 广告播放日志
 */
public class AdDevicePlayLogVo {
    private Long contentId;
    private Long startPlayTime;
    private Long playTime;
    private String orderId;
    private Long playStrategyId;
    /**
     * The five-argument constructor does not set this field, so it stays null unless setAddLogTime
     * is called.
     */
    private Long addLogTime;

    public AdDevicePlayLogVo(Long contentId, Long startPlayTime, Long playTime, String orderId, Long playStrategyId) {
        this.contentId = contentId;
        this.startPlayTime = startPlayTime;
        this.playTime = playTime;
        this.orderId = orderId;
        this.playStrategyId = playStrategyId;
    }

    public AdDevicePlayLogVo() {
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public Long getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(Long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public Long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Long playTime) {
        this.playTime = playTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getPlayStrategyId() {
        return playStrategyId;
    }

    public void setPlayStrategyId(Long playStrategyId) {
        this.playStrategyId = playStrategyId;
    }

    public Long getAddLogTime() {
        return addLogTime;
    }

    public void setAddLogTime(Long addLogTime) {
        this.addLogTime = addLogTime;
    }

    /**
     * The row gets null as its first argument and System.currentTimeMillis() as its last, so the
     * stored log time is the moment of this call and not addLogTime; two calls on the same object
     * give two different times.
     */
    public AdDevicePlayLogTable transformTable() {
        return new AdDevicePlayLogTable(null, contentId, startPlayTime, playTime, orderId, playStrategyId, System.currentTimeMillis());
    }


    @Override
    public String toString() {
        return "AdDevicePlayLogVo{" +
                "contentId=" + contentId +
                ", startPlayTime=" + startPlayTime +
                ", playTime=" + playTime +
                ", orderId='" + orderId + '\'' +
                ", playStrategyId=" + playStrategyId +
                ", addLogTime=" + addLogTime +
                '}';
    }
}
