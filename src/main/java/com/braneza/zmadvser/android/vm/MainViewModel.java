/*
 * Sends this app's version code, together with the device IMEI and serial number, to the server as
 * a JSON body, and only logs the outcome. The request runs on the IO scheduler and the log
 * callbacks run on the main thread.
 */
package com.braneza.zmadvser.android.vm;

import android.util.Log;

import com.azhon.basic.lifecycle.BaseViewModel;
import com.azhon.basic.utils.ApkUtil;
import com.braneza.zmadvser.android.App;
import com.braneza.zmadvser.android.api.Api;
import com.braneza.zmadvser.android.util.DeviceUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainViewModel extends BaseViewModel {
    private static final String TAG = "MainViewModel";

    public void uploadVersion() {
        JSONObject object = new JSONObject();
        try {
            // The version code is read for the fixed package name and stored as a string, not a
            // number.
            object.put("appVersion", String.valueOf(ApkUtil.getVersionCode(App.getApp(), "com.braneza.zmadvser.android")));
            object.put("imei", DeviceUtil.getIMEI());
            object.put("sn", DeviceUtil.getSn());
        } catch (JSONException e) {
            // If a put fails, the fields added before it stay in the object and the request is
            // still sent with them.
            e.printStackTrace();
        }
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        addDisposable(Api.getInstance().uploadVersion(jsonBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Log.d(TAG, "上传版本号成功：" + o);
                }, throwable -> {
                    Log.e(TAG, "上传版本号失败：" + throwable.getMessage());
                }));
    }
}
