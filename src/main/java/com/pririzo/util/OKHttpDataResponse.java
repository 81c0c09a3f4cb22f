/*
 * Result callback for OKHTTPTool, whose type argument selects the parse target.
 */
package com.pririzo.util;

public interface OKHttpDataResponse<T> {
    void onSuccess(T t);
    void onError(Exception e);
}
