/*
 * Log-switch message: the command byte goes to BaseData, and two int fields, type and isSwitch,
 * stay zero until their setters run and are printed by toString.
 */
package com.braneza.zmadvser.android.netty.data;

public class LogSwitchData extends BaseData {

    private int type;
    private int isSwitch;

    public LogSwitchData(byte cmd) {
        super(cmd);
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(int isSwitch) {
        this.isSwitch = isSwitch;
    }

    @Override
    public String toString() {
        return "LogSwitchData{" +
                "type=" + type +
                ", isSwitch=" + isSwitch +
                '}';
    }
}
