/*
 * Callback reporting whether a phone-binding operation succeeded, or the exception that made it
 * fail.
 */
package com.pririzo.loginlib.callback;

public interface YHBindPhoneCallback {

    void onSuccess();

    void onError(Exception e);
}
