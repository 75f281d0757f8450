/*
 * Fetches a version list from the server and decides which installed apps are older than the
 * server's versions. The first entry in the list describes this app. If this app needs an update,
 * that entry is published through version. Otherwise the remaining entries are filtered down to
 * those still needing an update and published through thirdAppVersion. Request failures and status
 * messages go to the inherited error LiveData.
 */
package com.braneza.zmadvser.android.vm;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.azhon.basic.lifecycle.BaseViewModel;
import com.azhon.basic.utils.ApkUtil;
import com.braneza.zmadvser.android.App;
import com.braneza.zmadvser.android.api.Api;
import com.braneza.zmadvser.android.bean.VersionBean;
import com.braneza.zmadvser.android.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class SplashViewModel extends BaseViewModel {
    private static final String TAG = "SplashViewModel";

    /**
     * Set only when the first server entry is newer than the installed app.
     */
    private MutableLiveData<VersionBean.DataBean> version = new MutableLiveData<>();

    /**
     * Set only when this app is already current, and it holds only the entries that still need an
     * update.
     */
    private MutableLiveData<ArrayList<VersionBean.DataBean>> thirdAppVersion = new MutableLiveData<>();

    public void checkVersion() {
        addDisposable(Api.getInstance().getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionBean -> {
                        if (versionBean.isSuccess()) {
                            updateApp(versionBean.getData());
                        } else {
                            // An unsuccessful response publishes only this message; neither
                            // version LiveData changes.
                            error.setValue("请求失败");
                        }

                }, throwable -> {
                    error.setValue(throwable.getMessage());
                    LogUtil.saveLog(TAG, "检查版本更新失败：" + throwable.getMessage());
                }));
    }

    private void updateApp(ArrayList<VersionBean.DataBean> datas) {
        if (datas.size() == 0) {
            LogUtil.saveLog(TAG, "检查版本更新，返回数据列表为空");
            error.setValue("请求失败");
            return;
        }
        VersionBean.DataBean appData = datas.get(0);
        // Removing the head mutates the response list itself, so the same list that is filtered
        // and posted later holds only the other apps' entries.
        datas.remove(0);
        if (isNeedUpdate(App.getApp(), appData.getAppVersion(), appData.getAppVersionName(), appData.getAppId())) {
            LogUtil.saveLog(TAG, "需要升级：" + appData.toString());
            version.setValue(appData);
        } else {
            // The iterator's remove deletes entries during the traversal, which a plain for-each
            // removal would not allow.
            Iterator<VersionBean.DataBean> iterator = datas.iterator();
            while (iterator.hasNext()) {
                VersionBean.DataBean dataBean = iterator.next();
                if (isNeedUpdate(App.getApp(), dataBean.getAppVersion(), dataBean.getAppVersionName(), dataBean.getAppId())) {
                    LogUtil.saveLog(TAG, dataBean.getAppId() + "：需要升级，"+ dataBean.toString());
                } else {
                    iterator.remove();
                }
            }
            thirdAppVersion.setValue(datas);
            // On the up-to-date path this status text still travels through error, so observers of
            // error also see success.
            error.setValue("当前已是最新版本");
            Log.d(TAG, "当前已是最新版本");
        }
    }

    /**
     * 本地小于服务端版本
     */
    public static boolean isNeedUpdate(Context context, String serverVersion, String serverVersionName, String packageName) {
        try {
            long versionCode = ApkUtil.getVersionCode(context, packageName);
            String versionName = ApkUtil.getVersionName(context, packageName);
            LogUtil.saveLog(TAG, packageName + "：服务器：" + serverVersion + "，" + serverVersionName + " 本地：" + versionCode + "，" + versionName);
            // A non-numeric server code throws here, and the catch below turns that into false.
            int serverVersionCode = Integer.parseInt(serverVersion);
            // Names are compared number by number, e.g. "1.10" is above "1.9.9"; a missing
            // number counts as 0.
            String[] serverVerName = serverVersionName.split("\\.");
            String[] localVerName = versionName.split("\\.");
            int nameCompare = 0;
            // The loop stops at the first differing segment. For example, server "2.0" against
            // local "1.9" gives 2 vs 1, so nameCompare is 1; identical names leave it at 0.
            for (int i = 0; nameCompare == 0 && i < Math.max(serverVerName.length, localVerName.length); i++) {
                nameCompare = Integer.compare(i < serverVerName.length ? Integer.parseInt(serverVerName[i]) : 0,
                        i < localVerName.length ? Integer.parseInt(localVerName[i]) : 0);
            }
            // Either test alone is enough. For example, server code 5 against local 6 still
            // returns true if the server name "1.2" is above the local "1.1".
            if (serverVersionCode > versionCode || nameCompare > 0) {
                return true;
            }
        } catch (Exception e) {
            // Any exception, such as a non-numeric name segment, falls through to false, so data
            // that cannot be parsed never triggers an update.
            e.printStackTrace();
        }
        return false;
    }

    public MutableLiveData<VersionBean.DataBean> getVersion() {
        return version;
    }

    public MutableLiveData<ArrayList<VersionBean.DataBean>> getThirdAppVersion() {
        return thirdAppVersion;
    }
}
