/*
 * Callback receiving the advertising id string through a single method.
 */
package com.pririzo.tracklib.listener;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String adid);
}
