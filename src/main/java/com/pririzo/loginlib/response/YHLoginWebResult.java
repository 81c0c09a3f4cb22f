/*
 * Single-method callback interface that hands a result string to onResult.
 */
package com.pririzo.loginlib.response;

public interface YHLoginWebResult {
    void onResult(String realResult);
}
