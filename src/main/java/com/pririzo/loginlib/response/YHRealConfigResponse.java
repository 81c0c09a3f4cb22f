/*
 * Gson-mapped holder for the real-name verification settings. The SerializedName annotations map
 * the server's snake_case keys onto short field names, which the getters and setters expose. Keys
 * missing from the JSON leave the booleans false, heart zero and the two time strings null.
 */
package com.pririzo.loginlib.response;

import com.google.gson.annotations.SerializedName;

/**
 * 获取实名认证配置信息返回的数据
 */
public class YHRealConfigResponse {

    @SerializedName("real_name_switch")
    protected boolean open; //是否开启实名认证
    @SerializedName("force_real_name_switch")
    protected boolean force; //强制实名认证开关：true-开启，false-关闭

    @SerializedName("no_real_name_play_time")
    protected String notVerified; //未实名认证累计在线时长限制
    @SerializedName("minor_play_time")
    protected String notAdult; //未成年人累计在线时长

    /**
     * Mapped from the heartbeat_second key; it stays zero when the key is absent.
     */
    @SerializedName("heartbeat_second")
    protected int heart;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getNotVerified() {
        return notVerified;
    }

    public void setNotVerified(String notVerified) {
        this.notVerified = notVerified;
    }

    public String getNotAdult() {
        return notAdult;
    }

    public void setNotAdult(String notAdult) {
        this.notAdult = notAdult;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    /**
     * Prints the Java field names, not the JSON keys they are mapped from.
     */
    @Override
    public String toString() {
        return "YHRealConfigResponse{" +
                "open=" + open +
                ", force=" + force +
                ", notVerified='" + notVerified + '\'' +
                ", notAdult='" + notAdult + '\'' +
                ", heart=" + heart +
                '}';
    }
}
