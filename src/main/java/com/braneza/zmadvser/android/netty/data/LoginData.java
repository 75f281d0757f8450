/*
 * Login message: passes its command byte to BaseData and holds one String flag, which is null
 * until setFlag is called.
 */
package com.braneza.zmadvser.android.netty.data;

/**
 * 登录数据
 */
public class LoginData extends BaseData {

    private String flag;

    public LoginData(byte cmd) {
        super(cmd);
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
