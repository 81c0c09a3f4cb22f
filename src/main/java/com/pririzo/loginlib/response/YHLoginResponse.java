/*
 * Holds the user data a login returns. userId, verified and adult have getters but no setters, and
 * phone has a setter but no getter. Any field never assigned keeps its default: null for strings,
 * 0 for expire and false for the flags.
 */
package com.pririzo.loginlib.response;

/**
 * 登录返回的用户信息
 */
public class YHLoginResponse {

    protected String userId;
    protected String token;
    protected long expire;
    protected boolean bind;
    protected String phone;
    protected boolean verified; // 是否已实名认证
    protected boolean adult;    // 是否成年

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isAdult() {
        return adult;
    }
}
