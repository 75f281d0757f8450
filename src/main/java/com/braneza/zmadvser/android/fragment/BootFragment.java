/*
 * Plays a one-off startup video from a local file path and notifies a listener when it finishes.
 * newInstance stores the path in the arguments, initView finds the player, and initData reads the
 * path back, turns it into a file URI, registers the completion callback and starts playback. The
 * listener is read only when playback completes, so it may be set any time before then; if it is
 * still null, the end goes unreported.
 */
package com.braneza.zmadvser.android.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.azhon.basic.base.BaseNoModelFragment;
import com.braneza.zmadvser.android.R;
import com.braneza.zmadvser.android.video.CustomGSY;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import java.io.File;

public class BootFragment extends BaseNoModelFragment {

    private CustomGSY gsy;
    private onBootCompleteListener bootCompleteListener;
    public static BootFragment newInstance(String bootPath) {
        Bundle bundle = new Bundle();
        bundle.putString("bootPath", bootPath);
        BootFragment fragment = new BootFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before initData, which uses the player found here.
     */
    @Override
    protected void initView(View view) {
        IjkPlayerManager.setLogLevel(6);
        gsy = view.findViewById(R.id.video);
    }

    @Override
    protected void initData() {
        // getArguments() has a value only when the fragment was created through newInstance.
        String bootPath = getArguments().getString("bootPath");
        gsy.setUp(transformUrl(bootPath), false, "开机");
        gsy.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                if (bootCompleteListener != null) {
                    bootCompleteListener.onComplete();
                }
            }
        });
        gsy.startPlayLogic();
    }

    private String transformUrl(String url) {
        return Uri.fromFile(new File(url)).toString();
    }

    public interface onBootCompleteListener {
        void onComplete();
    }

    public void setBootCompleteListener(onBootCompleteListener listener) {
        bootCompleteListener = listener;
    }

    @Override
    protected int onCreate() {
        return R.layout.fragment_boot;
    }
}
