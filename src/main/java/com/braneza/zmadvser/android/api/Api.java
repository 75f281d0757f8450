/*
 * Supplies one shared Retrofit ApiService built against BASE_URL, using an OkHttp client whose
 * read, write and connect timeouts are each five seconds. The holder class delays building until
 * the first getInstance call.
 */
package com.braneza.zmadvser.android.api;

import com.azhon.basic.retrofit.BaseApi;
import com.braneza.zmadvser.android.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Api extends BaseApi {

    private static class ApiHolder {
        private static Api api = new Api();
        /**
         * Initialized once, when ApiHolder is first loaded; JVM class initialization makes this
         * lazy creation thread-safe without locks.
         */
        private final static ApiService apiService = api.initRetrofit(BASE_URL).create(ApiService.class);
    }

    public static final int TIME_OUT_SECOND = 5;

    public static ApiService getInstance() {
        return ApiHolder.apiService;
    }

    /**
     * Read only when the holder initializes, so changing BASE_URL after the first getInstance call
     * does not affect the existing service.
     */
    public static String BASE_URL = BuildConfig.URL;

    @Override
    protected OkHttpClient setClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(TIME_OUT_SECOND, TimeUnit.SECONDS);
        builder.writeTimeout(TIME_OUT_SECOND, TimeUnit.SECONDS);
        builder.connectTimeout(TIME_OUT_SECOND, TimeUnit.SECONDS);
        return builder.build();
    }

}
