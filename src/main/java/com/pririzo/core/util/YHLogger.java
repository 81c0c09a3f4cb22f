/*
 * Forwards debug and info messages to YHLog, always under the tag Core.
 */
package com.pririzo.core.util;

import com.pririzo.debug.YHLog;

public class YHLogger {

    private static String TAG = "Core";

    public void debug(String message) {
        YHLog.d(TAG, message);
    }

    public void info(String message) {
        YHLog.i(TAG, message);
    }
}
