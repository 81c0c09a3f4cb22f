/*
 * Handles a data string arriving over the bridge and replies through the given callback.
 */
package com.pririzo.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
