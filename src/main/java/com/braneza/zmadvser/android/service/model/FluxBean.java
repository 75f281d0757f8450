/*
 * Carries one traffic-usage entry (app id, flow amount and use date), set once by the constructor
 * and with no accessors.
 */
package com.braneza.zmadvser.android.service.model;

public class FluxBean {
    /**
     * 流量对应的appId
     */
    private String appId;
    private long flow;
    private long useDate;

    public FluxBean(String appId, long flow, long useDate) {
        this.appId = appId;
        this.flow = flow;
        this.useDate = useDate;
    }
}
