/*
 * Describes one advertisement item as a mutable bean: boxed flags and codes, the remote url next
 * to a local cachePath, and a QR-code overlay given by left, top and size plus strings for its
 * show time and link. Values arrive through the fifteen-argument constructor or through setters
 * after the empty constructor. Nothing is checked or derived here. Boxed fields start null, while
 * the three QR-code ints start at 0, so an unset overlay reads as a zero-sized box at position
 * 0,0.
 */
package com.azhon.gd.table;

/**
 * 广告表
 */
public class AdvertiseTable {
    private Long id;
    private String fileTag; //文件标记
    private Integer isEnabled; //是否启用
    private Integer node; //广告内容节点小时数
    private Integer playType; //广告内容播放类型
    /**
     * Size is kept as free text; no format is parsed or enforced here.
     */
    private String size;
    private Integer source; //来源
    private Integer type;
    private String url;//广告内容url
    private String cachePath; //本地路径
    /**
     * The three QR-code values are primitive ints, so they can never be null and default to 0
     * rather than signalling "unset".
     */
    private int qrCodeLeft;
    private int qrCodeTop;
    private int qrCodeSize;
    /**
     * The show time is stored as a string, not a number, so any unit or format is up to the code
     * that reads it.
     */
    private String qrCodeShowTime;
    private String showQrCodeUrl;
    /**
     * Arguments are assigned in declaration order. Neighbouring parameters share types (node and
     * playType, the three QR ints, the two trailing strings), so a swapped pair compiles and
     * stores wrong values without error.
     */
    public AdvertiseTable(Long id, String fileTag, Integer isEnabled,
            Integer node, Integer playType, String size, Integer source,
            Integer type, String url, String cachePath, int qrCodeLeft,
            int qrCodeTop, int qrCodeSize, String qrCodeShowTime,
            String showQrCodeUrl) {
        this.id = id;
        this.fileTag = fileTag;
        this.isEnabled = isEnabled;
        this.node = node;
        this.playType = playType;
        this.size = size;
        this.source = source;
        this.type = type;
        this.url = url;
        this.cachePath = cachePath;
        this.qrCodeLeft = qrCodeLeft;
        this.qrCodeTop = qrCodeTop;
        this.qrCodeSize = qrCodeSize;
        this.qrCodeShowTime = qrCodeShowTime;
        this.showQrCodeUrl = showQrCodeUrl;
    }
    /**
     * Object fields stay null and the QR-code ints stay 0 until setters run.
     */
    public AdvertiseTable() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getFileTag() {
        return this.fileTag;
    }
    public void setFileTag(String fileTag) {
        this.fileTag = fileTag;
    }
    /**
     * Returns the boxed value as stored; comparing it to an int literal unboxes it and throws a
     * NullPointerException when it was never set.
     */
    public Integer getIsEnabled() {
        return this.isEnabled;
    }
    public void setIsEnabled(Integer isEnabled) {
        this.isEnabled = isEnabled;
    }
    public Integer getNode() {
        return this.node;
    }
    public void setNode(Integer node) {
        this.node = node;
    }
    public Integer getPlayType() {
        return this.playType;
    }
    public void setPlayType(Integer playType) {
        this.playType = playType;
    }
    public String getSize() {
        return this.size;
    }
    public void setSize(String size) {
        this.size = size;
    }
    public Integer getSource() {
        return this.source;
    }
    public void setSource(Integer source) {
        this.source = source;
    }
    public Integer getType() {
        return this.type;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public String getUrl() {
        return this.url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getCachePath() {
        return this.cachePath;
    }
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }
    /**
     * Returns the primitive directly, so the caller gets 0 instead of null when nothing was set.
     */
    public int getQrCodeLeft() {
        return this.qrCodeLeft;
    }
    public void setQrCodeLeft(int qrCodeLeft) {
        this.qrCodeLeft = qrCodeLeft;
    }
    public int getQrCodeTop() {
        return this.qrCodeTop;
    }
    public void setQrCodeTop(int qrCodeTop) {
        this.qrCodeTop = qrCodeTop;
    }
    public int getQrCodeSize() {
        return this.qrCodeSize;
    }
    public void setQrCodeSize(int qrCodeSize) {
        this.qrCodeSize = qrCodeSize;
    }
    public String getQrCodeShowTime() {
        return this.qrCodeShowTime;
    }
    public void setQrCodeShowTime(String qrCodeShowTime) {
        this.qrCodeShowTime = qrCodeShowTime;
    }
    public String getShowQrCodeUrl() {
        return this.showQrCodeUrl;
    }
    public void setShowQrCodeUrl(String showQrCodeUrl) {
        this.showQrCodeUrl = showQrCodeUrl;
    }
}
