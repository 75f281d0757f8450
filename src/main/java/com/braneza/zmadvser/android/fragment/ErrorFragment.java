/*
 * Shows a local error video in an endless loop. The path is passed through the arguments by
 * newInstance and converted to a file URI before playback starts. Unlike the boot screen, looping
 * is enabled before setUp and no completion listener is registered.
 */
package com.braneza.zmadvser.android.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.azhon.basic.base.BaseNoModelFragment;
import com.braneza.zmadvser.android.R;
import com.braneza.zmadvser.android.video.CustomGSY;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import java.io.File;

public class ErrorFragment extends BaseNoModelFragment {

    private CustomGSY gsy;
    public static ErrorFragment newInstance(String errorPath) {
        Bundle bundle = new Bundle();
        bundle.putString("errorPath", errorPath);
        ErrorFragment fragment = new ErrorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        IjkPlayerManager.setLogLevel(6);
        gsy = view.findViewById(R.id.video);
        // Looping is set here so playback started in initData repeats from the start.
        gsy.setLooping(true);
    }

    @Override
    protected void initData() {
        String errorPath = getArguments().getString("errorPath");
        gsy.setUp(transformUrl(errorPath), false, "错误");
        gsy.startPlayLogic();
    }

    private String transformUrl(String url) {
        return Uri.fromFile(new File(url)).toString();
    }

    @Override
    protected int onCreate() {
        // Reuses the boot layout, so that layout must keep the R.id.video player view.
        return R.layout.fragment_boot;
    }
}
