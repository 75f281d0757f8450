/*
 * Declares the server endpoints as Retrofit calls that return RxJava Observables. Two GETs fetch
 * version and ad-content data; four POSTs send a caller-built RequestBody for device info, device
 * flow, play-log batches and app logs.
 */
package com.braneza.zmadvser.android.api;

import com.braneza.zmadvser.android.bean.AdContentBean;
import com.braneza.zmadvser.android.bean.VersionBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Paths are relative and resolve against the base URL the Retrofit instance was built with.
     */
    @GET("system/app/all")
    Observable<VersionBean> getVersion();

    @POST("ad/device/info")
    Observable<String> uploadVersion(@Body RequestBody requestBody);

    @GET("ad/play_strategy/all/detail")
    Observable<AdContentBean> getAdContent();

    /**
     * The batch endpoints take the whole request body as built by the caller; nothing here
     * serializes the records.
     */
    @POST("ad/device_flow/batch")
    Observable<BaseBean> deviceFlow(@Body RequestBody requestBody);

    @POST("ad/device_play_log/batch")
    Observable<BaseBean> devicePlayLog(@Body RequestBody requestBody);

    /**
     * 上传日志
     */
    @POST("system/device_app_log")
    Observable<BaseBean<String>> uploadLog(@Body RequestBody requestBody);
}
