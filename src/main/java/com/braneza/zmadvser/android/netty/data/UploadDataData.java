/*
 * Command asking for one package's traffic between two dates; MainActivity passes the three
 * strings unchanged to FluxTrackService.getFlux.
 */
package com.braneza.zmadvser.android.netty.data;

/**
 * 上传指定应用在某时间段（yyyy-MM-dd）的流量
 */
public class UploadDataData extends BaseData {
    private String packageName;
    private String startTime;
    private String endTime;

    public UploadDataData(byte cmd) {
        super(cmd);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
