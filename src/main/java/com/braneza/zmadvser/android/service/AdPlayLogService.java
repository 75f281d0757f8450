/*
 * Buffers ad play records in a GreenDao table and uploads them to the server in one batch once
 * more than 50 are stored. init must run first, because it sets the DAO that addPlayLog and
 * uploadAdPlayLog use, and it also sends any backlog left from earlier. A successful upload
 * deletes the rows it sent; after a failed one the rows stay, and a later addPlayLog triggers the
 * next attempt.
 */
package com.braneza.zmadvser.android.service;

import android.util.Log;

import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.greendao.AdDevicePlayLogTableDao;
import com.azhon.gd.table.AdDevicePlayLogTable;
import com.google.gson.Gson;
import com.braneza.zmadvser.android.api.Api;
import com.braneza.zmadvser.android.service.model.AdDevicePlayLogVo;
import com.braneza.zmadvser.android.service.model.UploadPlayLogBean;
import com.braneza.zmadvser.android.util.DeviceUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @Description: 广告播出记录
 */
public class AdPlayLogService {
    private final static AdPlayLogService instance = new AdPlayLogService();
    private AdDevicePlayLogTableDao adDevicePlayLogTableDao;
    private Disposable subscribe;
    /**
     * Upload threshold; the check is strictly greater, so the 51st stored row starts an upload.
     */
    private int maxLogLength = 50;

    private AdPlayLogService() {
    }

    public static AdPlayLogService getInstance() {
        return instance;
    }

    public void addPlayLog(AdDevicePlayLogVo adDevicePlayLogVo) {
        AdDevicePlayLogTable adDevicePlayLogTable = adDevicePlayLogVo.transformTable();
        // Logs the row id that insert returns.
        Log.i("TAG", String.valueOf(adDevicePlayLogTableDao.insert(adDevicePlayLogTable)));
        // Every insert rechecks the count. Once above the limit, an add starts an upload unless one
        // is already in flight.
        uploadAdPlayLog();
    }

    public void init() {
        this.adDevicePlayLogTableDao = GreenDaoApp.getApp().getDaoSession().getAdDevicePlayLogTableDao();
        uploadAdPlayLog();
    }

    /**
     * 上传数据
     */
    private void uploadAdPlayLog() {
        // Loads every stored row, and all of them go into one upload.
        List<AdDevicePlayLogTable> adDevicePlayLogTables = adDevicePlayLogTableDao.queryBuilder().build().list();

        if (adDevicePlayLogTables != null) {
            // 记录数超过上限时上传; while an upload is in flight, new rows wait for the next one.
            if (adDevicePlayLogTables.size() > maxLogLength && (subscribe == null || subscribe.isDisposed())) {
                // 向服务器推送数据
                pushPlayLogData(adDevicePlayLogTables);
            }
        }
    }


    /**
     * 向服务器推送数据
     */
    public void pushPlayLogData(List<AdDevicePlayLogTable> adDevicePlayLogTables) {
        // The body is the device IMEI plus the rows, serialized by Gson.
        UploadPlayLogBean uploadPlayLogBean = new UploadPlayLogBean(DeviceUtil.getIMEI(), adDevicePlayLogTables);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody requestBody = RequestBody.create(JSON, new Gson().toJson(uploadPlayLogBean));
        // While this request is in flight, subscribe is not disposed, and that stops
        // uploadAdPlayLog from starting another.
        subscribe = Api.getInstance().devicePlayLog(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean.isSuccess()) {
                        // Deletes the rows that were sent; rows added meanwhile stay.
                        cleanCurrentData(adDevicePlayLogTables);
                    }
                    subscribe.dispose();
                }, throwable -> {
                    // On error the rows stay stored and a later upload sends them again.
                    subscribe.dispose();
                });
    }

    /**
     * 清空数据
     */
    private void cleanCurrentData(List<AdDevicePlayLogTable> adDevicePlayLogTables) {
        adDevicePlayLogTableDao.deleteInTx(adDevicePlayLogTables);
    }


}
