/*
 * Measures per-app Wi-Fi traffic with NetworkStatsManager and reports it to the server. getAppInfo
 * builds the daily report: it sums yesterday's received and sent bytes for each of two fixed
 * packages and pushes them, unless a daily report already succeeded today according to a time kept
 * in shared preferences. getFlux reports one package over a yyyy-MM-dd range instead, with one
 * entry per day from findDay. Both paths look up the package uid, call getWiFiFlowByUid for each
 * time window and upload through pushFluxData.
 */
package com.braneza.zmadvser.android.service;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.azhon.basic.utils.SharePreUtil;
import com.google.gson.Gson;
import com.braneza.zmadvser.android.api.Api;
import com.braneza.zmadvser.android.service.model.FluxBean;
import com.braneza.zmadvser.android.service.model.FluxDateTimeBean;
import com.braneza.zmadvser.android.service.model.UploadFluxBean;
import com.braneza.zmadvser.android.ui.activity.MainActivity;
import com.braneza.zmadvser.android.util.DeviceUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @Description: 流量追踪服务
 */
public class FluxTrackService {
    /**
     * Fetched once from the system service; every traffic query in this class goes through it.
     */
    private final NetworkStatsManager networkStatsManager;
    /**
     * Preference key; its value is the time of the last successful daily upload as a millisecond
     * string.
     */
    private final String LAST_UPDATE_DATETIME = "lastUpDateTime";
    private Context context;
    /**
     * 需要统计流量的应用的包名
     */
    List<String> calculateFluxAppList = new ArrayList<>();

    private Disposable subscribe;

    public FluxTrackService(Context context) {
        this.context = context;

        calculateFluxAppList.add("com.braneza.zmadvser.android");
        calculateFluxAppList.add("com.bilibili.bilithings");

        networkStatsManager = (NetworkStatsManager) context
                .getSystemService(Context.NETWORK_STATS_SERVICE);

    }

    /**
     * 设置最后一次更新时间
     */
    void setLastUpdateTime() {
        // Called only after a successful daily push, so a failure leaves the old time and a retry
        // stays due.
        SharePreUtil.putString(context, LAST_UPDATE_DATETIME, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 是否需要上传
     */
    private Boolean isNeedUpload() {
        // A missing or empty value means no daily report has succeeded yet.
        String last = SharePreUtil.getString(context, LAST_UPDATE_DATETIME, null);
        if (TextUtils.isEmpty(last)) {
            // 第一次上传
            return true;
        } else {
            // For example, a last upload at 23:50 and a check at 00:10 the next day fall on
            // different days, so an upload is due.
            long timestamp = Long.parseLong(last);
            // 判断现在和上一次上传日期不一致
            return !isSameDay(new Date(timestamp), new Date(System.currentTimeMillis()));
        }

    }

    /**
     * 日期是否一样
     *
     * @param date1 日期
     * @param date2 日期
     */
    private boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        } else {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            return isSameDay(cal1, cal2);
        }
    }

    /**
     * 是否同一天
     */
    private boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            // Compared in the default time zone.
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                    && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } else {
            throw new IllegalArgumentException("The date must not be null");
        }
    }

    /**
     * 获取指定应用的流量
     */
    public void getAppInfo() {
        // Returns before any query when today's report has already succeeded.
        if (!isNeedUpload()) {
            return;
        }
        List<FluxBean> fluxBeans = new ArrayList<>();
        for (int i = 0; i < calculateFluxAppList.size(); i++) {

            int uid = getUidByPackageName(calculateFluxAppList.get(i));
            // The window is yesterday from 00:00:00 to 23:59:59 in local time.
            long wiFiFlowByUid = getWiFiFlowByUid(uid, getYesterdayStartTimes(), getYesterdayEndTimes());
            Log.i("FluxTrack", String.valueOf(wiFiFlowByUid));
            // Each entry is stamped with yesterday's start time.
            fluxBeans.add(new FluxBean(calculateFluxAppList.get(i), wiFiFlowByUid, getYesterdayStartTimes()));
        }

        // 推送昨天流量信息
        pushFluxData(fluxBeans, true);

    }


    /**
     * 获取uid的wi-fi访问情况流量总数
     *
     * @param startTimes 开始时间
     * @param endTimes   结束时间
     * @return 流量
     */
    private long getWiFiFlowByUid(int uid, long startTimes, long endTimes) {
        // Both received and transmitted bytes are added, so the result is total traffic in bytes.
        long wifiTX = 0L;
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        // Queries Wi-Fi only, with an empty subscriber id; try-with-resources closes the
        // NetworkStats session.
        try (NetworkStats networkStatsSession = networkStatsManager.queryDetailsForUid(
                    ConnectivityManager.TYPE_WIFI,
                    "",
                    startTimes,
                    endTimes, uid)) {
            // The first bucket is read before hasNextBucket is checked; with no buckets,
            // getNextBucket returns false and the new Bucket's zero counters add nothing.
            do {
                networkStatsSession.getNextBucket(bucket);
                wifiTX += bucket.getRxBytes();
                wifiTX += bucket.getTxBytes();
                Log.i("FluxTrack", "uid:" + bucket.getUid() + " rx:" +
                        bucket.getRxBytes() + " tx:" + bucket.getTxBytes());
            } while (networkStatsSession.hasNextBucket());
        } catch (Exception e) {
            // Any exception, such as a SecurityException when usage access is missing, ends the
            // loop, and the total gathered so far is returned.
            e.printStackTrace();
        }
        return wifiTX;
    }

    /**
     * 获取指定时间段的流量
     *
     * @param packageName 包名
     * @param startTime   开始时间
     * @param endTime     结束时间
     */
    public void getFlux(String packageName, String startTime, String endTime) {

        // Dates are parsed in the default time zone; unparseable text throws ParseException, and
        // then nothing is pushed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            List<FluxDateTimeBean> fluxDateTimeBeans = findDay(simpleDateFormat.parse(startTime), simpleDateFormat.parse(endTime));
            List<FluxBean> fluxBeans = new ArrayList<>();
            for (int i = 0; i < fluxDateTimeBeans.size(); i++) {
                FluxDateTimeBean fluxDateTimeBean = fluxDateTimeBeans.get(i);
                // The uid is looked up again for each day.
                int uid = getUidByPackageName(packageName);
                long flux = getWiFiFlowByUid(uid, fluxDateTimeBean.getBeginDate().getTime(), fluxDateTimeBean.getEndDate().getTime());
                fluxBeans.add(new FluxBean(packageName, flux, fluxDateTimeBean.getBeginDate().getTime()));
            }
            // 推送指定时间段流量信息
            pushFluxData(fluxBeans, false);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 传入startDate和endDay，计算出中间的每一天的始末日期
     */
    public List<FluxDateTimeBean> findDay(Date startDate, Date endDay) {
        // Returns one begin/end pair per calendar day; a start later than the end gives an empty
        // list.
        List<FluxDateTimeBean> dates = new ArrayList<>();

        Calendar beginDate = Calendar.getInstance();
        beginDate.setTime(startDate);

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(endDay);
        //如果开始时间小于结束时间，天数循环自增
        endDate.add(Calendar.DATE, 1);
        // For example, with start S and end S+2, endDate becomes S+3; the loop adds S, S+1 and S+2
        // and stops once beginDate reaches S+3.
        while (endDate.getTime().after(beginDate.getTime())) {
            Calendar begin = Calendar.getInstance();
            // Only the date fields of beginDate are used, so each pair spans that day from
            // 00:00:00 to 23:59:59.
            begin.set(beginDate.get(Calendar.YEAR), beginDate.get(Calendar.MONTH),
                    beginDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

            Calendar end = Calendar.getInstance();
            end.set(beginDate.get(Calendar.YEAR), beginDate.get(Calendar.MONTH),
                    beginDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

            dates.add(new FluxDateTimeBean(begin.getTime(), end.getTime()));
            beginDate.add(Calendar.DATE, 1);
        }

        return dates;
    }

    /**
     * 获得昨天的开始时间
     *
     * @return 昨天开始
     */
    public long getYesterdayStartTimes() {
        Calendar beginDate = Calendar.getInstance();
        // Subtracting one from the day of month relies on Calendar leniency: on the 1st the day
        // becomes 0, which rolls back to the last day of the previous month.
        beginDate.set(beginDate.get(Calendar.YEAR), beginDate.get(Calendar.MONTH), beginDate.get(Calendar.DAY_OF_MONTH) - 1, 0, 0, 0);
        return beginDate.getTime().getTime();
    }

    /**
     * 昨天结束时间
     *
     * @return 昨天结束时间
     */
    public long getYesterdayEndTimes() {
        Calendar beginDate = Calendar.getInstance();
        // Same day as getYesterdayStartTimes, ending at 23:59:59.
        beginDate.set(beginDate.get(Calendar.YEAR), beginDate.get(Calendar.MONTH), beginDate.get(Calendar.DAY_OF_MONTH) - 1, 23, 59, 59);
        return beginDate.getTime().getTime();
    }

    /**
     * 通过应用包名获取uid
     *
     * @param packageName 包名
     * @return uid
     */
    public int getUidByPackageName(String packageName) {
        // Stays -1 when the package is not installed.
        int uid = -1;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(
                    packageName, PackageManager.GET_META_DATA);
            uid = packInfo.applicationInfo.uid;
            Log.i(MainActivity.class.getSimpleName(), packInfo.packageName + " uid:"
                    + uid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }


    /**
     * 向服务器推送数据
     */
    public void pushFluxData(List<FluxBean> fluxBeans, boolean daily) {
        // A success of the daily report records today as uploaded and suppresses getAppInfo until
        // tomorrow; one from getFlux does not.
        UploadFluxBean uploadFluxBean = new UploadFluxBean(DeviceUtil.getIMEI(), fluxBeans);
        // The body is the device IMEI plus the beans, serialized by Gson and sent as UTF-8 JSON.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody requestBody = RequestBody.create(JSON, new Gson().toJson(uploadFluxBean));
        subscribe = Api.getInstance().deviceFlow(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    // A failed response leaves the stored time unchanged, so getAppInfo tries
                    // again on its next call.
                    if (baseBean.isSuccess() && daily) {
                        setLastUpdateTime();
                    }
                    subscribe.dispose();
                }, throwable -> {
                    subscribe.dispose();
                });
    }
}
