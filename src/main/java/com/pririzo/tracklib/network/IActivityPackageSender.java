package com.pririzo.tracklib.network;

public interface IActivityPackageSender {
    /**
     * Receives the ResponseData of a sent package.
     */
    public interface ResponseDataCallbackSubscriber {
        void onResponseDataCallback(ResponseData responseData);
    }
}
