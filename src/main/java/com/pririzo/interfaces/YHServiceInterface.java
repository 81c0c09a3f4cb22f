/*
 * Service contract: it is configured with an app id and JSON, reports its name and says which
 * event names it wants.
 */
package com.pririzo.interfaces;

import com.google.gson.JsonElement;

public interface YHServiceInterface extends YHCommonInterface {
    void initServiceConfig(String appId, JsonElement config);

    boolean needEvent(String eventName);

    String serviceName();
}
