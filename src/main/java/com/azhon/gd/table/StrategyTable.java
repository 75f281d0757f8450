/*
 * Describes one ad playback strategy: a name, a single string of advertisement ids, volume,
 * luminance and operation-type settings, a loop count, a timeout, and links to the strategy that
 * follows or that takes over on timeout. The bean only stores values, either from the
 * twelve-argument constructor or through setters after the empty constructor. Every field is
 * boxed, so any of them may be null and must be checked before unboxing.
 */
package com.azhon.gd.table;

/**
 * 广告播放策略表
 */
public class StrategyTable {
    private Long id;
    /**
     * All ids are held in one String; how they are separated and parsed is not decided here.
     */
    private String advertiseIds;
    private String name;
    private Integer appVolume;
    private Integer appLuminance;
    private Integer appOperationType;
    /**
     * Typed Integer while id is Long, so matching this link against a strategy id needs a numeric
     * conversion, since Long.equals given an Integer returns false.
     */
    private Integer appNextPlayStrategyId;
    private Integer order;
    private Integer appLoopCount;
    private Integer appTimeOut;
    /**
     * Same Integer-versus-Long typing as the next-strategy link; compare numerically rather than
     * with equals.
     */
    private Integer appTimeOutPlayStrategyId;
    private String appId;

    /**
     * Ten of the twelve parameters are numeric and assigned by position, so argument order must
     * match the field order exactly.
     */
    public StrategyTable(Long id, String advertiseIds, String name,
            Integer appVolume, Integer appLuminance, Integer appOperationType,
            Integer appNextPlayStrategyId, Integer order, Integer appLoopCount,
            Integer appTimeOut, Integer appTimeOutPlayStrategyId, String appId) {
        this.id = id;
        this.advertiseIds = advertiseIds;
        this.name = name;
        this.appVolume = appVolume;
        this.appLuminance = appLuminance;
        this.appOperationType = appOperationType;
        this.appNextPlayStrategyId = appNextPlayStrategyId;
        this.order = order;
        this.appLoopCount = appLoopCount;
        this.appTimeOut = appTimeOut;
        this.appTimeOutPlayStrategyId = appTimeOutPlayStrategyId;
        this.appId = appId;
    }

    /**
     * Leaves all twelve fields null for setters to fill.
     */
    public StrategyTable() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAppVolume() {
        return this.appVolume;
    }

    public void setAppVolume(Integer appVolume) {
        this.appVolume = appVolume;
    }

    public Integer getAppLuminance() {
        return this.appLuminance;
    }

    public void setAppLuminance(Integer appLuminance) {
        this.appLuminance = appLuminance;
    }

    public Integer getAppOperationType() {
        return this.appOperationType;
    }

    public void setAppOperationType(Integer appOperationType) {
        this.appOperationType = appOperationType;
    }

    public Integer getAppNextPlayStrategyId() {
        return this.appNextPlayStrategyId;
    }

    public void setAppNextPlayStrategyId(Integer appNextPlayStrategyId) {
        this.appNextPlayStrategyId = appNextPlayStrategyId;
    }

    /**
     * Returned boxed, so sorting strategies by this value must handle null entries first.
     */
    public Integer getOrder() {
        return this.order;
    }
    
    public void setOrder(Integer order) {
        this.order = order;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAdvertiseIds() {
        return this.advertiseIds;
    }

    public void setAdvertiseIds(String advertiseIds) {
        this.advertiseIds = advertiseIds;
    }

    public Integer getAppLoopCount() {
        return this.appLoopCount;
    }

    public void setAppLoopCount(Integer appLoopCount) {
        this.appLoopCount = appLoopCount;
    }

    public Integer getAppTimeOut() {
        return this.appTimeOut;
    }

    public void setAppTimeOut(Integer appTimeOut) {
        this.appTimeOut = appTimeOut;
    }

    public Integer getAppTimeOutPlayStrategyId() {
        return this.appTimeOutPlayStrategyId;
    }

    public void setAppTimeOutPlayStrategyId(Integer appTimeOutPlayStrategyId) {
        this.appTimeOutPlayStrategyId = appTimeOutPlayStrategyId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


}
