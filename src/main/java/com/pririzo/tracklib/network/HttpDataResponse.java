package com.pririzo.tracklib.network;

/**
 * T is read by reflection from the implementing class to choose the Gson target type, so
 * implementations should give a concrete type argument.
 */
public interface HttpDataResponse<T> {
    void onSuccess(T t);
    void onError(Exception e);
}
