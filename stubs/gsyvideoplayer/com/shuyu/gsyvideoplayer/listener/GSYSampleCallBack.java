// Stand-in for GSYVideoPlayer's GSYSampleCallBack, written from this app's callers:
// a no-op VideoAllCallBack that the app subclasses (and whose super methods it calls).
package com.shuyu.gsyvideoplayer.listener;

/** VideoAllCallBack with empty bodies, so callers override only what they need. */
public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
