/*
 * Callback that delivers the real-name configuration response on success, or an exception on
 * failure.
 */
package com.pririzo.loginlib.callback;

import com.pririzo.loginlib.response.YHRealConfigResponse;

public interface YHWebRealNameCallBack {

    void onSuccess(YHRealConfigResponse response);
    void onError(Exception e);
}
