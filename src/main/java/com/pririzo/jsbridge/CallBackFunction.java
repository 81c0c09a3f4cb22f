/*
 * Receives a response string passed back over the bridge.
 */
package com.pririzo.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
