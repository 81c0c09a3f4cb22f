/*
 * Two-method callback: loginCallback hands over a login response, and error hands over an
 * exception.
 */
package com.pririzo.loginlib.callback;

import com.pririzo.loginlib.response.YHLoginResponse;

/**
 * 原生传给H5的回调
 */
public interface YHWebCallback {
    void loginCallback(YHLoginResponse response);
    void error(Exception e);
}
