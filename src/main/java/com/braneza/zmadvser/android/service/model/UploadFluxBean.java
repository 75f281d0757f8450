/*
 * Wraps a device IMEI together with its list of FluxBean entries as one traffic upload payload.
 */
package com.braneza.zmadvser.android.service.model;

import java.util.List;

public class UploadFluxBean {

    private String deviceImei;

    private List<FluxBean> data;

    public UploadFluxBean(String deviceImei, List<FluxBean> data) {
        this.deviceImei = deviceImei;
        this.data = data;
    }

}
