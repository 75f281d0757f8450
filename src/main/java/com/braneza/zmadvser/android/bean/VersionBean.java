/*
 * Maps the version-check response, whose payload is an ArrayList of app versions; the first entry
 * is this app. Each entry gives a version, a version name, an app id and a download URL, and
 * SplashActivity saves the download as appId plus .apk.
 */
package com.braneza.zmadvser.android.bean;

import com.braneza.zmadvser.android.api.BaseBean;

import java.util.ArrayList;

/**
 * 应用版本列表，第一项是本应用
 */
public class VersionBean extends BaseBean<ArrayList<VersionBean.DataBean>> {

    public static class DataBean {
        private String appVersion;
        private String appVersionName;
        private String appId;
        private String downloadUrl;

        public String getAppVersion() {
            return appVersion;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getAppId() {
            return appId;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * Lists all four fields, for logging.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "appVersion='" + appVersion + '\'' +
                    ", appVersionName='" + appVersionName + '\'' +
                    ", appId='" + appId + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }
}
