/*
 * A callback pair for a real-name step: success with no data, or an error.
 */
package com.pririzo.loginlib;

public interface YHRealNameCallback {
    abstract void onSuccess();
    abstract void onError(Exception e);
}
