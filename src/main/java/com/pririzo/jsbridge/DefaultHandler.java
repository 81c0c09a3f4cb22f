/*
 * Logs the data of an unhandled call. When a callback is given, it answers with a code -1 JSON so
 * the page's pending callback still completes.
 */
package com.pririzo.jsbridge;

import android.util.Log;

/**
 * 页面调用了没有注册的 handler 时的应答
 */
public class DefaultHandler implements BridgeHandler {

    private static String TAG = "YH-DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d(TAG, "handler: no handler for " + data);
        if (function != null) {
            function.onCallBack("{\"code\":-1,\"msg\":\"no handler\"}");
        }
    }
}
