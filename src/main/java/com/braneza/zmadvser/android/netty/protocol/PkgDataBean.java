/*
 * One protocol frame held as fields. The start and end flag bytes are fixed at 122 and have no
 * setters, while cmd, flow number, length, data and check code are set by whatever builds or
 * parses the frame.
 */
package com.braneza.zmadvser.android.netty.protocol;

/**
 * 协议数据包：起始标识、命令号、流水号、内容长度、内容、校验码、结束标识
 */
public class PkgDataBean {
    private byte startFlag = 122;
    private byte cmd;
    private long flowNum;
    /**
     * Stored separately from data and not computed from it here, so whoever fills the frame must
     * set it to match.
     */
    private int length;
    private String data;
    private byte checkCode;
    private byte endFlag = 122;

    public byte getStartFlag() {
        return startFlag;
    }

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public long getFlowNum() {
        return flowNum;
    }

    public void setFlowNum(long flowNum) {
        this.flowNum = flowNum;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(byte checkCode) {
        this.checkCode = checkCode;
    }

    public byte getEndFlag() {
        return endFlag;
    }

    @Override
    public String toString() {
        return "PkgDataBean{" +
                "cmd=" + cmd +
                ", flowNum=" + flowNum +
                ", length=" + length +
                ", data='" + data + '\'' +
                ", checkCode=" + checkCode +
                '}';
    }
}
