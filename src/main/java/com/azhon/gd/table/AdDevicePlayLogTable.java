/*
 * Holds one device play-log record as a plain mutable bean with seven boxed fields. They are
 * filled either all at once through the full constructor or one by one through setters after the
 * empty constructor. Nothing is validated or derived, so any field may be null and callers must
 * check before unboxing.
 */
package com.azhon.gd.table;

/**
 * 设备播放日志表
 */
public class AdDevicePlayLogTable {
    private Long id;
    private Long contentId;
    private Long startPlayTime;
    private Long playTime;
    private String orderId;
    private Long playStrategyId;
    private Long addLogTime;
    /**
     * Arguments are stored positionally, and six of the seven are Long, so two swapped time or id
     * arguments still compile and silently land in the wrong fields.
     */
    public AdDevicePlayLogTable(Long id, Long contentId, Long startPlayTime,
                                Long playTime, String orderId, Long playStrategyId, Long addLogTime) {
        this.id = id;
        this.contentId = contentId;
        this.startPlayTime = startPlayTime;
        this.playTime = playTime;
        this.orderId = orderId;
        this.playStrategyId = playStrategyId;
        this.addLogTime = addLogTime;
    }
    /**
     * Leaves every field null until a setter assigns it.
     */
    public AdDevicePlayLogTable() {
    }
    public Long getContentId() {
        return this.contentId;
    }
    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }
    public Long getStartPlayTime() {
        return this.startPlayTime;
    }
    public void setStartPlayTime(Long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }
    public Long getPlayTime() {
        return this.playTime;
    }
    public void setPlayTime(Long playTime) {
        this.playTime = playTime;
    }
    public String getOrderId() {
        return this.orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public Long getPlayStrategyId() {
        return this.playStrategyId;
    }
    public void setPlayStrategyId(Long playStrategyId) {
        this.playStrategyId = playStrategyId;
    }
    public Long getAddLogTime() {
        return this.addLogTime;
    }
    public void setAddLogTime(Long addLogTime) {
        this.addLogTime = addLogTime;
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
}
