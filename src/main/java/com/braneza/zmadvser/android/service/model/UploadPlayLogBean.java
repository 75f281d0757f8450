/*
 * Wraps a device IMEI together with a list of AdDevicePlayLogTable rows as one play-log upload
 * payload, fixed at construction.
 */
package com.braneza.zmadvser.android.service.model;

import com.azhon.gd.table.AdDevicePlayLogTable;

import java.util.List;

public class UploadPlayLogBean {

    private String deviceImei;

    private List<AdDevicePlayLogTable> data;

    public UploadPlayLogBean(String deviceImei, List<AdDevicePlayLogTable> data) {
        this.deviceImei = deviceImei;
        this.data = data;
    }

}
