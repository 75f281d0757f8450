/*
 * Plays advertising videos according to a play strategy stored in the local GreenDao database,
 * driven by strategy ids pushed into strategyLiveData. Each id, whether from receiveStrategy, a
 * finished loop count or an expired timeout, reaches the observer set up in initData. That
 * observer reloads the strategy and its ordered, cached ad list, then either plays the list or
 * starts a third-party app, applies brightness and volume, and restarts the timeout. Player
 * callbacks drive the loop: each finished or failed clip saves a play log, rereads the list and
 * advances, while the progress listener updates the countdown label, the log's play time and the
 * QR dialog. Presses on the player and sliders are sent out through AdNettyClient.
 */
package com.braneza.zmadvser.android.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.azhon.basic.base.BaseNoModelFragment;
import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.greendao.AdvertiseTableDao;
import com.azhon.gd.greendao.DaoSession;
import com.azhon.gd.greendao.StrategyTableDao;
import com.azhon.gd.table.AdvertiseTable;
import com.azhon.gd.table.StrategyTable;
import com.braneza.zmadvser.android.R;
import com.braneza.zmadvser.android.listener.OnStrategyChangeListener;
import com.braneza.zmadvser.android.netty.AdNettyClient;
import com.braneza.zmadvser.android.netty.data.StrategyData;
import com.braneza.zmadvser.android.netty.data.UserTouchData;
import com.braneza.zmadvser.android.netty.protocol.PkgDataBean;
import com.braneza.zmadvser.android.netty.protocol.PkgUtil;
import com.braneza.zmadvser.android.service.AdPlayLogService;
import com.braneza.zmadvser.android.service.model.AdDevicePlayLogVo;
import com.braneza.zmadvser.android.task.TimeoutTask;
import com.braneza.zmadvser.android.util.AppUtil;
import com.braneza.zmadvser.android.util.DeviceUtil;
import com.braneza.zmadvser.android.util.LogUtil;
import com.braneza.zmadvser.android.video.CustomGSY;
import com.braneza.zmadvser.android.view.QRDialog;
import com.braneza.zmadvser.android.view.RectProgress;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements the click, touch and slider listeners itself, so initView registers this one object
 * on every control.
 */
public class VideoFragment extends BaseNoModelFragment implements View.OnClickListener,
        View.OnTouchListener, RectProgress.OnProgressChangedListener {
    private static final String TAG = "VideoFragment";

    private final StrategyTableDao strategyTableDao;
    private final AdvertiseTableDao advertiseTableDao;
    private LinearLayout llControl;
    private TextView tvLabel;
    private RectProgress rbLight;
    private RectProgress rbVolume;
    private CustomGSY gsy;
    private String defaultPath, errorPath;
    /**
     * Holds the id of the strategy to play; every setValue, even with the same id as before,
     * reruns the observer, which is how a strategy restarts from its first clip.
     */
    private MutableLiveData<Long> strategyLiveData = new MutableLiveData<>();
    private Observer<Long> strategyObserver;
    /**
     * Position in videoList of the clip last handed out by getNextUrl; -1 means none yet, so the
     * next forward step lands on 0.
     */
    private int videoIndex = -1;
    private List<AdvertiseTable> videoList = new ArrayList<>();
    /**
     * Counts clips started since the current strategy took effect; playVideo divides it by the
     * list size to count completed loops.
     */
    private int playCount = 0;
    private TimeoutTask timeoutTask;
    private OnStrategyChangeListener onStrategyChangeListener;
    private StrategyTable strategy;
    /**
     * Log of the clip now playing: created in playVideo, its play time updated by progressChange,
     * queued by savePlayLog. Null until the first list clip starts.
     */
    private AdDevicePlayLogVo currPlayLog;
    // 二维码弹窗
    private QRDialog qrDialog;
    /**
     * Order id from the latest receiveStrategy call, copied into each new play log; empty until
     * one arrives.
     */
    private String orderId = "";

    /**
     * The paths are read back from these arguments in initData, so they must be supplied through
     * this factory.
     */
    public static VideoFragment newInstance(String defaultPath,
                                            String errorPath) {
        Bundle args = new Bundle();
        args.putString("defaultPath", defaultPath);
        args.putString("errorPath", errorPath);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    {
        // Runs at construction, before any lifecycle callback, so both DAOs are ready by the time
        // initData loads strategies.
        DaoSession daoSession = GreenDaoApp.getApp().getDaoSession();
        strategyTableDao = daoSession.getStrategyTableDao();
        advertiseTableDao = daoSession.getAdvertiseTableDao();
    }

    @Override
    protected void initView(View view) {
        IjkPlayerManager.setLogLevel(6);
        llControl = view.findViewById(R.id.ll_control);
        tvLabel = view.findViewById(R.id.tv_label);
        rbLight = view.findViewById(R.id.rb_light);
        rbVolume = view.findViewById(R.id.rb_volume);
        rbLight.setChangedListener(this);
        rbVolume.setChangedListener(this);
        rbLight.setCustomOnTouchListener(this);
        rbVolume.setCustomOnTouchListener(this);
        gsy = view.findViewById(R.id.video);
        //设置Touch监听
        gsy.setCustomOnTouchListener(this);
        view.findViewById(R.id.iv_pre).setOnClickListener(this);
        view.findViewById(R.id.iv_next).setOnClickListener(this);
        // Positions and durations are in milliseconds, as progressChange divides them by 1000 for
        // the seconds label.
        gsy.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) ->
                progressChange(currentPosition, duration));
        gsy.setVideoAllCallBack(new GSYSampleCallBack() {
            // 视频播放完毕
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                done(url);
            }

            // 播放线上链接、本地播放失败
            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                LogUtil.saveLog(TAG, "播放出错了：" + url);
                done(url);
            }

            // Shared end handler for completion and errors. URLs containing default.mp4 or
            // error.mp4 leave no play log. The list is reread so database changes reach the next
            // clip, and playback always steps forward.
            private void done(String url) {
                if (!url.contains("default.mp4") && !url.contains("error.mp4"))
                    savePlayLog();
                /* 播放策略列表完毕后处理 */
                // 重新从数据库加载最新策略列表
                if (strategy != null) {
                    loadListFromDb(strategy.getId());
                }
                // With an empty list and a loop count of 0 this calls playDefault again, which is
                // how the fallback clip repeats.
                playVideo(true);
            }
        });
    }

    @Override
    protected void initData() {
        defaultPath = getArguments().getString("defaultPath");
        errorPath = getArguments().getString("errorPath");
        // The strategy field is still null here, so the error clip plays until the first strategy
        // id arrives.
        playDefault();
        // observeForever is not tied to the fragment lifecycle, so onDestroy removes it. Because
        // no initial value is set, it first fires on the first setValue.
        strategyObserver = strategyId -> {
            LogUtil.saveLog(TAG, "当前获取到的播放策略ID：" + strategyId);
            if (strategyId == null) return;
            // Loop counting restarts for the new strategy, and any third-party app is stopped
            // before the new one is chosen.
            playCount = 0;
            stopThirdApp();
            getNewerList(strategyId);
            behavior();
            if (onStrategyChangeListener != null)
                onStrategyChangeListener.onStrategyChange(strategyId);
            startTimeout();
        };
        strategyLiveData.observeForever(strategyObserver);
    }

    // 播放策略列表下的某一个广告
    private void playVideo(boolean next) {
        // getNextUrl returns null only for an empty list. Then a loop count of 0 keeps the
        // fallback clip looping, and a non-zero count switches to the next strategy; loopPlayCount
        // is non-zero only when a strategy with a next id exists, so the unboxing has a value.
        AdvertiseTable advertise = getNextUrl(next);
        if (advertise == null) {
            LogUtil.saveLog(TAG, "当前策略无视频播放列表");
            int loopPlayCount = loopPlayCount();
            if (loopPlayCount == 0) {
                // 当前列表循环播放
                LogUtil.saveLog(TAG, "当前列表为循环播放");
                playDefault();
            } else {
                // 当前列表循环播放指定的次数
                Integer nextStrategyId = strategy.getAppNextPlayStrategyId();
                LogUtil.saveLog(TAG, "当前列表循环播放" + loopPlayCount + "数，开始切换至策略：" + nextStrategyId);
                strategyLiveData.setValue((long) nextStrategyId);
            }
            return;
        }
        int loopPlayCount = loopPlayCount();
        // 当前根据循环播放次数判断是否需要切换至下一个播放列表
        if (loopPlayCount > 0 && playCount / videoList.size() == loopPlayCount) {
            Integer nextStrategyId = strategy.getAppNextPlayStrategyId();
            LogUtil.saveLog(TAG, "策略内的视频列表循环播放了：" +
                    loopPlayCount + "次，开始切换至策略：" + nextStrategyId);
            // setValue reruns the observer, which resets playCount and loads the next strategy;
            // the return stops this call from also starting a clip.
            strategyLiveData.setValue((long) nextStrategyId);
            return;
        }
        String url = advertise.getCachePath();
        gsy.setUp(transformUrl(url), false, "");
        LogUtil.saveLog(TAG, "开始播放：" + url);
        gsy.startPlayLogic();
        // Counted only when a list clip starts; playDefault never increments it.
        playCount++;
        // 新建播放日志
        createPlayLog(advertise);
        // 更新界面
        controlUI(advertise);
        // 展示二维码
        showQrCode(advertise);
    }

    private void progressChange(int currentPosition, int duration) {
        // Remaining time is rounded up to whole seconds: duration 15000 and position 12300 leave
        // 2700 ms, 2.7, shown as 3s.
        long time = Math.round(Math.ceil((duration - currentPosition) * 1.0f / 1000));
        tvLabel.setText("广告 " + time + "s");
        if (currPlayLog != null)
            currPlayLog.setPlayTime((long) currentPosition);
        if (qrDialog != null) qrDialog.setProgress(currentPosition, duration);
    }

    /**
     * Returns the strategy's loop count, where 0 means loop the list forever; no strategy also
     * gives 0.
     */
    private int loopPlayCount() {
        if (strategy == null) return 0;
        Integer loopCount = strategy.getAppLoopCount();
        // Without a next strategy there is nothing to switch to, so the list loops on.
        if (loopCount == null || strategy.getAppNextPlayStrategyId() == null) loopCount = 0;
        return loopCount;
    }

    // 单视频循环播放
    private void playDefault() {
        String url;
        // No loaded strategy selects the error clip; otherwise the default clip plays.
        if (strategy == null) url = errorPath;
        else url = defaultPath;
        // The countdown label is hidden while no ad plays; controlUI shows it again for the next
        // list clip of type 1.
        tvLabel.setVisibility(View.GONE);
        gsy.setUp(transformUrl(url), false, "默认");
        gsy.startPlayLogic();
    }

    private String transformUrl(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        return uri.toString();
    }

    // 列表为空时返回null
    private synchronized AdvertiseTable getNextUrl(boolean next) {
        if (videoList.size() == 0) {
            LogUtil.saveLog(TAG, "无视频播放链接");
            return null;
        }
        if (next) {
            // Steps wrap at both ends: with 3 clips, forward from index 2 gives 0 and back from 0
            // gives 2; after resetPlayIndex (-1), forward gives 0 and back gives the last clip.
            videoIndex++;
            if (videoIndex >= videoList.size()) videoIndex = 0;
        } else {
            videoIndex--;
            if (videoIndex < 0) {
                videoIndex = videoList.size() - 1;
            }
        }
        LogUtil.saveLog(TAG, "取播放列表下标为 " + videoIndex + " 的视频");
        return videoList.get(videoIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pre:
                // The current log is queued before switching, so a skipped clip still records how
                // long it played.
                savePlayLog();// 保存播放日志
                playVideo(false);
                break;
            case R.id.iv_next:
                savePlayLog();// 保存播放日志
                playVideo(true);
                break;
        }
    }

    // 按策略设置屏幕亮度和音量
    private void behavior() {
        if (strategy == null) return;
        Integer luminance = strategy.getAppLuminance();
        Integer volume = strategy.getAppVolume();
        // Null settings become -1, which falls outside every branch below and leaves the device
        // unchanged.
        if (luminance == null) luminance = -1;
        if (volume == null) volume = -1;
        // 0 turns the screen off; 1 to 100 wakes it and sets brightness; any other value changes
        // nothing.
        if (luminance == 0) {
            DeviceUtil.restScreen(getActivity().getWindow());
            LogUtil.saveLog(TAG, "息屏");
        } else if (luminance > 0 && luminance <= 100) {
            // (0,1-100)亮屏
            DeviceUtil.wakeScreen(getActivity().getWindow());
            LogUtil.saveLog(TAG, "设置屏幕亮度：" + luminance);
            DeviceUtil.setBrightness(context, luminance);
            rbLight.setProgress(luminance);
        }
        // 音量不在有效范围内则不调节
        if (volume < 0 || volume > 100) return;
        LogUtil.saveLog(TAG, "设置音量：" + DeviceUtil.setVolume(context, volume));
        // The slider moves to match, so the on-screen control shows the level the strategy
        // applied.
        rbVolume.setProgress(volume);
    }

    // 播放指定id的策略
    public void receiveStrategy(StrategyData data) {
        // The order status is only logged; the order id is kept for later play logs. A null
        // strategy id is ignored by the observer, and an id equal to the current one still
        // restarts that strategy.
        Long strategyId = data.getPlayStrategyId();
        Integer status = data.getOrderStatus();
        orderId = data.getOrderId();
        LogUtil.saveLog(TAG, "订单状态（0-空载,1-下单,2-取消,3-接客,4-送客）：" + status);
        strategyLiveData.setValue(strategyId);
    }

    // 广告类型：1-平台控播2-自控播
    private void controlUI(AdvertiseTable advertise) {
        // Type 1 shows the countdown label and hides the previous/next controls, type 2 the
        // reverse; other values leave both views as they were.
        Integer type = advertise.getType();
        if (type == 1) {
            // 播放UI
            llControl.setVisibility(View.GONE);
            tvLabel.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            // 播放UI
            llControl.setVisibility(View.VISIBLE);
            tvLabel.setVisibility(View.GONE);
        }
    }

    private void showQrCode(AdvertiseTable advertise) {
        // The previous clip's dialog is closed first, so at most one dialog exists at a time.
        dismissQrDialog();
        if (TextUtils.isEmpty(advertise.getShowQrCodeUrl())) {
            LogUtil.saveLog(TAG, "没有配置动态二维码");
            return;
        }
        if (strategy == null) {
            LogUtil.saveLog(TAG, "当前没有策略");
            return;
        }
        // Ad and strategy ids are appended as query parameters: base X with ad 12 and strategy 5
        // becomes X?contentId=12&playStrategyId=5.
        StringBuilder sb = new StringBuilder(advertise.getShowQrCodeUrl());
        sb.append("?")
                .append("contentId").append("=").append(advertise.getId()).append("&")
                .append("playStrategyId").append("=").append(strategy.getId());
        String url = sb.toString();
        LogUtil.saveLog(TAG, "当前动态显示二维码的地址为：" + url);
        // The dialog gets the ad's position, size and show time; progressChange then passes it the
        // playback progress.
        qrDialog = new QRDialog(context,
                advertise.getQrCodeLeft(),
                advertise.getQrCodeTop(),
                advertise.getQrCodeSize(),
                advertise.getQrCodeShowTime(),
                url
        );
    }

    private void getNewerList(Long strategyId) {
        // Resetting the index makes the new list start from its first clip.
        resetPlayIndex();
        // 从数据库中加载策略列表
        strategy = loadListFromDb(strategyId);
        // An id that is not stored leaves no strategy and nothing to play but the error clip.
        if (strategy == null) videoList = new ArrayList<>();
        Integer operationType = strategy == null ? null : strategy.getAppOperationType();
        // Operation type 0 plays the ad list, 1 hands the screen to a third-party app, and
        // anything else, including no strategy, only logs.
        if (operationType != null && operationType == 0) {
            // 本次更新为广告自播
            playVideo(true);
        } else if (operationType != null && operationType == 1) {
            // 本次更新为第三方App
            // 启动程序
            startThirdApp(strategy);
        } else {
            LogUtil.saveLog(TAG, "错误的操作类型：" + operationType);
        }
    }

    // 重置播放下标
    private void resetPlayIndex() {
        videoIndex = -1;
    }

    private void startThirdApp(StrategyTable strategy) {
        LogUtil.saveLog(TAG, "调起第三方App：" + strategy.getAppId());
        try {
            AppUtil.startThirdApp(context, strategy);
            // Zero animation resources make the switch to the other app happen without a
            // transition.
            getActivity().overridePendingTransition(0, 0);
        } catch (Exception e) {
            LogUtil.saveLog(TAG, "调起第三方App异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void stopThirdApp() {
        LogUtil.saveLog(TAG, "停止第三方App");
        AppUtil.stopThirdApp(context);
    }

    // 从数据库中加载，并赋值
    private StrategyTable loadListFromDb(Long strategyId) {
        // An id with no stored row loads null, and the call on it below throws inside the try, so
        // the method returns null and leaves videoList unchanged. done() calls this only to
        // refresh videoList and ignores the returned strategy.
        StrategyTable strategy = strategyTableDao.load(strategyId);
        try {
            JSONArray contentIds = new JSONArray(strategy.getAdvertiseIds());
            if (contentIds.length() == 0) {
                videoList = new ArrayList<>();
                return strategy;
            }
            // Ids are kept as strings for the IN query and for the comparison in orderList; only
            // rows with IsEnabled equal to 0 whose id is listed come back, then get reordered.
            Object[] ids = new Object[contentIds.length()];
            for (int i = 0; i < contentIds.length(); i++) {
                ids[i] = String.valueOf(contentIds.getInt(i));
            }
            // 根据ID查询库中广告列表，以该数据为维度
            List<AdvertiseTable> advertiseList = advertiseTableDao.
                    queryBuilder().where(AdvertiseTableDao.Properties.IsEnabled.eq(0)).
                    where(AdvertiseTableDao.Properties.Id.in(ids)).list();
            // 遍历该结果，按ids顺序过滤成新列表
            List<AdvertiseTable> newList = orderList(ids, advertiseList);
            // 遍历从库中查询出来的列表，过滤掉无缓存文件列表
            Iterator<AdvertiseTable> iterator = newList.iterator();
            // Clips without a cached file are dropped, since playVideo plays only the cached path.
            while (iterator.hasNext()) {
                AdvertiseTable advertise = iterator.next();
                if (TextUtils.isEmpty(advertise.getCachePath()))
                    iterator.remove();
            }
            // videoIndex is kept, so a refresh from done() continues from the same position in the
            // new list.
            videoList = newList;
            LogUtil.saveLog(TAG, "当前播放策略ID：" + strategyId + "，策略名称：" + strategy.getName() + "，列表大小：" + videoList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strategy;
    }

    /**
     * Rebuilds the query result in the order of ids, one entry per occurrence: ids [7, 3, 7] with
     * ads 3 and 7 found give 7, 3, 7, so a repeated id plays again; ids with no matching row are
     * skipped.
     */
    private List<AdvertiseTable> orderList(Object[] ids, List<AdvertiseTable> list) {
        List<AdvertiseTable> orderedList = new ArrayList<>();
        for (Object id : ids) {
            for (AdvertiseTable advertise : list) {
                if (String.valueOf(id).equals(
                        String.valueOf(advertise.getId()))) {
                    orderedList.add(advertise);
                }
            }
        }
        return orderedList;
    }

    // 创建播放日志
    private void createPlayLog(AdvertiseTable advertise) {
        // Start time is wall-clock milliseconds; progressChange fills in the play time and
        // savePlayLog the add time. The strategy id replaces the ad id set below whenever a
        // strategy is loaded.
        currPlayLog = new AdDevicePlayLogVo();
        currPlayLog.setStartPlayTime(System.currentTimeMillis());
        currPlayLog.setContentId(advertise.getId());
        currPlayLog.setPlayStrategyId(advertise.getId());
        currPlayLog.setOrderId(orderId);
        if (strategy != null)
            currPlayLog.setPlayStrategyId(strategy.getId());
    }

    // 保存播放日志队列
    private void savePlayLog() {
        if (currPlayLog == null) {
            Log.e(TAG, "播放日志对象为 null");
            return;
        }
        // currPlayLog is not cleared here; only the next createPlayLog replaces it.
        currPlayLog.setAddLogTime(System.currentTimeMillis());
        AdPlayLogService.getInstance().addPlayLog(currPlayLog);
        LogUtil.saveLog(TAG, "保存播放日志：" + currPlayLog.toString());
    }

    private void startTimeout() {
        // The earlier task is cancelled first, so at most one timeout runs.
        stopTimeout();
        // 本次策略没有超时检测
        if (strategy == null) return;
        Integer timeout = strategy.getAppTimeOut();
        // A timeout with no strategy to switch to is not started.
        if (timeout == null || timeout <= 0 || strategy.getAppTimeOutPlayStrategyId() == null) {
            LogUtil.saveLog(TAG, "不开启策略超时检测");
            return;
        }
        // The value is logged as seconds. When it fires, the strategy field still holds this
        // strategy, because only the observer changes it and the observer restarts the timeout
        // each time.
        timeoutTask = new TimeoutTask(timeout) {
            @Override
            public void onFinish() {
                Integer playStrategyId = strategy.getAppTimeOutPlayStrategyId();
                LogUtil.saveLog(TAG, "策略超时了，开始切换至策略：" + playStrategyId);
                strategyLiveData.setValue((long) playStrategyId);
            }
        };
        timeoutTask.start();
        LogUtil.saveLog(TAG, "开启策略超时检测：" + timeout + "秒");
    }

    private void dismissQrDialog() {
        // The field is cleared even when the dialog is not showing, so progressChange stops
        // feeding a closed dialog.
        if (qrDialog != null && qrDialog.isShowing()) qrDialog.dismiss();
        qrDialog = null;
    }

    private void stopTimeout() {
        if (timeoutTask != null)
            timeoutTask.cancel();
    }

    public void dispatchTouchEvent(MotionEvent event) {
        // Only the press that starts a gesture is reported, one packet each; the strategy id is
        // left out when none is loaded.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 上报用户触摸事件
            UserTouchData touchData = new UserTouchData(PkgUtil.USER_TOUCH_CMD);
            // 如果有播放策略
            if (strategy != null)
                touchData.setPlayStrategyId(strategy.getId());
            PkgDataBean pkgDataBean = PkgUtil.createPkg(touchData);
            AdNettyClient.getInstance().writeAndFlush(pkgDataBean);
            LogUtil.saveLog(TAG, "上报用户点击");
        }
    }

    public void setOnStrategyChangeListener(OnStrategyChangeListener onStrategyChangeListener) {
        this.onStrategyChangeListener = onStrategyChangeListener;
    }

    public MutableLiveData<Long> getStrategyLiveData() {
        return strategyLiveData;
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        dismissQrDialog();
        stopTimeout();
        // Timeout and observer go before the player is released, so a late strategy switch cannot
        // start a clip on a released player.
        strategyLiveData.removeObserver(strategyObserver);
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (gsy != null) {
            // The callback is cleared before release so the player no longer reaches done().
            gsy.setVideoAllCallBack(null);
            gsy.release();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 拦截用户点击
        dispatchTouchEvent(event);
        // Returning false leaves the event to the view's own handling, so reporting does not block
        // the sliders or player controls.
        return false;
    }

    @Override
    public void onProgressChanged(RectProgress progress, int currentProgress, int maxProgress) {
        // Manual slider changes apply straight to the device, apart from the strategy values set
        // in behavior.
        if (progress == rbLight) {
            DeviceUtil.setBrightness(context, currentProgress);
        } else if (progress == rbVolume) {
            DeviceUtil.setVolume(context, currentProgress);
        }
    }

    @Override
    protected int onCreate() {
        return R.layout.fragment_video;
    }
}
