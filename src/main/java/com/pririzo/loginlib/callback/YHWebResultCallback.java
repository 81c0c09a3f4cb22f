/*
 * Single-method callback that receives a result string through onResult.
 */
package com.pririzo.loginlib.callback;

public interface YHWebResultCallback {

    void onResult(String realResult);
}
