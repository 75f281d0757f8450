/*
 * Download states with fixed integer codes 0 to 3; value() rather than ordinal() supplies the
 * code, so reordering the constants keeps stored codes unchanged.
 */
package com.azhon.download.enums;

/**
 * @desc 下载状态，value()存入TaskTable.state
 */
public enum DownloadState {
    NORMAL_STATE(0),
    DOWNLOADING_STATE(1),
    DONE_STATE(2),
    ERROR_STATE(3);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
