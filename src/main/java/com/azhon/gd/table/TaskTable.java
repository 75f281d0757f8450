/*
 * Holds one download task as a row: the source URL that keys it, a target directory and a file
 * name kept apart, an optional MD5, a numeric state, the bytes downloaded, a total size and a
 * message. App joins path and name to find a finished file, and the tests load rows by URL and
 * compare state against DownloadState values.
 */
package com.azhon.gd.table;

/**
 * 下载任务表
 */
public class TaskTable {
    private String url; //下载地址，主键
    private String name;
    /**
     * Directory only; callers build the file as new File(path, name).
     */
    private String path;
    private String md5;
    /**
     * Holds a DownloadState value; the tests wait until it equals state.value().
     */
    private Integer state;
    private Long progress; //已下载的字节数，null表示还没有
    private Long max;
    private String message;

    public TaskTable(String url, String name, String path, String md5,
            Integer state, Long progress, Long max, String message) {
        this.url = url;
        this.name = name;
        this.path = path;
        this.md5 = md5;
        this.state = state;
        this.progress = progress;
        this.max = max;
        this.message = message;
    }

    public TaskTable() {
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getState() {
        return this.state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getProgress() {
        return this.progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public Long getMax() {
        return this.max;
    }

    public void setMax(Long max) {
        this.max = max;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
