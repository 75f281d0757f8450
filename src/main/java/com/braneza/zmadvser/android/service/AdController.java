/*
 * Keeps the local GreenDao strategy and advertise tables in step with the server's ad
 * configuration and queues each ad's file for download. getAdContent requests the configuration; a
 * failure starts a 5-second poll that repeats the request, and a success stops the poll and hands
 * the data to saveStrategy. saveStrategy upserts each strategy, collects the ads they reference,
 * can post the first strategy id as the default, and calls saveAdvertise, which upserts those ads
 * and queues downloads; local rows missing from the response are then deleted. When a download
 * finishes, saveCache writes the file's local path into the matching ad row.
 */
package com.braneza.zmadvser.android.service;

import androidx.lifecycle.MutableLiveData;

import com.azhon.download.bean.DownloadTask;
import com.azhon.download.core.DownloadManager;
import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.greendao.AdvertiseTableDao;
import com.azhon.gd.greendao.DaoSession;
import com.azhon.gd.greendao.StrategyTableDao;
import com.azhon.gd.table.AdvertiseTable;
import com.azhon.gd.table.StrategyTable;
import com.azhon.gd.table.TaskTable;
import com.braneza.zmadvser.android.api.Api;
import com.braneza.zmadvser.android.bean.AdContentBean;
import com.braneza.zmadvser.android.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * 广告管理器
 */
public class AdController {

    private static final String TAG = "AdController";
    /**
     * The media host that each ad's server path is joined to.
     */
    public static String MEDIA_HOST = "https://media.example";
    private final StrategyTableDao strategyTableDao;
    private final AdvertiseTableDao advertiseTableDao;
    /**
     * Built eagerly when the class loads; the constructor reads the DAO session from GreenDaoApp,
     * so that must be ready before AdController is first used.
     */
    static AdController adController = new AdController();

    public static AdController getInstance() {
        return adController;
    }

    private AdController() {
        DaoSession daoSession = GreenDaoApp.getApp().getDaoSession();
        strategyTableDao = daoSession.getStrategyTableDao();
        advertiseTableDao = daoSession.getAdvertiseTableDao();
    }

    /**
     * Download directory; it is null until initCacheAdContentPath runs, which must happen before
     * getAdContent queues any download.
     */
    private String cachePath;
    /**
     * Poll timer; it is non-null while polling is active, and startLoopGet relies on that.
     */
    private Disposable disposable;
    private Disposable subscribe;

    /**
     * 设置广告的缓存地址
     */
    public void initCacheAdContentPath(final String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * 加载服务器的广告内容配置
     */
    public void getAdContent(boolean setDefault) {
        subscribe = Api.getInstance().getAdContent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adContentBean -> {
                    if (adContentBean.isSuccess()) {
                        // Success ends the poll so the timer stops issuing new requests.
                        stopLoopGet();
                        saveStrategy(setDefault, adContentBean.getData());
                        subscribe.dispose();
                    } else {
                        LogUtil.saveLog(TAG, "加载广告失败：" + adContentBean.getMsg());
                        // startLoopGet returns at once while a poll is already running, so
                        // repeated failures do not stack timers.
                        startLoopGet(setDefault);
                    }
                }, throwable -> {
                    LogUtil.saveLog(TAG, "加载广告失败：" + throwable.getMessage());
                    subscribe.dispose();
                    startLoopGet(setDefault);
                });
    }

    /**
     * 开始轮询获取广告
     */
    private void startLoopGet(boolean setDefault) {
        if (disposable != null) {
            return;
        }
        // With an initial delay of 0 the interval fires at once and then every 5 seconds; each
        // tick starts a fresh getAdContent from an io thread, whether or not the previous request
        // has answered.
        disposable = Observable.interval(0L, 5, TimeUnit.SECONDS)
                .take(Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(aLong -> getAdContent(setDefault));
    }

    /**
     * 停止轮询获取广告
     */
    private void stopLoopGet() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 加载本地所有策略
     */
    private HashMap<Long, StrategyTable> loadStrategyList() {
        List<StrategyTable> list = strategyTableDao.loadAll();
        HashMap<Long, StrategyTable> map = new HashMap<>();
        for (StrategyTable strategyTable : list) {
            map.put(strategyTable.getId(), strategyTable);
        }
        return map;
    }

    /**
     * 保存策略
     */
    private void saveStrategy(boolean setDefault, List<AdContentBean.DataBean> data) {
        // Both maps start as the full local tables, and every id found in the response is removed
        // from them, so what remains is what the server dropped. saveAdvertise must run before
        // deleteAdvertise, because saveAdvertise is what removes the current ad ids from cacheAds.
        Map<Long, StrategyTable> strategyMap = loadStrategyList();
        HashMap<Long, AdvertiseTable> cacheAds = loadAdvertiseList();
        // LinkedHashMap keeps first-seen order and stores an ad shared by several strategies once:
        // if strategies 1 and 2 both list ad 9, ad 9 keeps its position from strategy 1 but holds
        // the content object from strategy 2.
        Map<Integer, AdContentBean.DataBean.ContentVosBean> adMap = new LinkedHashMap<>();
        StrategyTable strategyTable;
        // The first strategy in response order becomes the default; with an empty response the
        // value stays -1.
        long defaultId = -1;
        for (AdContentBean.DataBean bean : data) {
            long id = bean.getId();
            if (defaultId == -1) {
                defaultId = id;
            }
            strategyTable = strategyMap.get(id);
            strategyMap.remove(id);
            if (strategyTable == null) {
                // Unknown ids get a new row; known rows are reused, but every field below is
                // overwritten from the server.
                strategyTable = new StrategyTable();
            }

            strategyTable.setId(id);
            strategyTable.setName(bean.getName());
            strategyTable.setAppVolume(bean.getAppVolume());
            strategyTable.setAppLuminance(bean.getAppLuminance());
            strategyTable.setAppOperationType(bean.getAppOperationType());
            strategyTable.setAppNextPlayStrategyId(bean.getAppNextPlayStrategyId());
            strategyTable.setOrder(bean.getOrder());
            strategyTable.setAppLoopCount(bean.getAppLoopCount());
            strategyTable.setAppTimeOut(bean.getAppTimeOut());
            strategyTable.setAppTimeOutPlayStrategyId(bean.getAppTimeOutPlayStrategyId());
            strategyTable.setAppId(bean.getAppId());

            List<AdContentBean.DataBean.ContentVosBean> contentVos = bean.getContentVos();
            JSONArray jsonArray = new JSONArray();
            if (contentVos != null) {
                for (AdContentBean.DataBean.ContentVosBean contentVo : contentVos) {
                    // Ad ids are stored as JSON array text, so ads 4 and 7 give "[4,7]" and null
                    // contentVos give "[]".
                    jsonArray.put(contentVo.getId());
                    adMap.put(contentVo.getId(), contentVo);
                }
            }
            strategyTable.setAdvertiseIds(jsonArray.toString());
            //更新策略表
            strategyTableDao.insertOrReplace(strategyTable);
            LogUtil.saveLog(TAG, "保存服务器的策略：id = " + id + "，名称：" + bean.getName());
        }
        if (setDefault) {
            // This runs on the main thread because getAdContent observes there, and
            // LiveData.setValue requires that; nothing is posted when no LiveData was registered.
            if (defaultStrategy != null) {
                defaultStrategy.setValue(defaultId);
            }
        }

        //更新广告配置表
        saveAdvertise(cacheAds, adMap);
        //删除服务器不存在的策略
        deleteStrategy(strategyMap);
        //删除服务器不存在的广告配置
        deleteAdvertise(cacheAds);
    }

    /**
     * 加载本地所有广告
     */
    private HashMap<Long, AdvertiseTable> loadAdvertiseList() {
        List<AdvertiseTable> list = advertiseTableDao.loadAll();
        HashMap<Long, AdvertiseTable> map = new HashMap<>();
        for (AdvertiseTable advertiseTable : list) {
            map.put(advertiseTable.getId(), advertiseTable);
        }
        return map;
    }

    /**
     * 保存广告信息
     */
    private void saveAdvertise(Map<Long, AdvertiseTable> cacheAds, Map<Integer, AdContentBean.DataBean.ContentVosBean> adMap) {
        AdContentBean.DataBean.ContentVosBean bean;
        AdvertiseTable advertiseTable;
        for (Map.Entry<Integer, AdContentBean.DataBean.ContentVosBean> entry : adMap.entrySet()) {
            // The Integer key is widened to long, so cacheAds.get boxes it as a Long that matches
            // the map's Long keys; an Integer lookup would never find a cached row.
            long id = entry.getKey();
            bean = entry.getValue();
            advertiseTable = cacheAds.get(id);
            cacheAds.remove(id);

            if (advertiseTable == null) {
                advertiseTable = new AdvertiseTable();
            }
            advertiseTable.setId(id);
            advertiseTable.setFileTag(bean.getFileTag());
            advertiseTable.setIsEnabled(bean.getIsEnabled());
            advertiseTable.setNode(bean.getNode());
            advertiseTable.setPlayType(bean.getPlayType());
            advertiseTable.setSize(bean.getSize());
            advertiseTable.setSource(bean.getSource());
            advertiseTable.setType(bean.getType());
            // The stored URL is the media host setting plus the server path. saveCache matches on
            // this full value.
            advertiseTable.setUrl(MEDIA_HOST + bean.getUrl());
            // Setting the row's own cache path again keeps the path of a reused row; a new row
            // gets no path here, and saveCache fills it in later.
            advertiseTable.setCachePath(advertiseTable.getCachePath());
            advertiseTable.setQrCodeLeft(bean.getQrCodeLeft());
            advertiseTable.setQrCodeTop(bean.getQrCodeTop());
            advertiseTable.setQrCodeSize(bean.getQrCodeSize());
            advertiseTable.setQrCodeShowTime(bean.getQrCodeShowTime());
            advertiseTable.setShowQrCodeUrl(bean.getShowQrCodeUrl());
            //更新广告配置表
            advertiseTableDao.insertOrReplace(advertiseTable);
            LogUtil.saveLog(TAG, "保存服务器的广告：id = " + id);
            // Every ad in the response is queued on each successful load, not only new ones.
            toDownload(advertiseTable);
        }
    }


    /**
     * 删除服务器不存在的策略
     */
    private void deleteStrategy(Map<Long, StrategyTable> strategyMap) {
        Set<Long> ids = strategyMap.keySet();
        StrategyTable strategyTable;
        for (long id : ids) {
            // The row is fetched only so its name can be logged.
            strategyTable = strategyMap.get(id);
            strategyTableDao.deleteByKey(id);
            LogUtil.saveLog(TAG, "删除服务器不存在的策略：id = " + id + "，名称：" + strategyTable.getName());
        }
    }

    /**
     * 删除服务器不存在的广告配置
     */
    private void deleteAdvertise(Map<Long, AdvertiseTable> cacheAds) {
        Set<Long> ids = cacheAds.keySet();
        for (Long id : ids) {
            // Only the table row is removed; no cached file is touched here.
            advertiseTableDao.deleteByKey(id);
            LogUtil.saveLog(TAG, "删除服务器不存在的广告：id = " + id);
        }
    }

    /**
     * 下载广告
     */
    private void toDownload(AdvertiseTable advertiseTable) {
        // The file name is the last segment of the URL, and fileTag is passed as the expected MD5.
        DownloadTask task = new DownloadTask.Builder()
                .setUrl(advertiseTable.getUrl())
                .setName(getNameByPath(advertiseTable.getUrl()))
                .setPath(cachePath)
                .setMd5(advertiseTable.getFileTag())
                .build();
        DownloadManager.getInstance().addTask(task);
    }


    /**
     * 根据服务器路径获取下载名称
     */
    private String getNameByPath(String path) {
        // For ".../video/ad1.mp4" this returns "ad1.mp4"; a path with no slash gives lastIndexOf
        // -1, so the whole string comes back.
        return path.substring(path.lastIndexOf("/") + 1);
    }


    /**
     * 保存缓存的广告
     */
    public void saveCache(TaskTable taskTable) {
        List<AdvertiseTable> advertiseTables = advertiseTableDao.queryBuilder()
                .where(AdvertiseTableDao.Properties.Url.eq(taskTable.getUrl()))
                .list();
        // Only the first matching row is updated; with no match the download is not recorded.
        if (advertiseTables.size() > 0) {
            AdvertiseTable advertiseTable = advertiseTables.get(0);
            // Path and name are joined with no separator, so the download path must end with one,
            // as in "/cache/ads/" plus "ad1.mp4".
            advertiseTable.setCachePath(taskTable.getPath() + taskTable.getName());
            advertiseTableDao.update(advertiseTable);
        }
    }

    /**
     * Receives the default strategy id; it is null until setDefaultStrategy is called.
     */
    private MutableLiveData<Long> defaultStrategy;

    public void setDefaultStrategy(MutableLiveData<Long> defaultStrategy) {
        this.defaultStrategy = defaultStrategy;
    }
}
