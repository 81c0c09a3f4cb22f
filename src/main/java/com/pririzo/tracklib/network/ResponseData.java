package com.pririzo.tracklib.network;

/**
 * Delivered to ResponseDataCallbackSubscriber.onResponseDataCallback.
 */
public class ResponseData {
}
