/*
 * Plays ads through a VideoFragment that fills the screen and links the player to the control
 * server. onCreate sets the ad cache path and the default strategy before the first content fetch,
 * connects the Netty client with this activity as listener, then reports the version and gathers
 * app info. Server commands arrive on a Netty thread and are handled on the UI thread by type, and
 * a disconnect triggers an immediate reconnect.
 */
package com.braneza.zmadvser.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.braneza.zmadvser.android.fragment.VideoFragment;
import com.braneza.zmadvser.android.netty.AdListener;
import com.braneza.zmadvser.android.netty.AdNettyClient;
import com.braneza.zmadvser.android.netty.data.AdvertiseUpdateData;
import com.braneza.zmadvser.android.netty.data.AppUpdateData;
import com.braneza.zmadvser.android.netty.data.BaseData;
import com.braneza.zmadvser.android.netty.data.LogSwitchData;
import com.braneza.zmadvser.android.netty.data.StrategyData;
import com.braneza.zmadvser.android.netty.data.UploadDataData;
import com.braneza.zmadvser.android.service.AdController;
import com.braneza.zmadvser.android.service.FluxTrackService;
import com.braneza.zmadvser.android.util.AppData;
import com.braneza.zmadvser.android.util.Constants;
import com.braneza.zmadvser.android.vm.MainViewModel;

import java.io.File;

/**
 * 主页：播放广告，连接控制服务器并执行它的命令
 */
public class MainActivity extends FragmentActivity implements AdListener {

    /**
     * Assigned in onCreate before the client connects, so the command handlers find it set.
     */
    private VideoFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // clipPath copies each clip out of assets on first use, so this can read and write files
        // while the activity starts.
        videoFragment = VideoFragment.newInstance(SplashActivity.clipPath(this, Constants.DEFAULT),
                SplashActivity.clipPath(this, Constants.ERROR));
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, videoFragment)
                .commit();

        AdController adController = AdController.getInstance();
        // saveCache appends the file name to this path, so it ends with a separator.
        adController.initCacheAdContentPath(getExternalFilesDir("ad").getPath() + File.separator);
        // The steps run in this order: cache path, default strategy, then the first fetch with
        // true. Later server updates call getAdContent(false).
        adController.setDefaultStrategy(videoFragment.getStrategyLiveData());
        adController.getAdContent(true);

        // setDataListener returns the client, so connect chains on it; from then on callbacks
        // arrive on a Netty thread.
        AdNettyClient.getInstance().setDataListener(this).connect();
        new ViewModelProvider(this).get(MainViewModel.class).uploadVersion();
        new FluxTrackService(this).getAppInfo();
    }

    @Override
    public void onStateChange(State state) {
        if (state == State.STATE_DISCONNECTED) {
            // Reconnects on every disconnect, with no delay or limit in this method.
            AdNettyClient.getInstance().reConnect();
        }
    }

    @Override
    public void onReceiveData(BaseData data) {
        // Called on a Netty thread; the commands touch the UI and LiveData.
        runOnUiThread(() -> {
            if (data instanceof StrategyData) {
                videoFragment.receiveStrategy((StrategyData) data);
            } else if (data instanceof AdvertiseUpdateData) {
                AdController.getInstance().getAdContent(false);
            } else if (data instanceof AppUpdateData) {
                // 启动页负责检查更新
                startActivity(new Intent(this, SplashActivity.class));
                // Finishing runs onDestroy, which destroys the client; the splash screen's next
                // MainActivity calls connect again.
                finish();
            } else if (data instanceof UploadDataData) {
                UploadDataData upload = (UploadDataData) data;
                // A new FluxTrackService is built for each request.
                new FluxTrackService(this).getFlux(upload.getPackageName(), upload.getStartTime(), upload.getEndTime());
            } else if (data instanceof LogSwitchData) {
                // Only a value of exactly 1 turns network logging on; any other value turns it
                // off.
                AppData.getInstance().setNetLogEnable(((LogSwitchData) data).getIsSwitch() == 1);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees every touch first; its result is ignored and normal dispatch still
        // happens.
        videoFragment.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the shared client; the next MainActivity connects it again in onCreate.
        AdNettyClient.getInstance().destroy();
    }
}
