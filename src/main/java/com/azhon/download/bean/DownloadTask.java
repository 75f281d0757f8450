/*
 * Immutable description of a download, assembled through the nested Builder. Each setter stores
 * one value and returns the builder for chaining, and build copies the four values into a new
 * task.
 */
package com.azhon.download.bean;

/**
 * @desc 要下载的任务：地址、文件名、保存目录和文件的MD5
 */
public class DownloadTask {
    private final String url;
    private final String name;
    private final String path;
    private final String md5;

    private DownloadTask(Builder builder) {
        this.url = builder.url;
        this.name = builder.name;
        this.path = builder.path;
        this.md5 = builder.md5;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    public static class Builder {
        private String url;
        private String name;
        private String path;
        private String md5;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        /**
         * build does no checks, so any field whose setter was never called is null in the task,
         * and the same builder can be reused to build further tasks.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
