/*
 * Collects an event name with string parameters for serialization.
 */
package com.pririzo.tracklib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个统计事件：事件名（eventToken）和它的参数
 */
public class YHEvent {

    private final String eventToken;
    /**
     * Insertion order is kept, and a repeated key replaces the value but keeps its first position.
     */
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public YHEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, Object value) {
        // String.valueOf turns a null value into the text "null".
        callbackParameters.put(key, String.valueOf(value));
    }

    public String getEventToken() {
        return eventToken;
    }

    public Map<String, String> getCallbackParameters() {
        return callbackParameters;
    }
}
