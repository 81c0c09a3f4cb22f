/*
 * Signed request carrying a token. Its signature covers app, timestamp and token, so any change
 * through setToken must happen before create() to be signed.
 */
package com.pririzo.loginlib.reqest;

public class YHTokenRequest extends YHBaseRequest {

    protected String token;

    public YHTokenRequest(String app, String appKey,String token) {
        super(app,appKey);
        this.token = token;
    }

    @Override
    protected String[] params() {
        return new String[]{"app", "token", "timestamp"};
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
