/*
 * Maps the play-strategy response, whose payload is a list of strategies, each with playback
 * settings and a list of content items that may carry QR-code placement. No setters are shown, so
 * the values are only read through the getters. Boxed fields can be null when a value is absent,
 * while the primitive fields read 0.
 */
package com.braneza.zmadvser.android.bean;

import com.braneza.zmadvser.android.api.BaseBean;

import java.util.List;

/**
 * 播放策略及其广告
 */
public class AdContentBean extends BaseBean<List<AdContentBean.DataBean>> {

    /**
     * One play strategy. id is a primitive long, so a missing id reads 0, while every numeric
     * setting below is boxed and may be null.
     */
    public static class DataBean {
        private long id;
        private String name;
        private Integer appVolume;
        private Integer appLuminance;
        private Integer appOperationType;
        /**
         * This and appTimeOutPlayStrategyId refer to other strategies by id, but as Integer while
         * id itself is long.
         */
        private Integer appNextPlayStrategyId;
        private Integer order;
        private Integer appLoopCount;
        private Integer appTimeOut;
        private Integer appTimeOutPlayStrategyId;
        private String appId;
        private List<ContentVosBean> contentVos;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getAppVolume() {
            return appVolume;
        }

        public Integer getAppLuminance() {
            return appLuminance;
        }

        public Integer getAppOperationType() {
            return appOperationType;
        }

        public Integer getAppNextPlayStrategyId() {
            return appNextPlayStrategyId;
        }

        public Integer getOrder() {
            return order;
        }

        public Integer getAppLoopCount() {
            return appLoopCount;
        }

        public Integer getAppTimeOut() {
            return appTimeOut;
        }

        public Integer getAppTimeOutPlayStrategyId() {
            return appTimeOutPlayStrategyId;
        }

        public String getAppId() {
            return appId;
        }

        public List<ContentVosBean> getContentVos() {
            return contentVos;
        }

        /**
         * One content item of a strategy: its source, type and URL, plus where and when a QR code
         * is shown.
         */
        public static class ContentVosBean {
            private Integer id;
            private String fileTag;
            private Integer isEnabled;
            private Integer node;
            private Integer playType;
            /**
             * Size arrives as text, so any arithmetic on it needs parsing first.
             */
            private String size;
            private Integer source;
            private Integer type;
            private String url;
            /**
             * QR position and size are primitive ints, so an item without a QR code reads 0 for
             * all three instead of null.
             */
            private int qrCodeLeft;
            private int qrCodeTop;
            private int qrCodeSize;
            /**
             * The show time is also text; its unit and format are not fixed here.
             */
            private String qrCodeShowTime;
            private String showQrCodeUrl;

            public Integer getId() {
                return id;
            }

            public String getFileTag() {
                return fileTag;
            }

            public Integer getIsEnabled() {
                return isEnabled;
            }

            public Integer getNode() {
                return node;
            }

            public Integer getPlayType() {
                return playType;
            }

            public String getSize() {
                return size;
            }

            public Integer getSource() {
                return source;
            }

            public Integer getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public int getQrCodeLeft() {
                return qrCodeLeft;
            }

            public int getQrCodeTop() {
                return qrCodeTop;
            }

            public int getQrCodeSize() {
                return qrCodeSize;
            }

            public String getQrCodeShowTime() {
                return qrCodeShowTime;
            }

            public String getShowQrCodeUrl() {
                return showQrCodeUrl;
            }
        }
    }
}
