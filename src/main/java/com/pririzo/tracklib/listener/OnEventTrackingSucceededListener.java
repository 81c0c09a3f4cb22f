/*
 * Callback that receives a YHEventSuccess result for a tracked event.
 */
package com.pririzo.tracklib.listener;

import com.pririzo.tracklib.event.YHEventSuccess;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(YHEventSuccess yHEventSuccess);
}
