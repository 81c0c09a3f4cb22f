/*
 * Plain read-only holder for one service entry; toString prints all four fields for logging.
 */
package com.pririzo.config;

import com.google.gson.JsonElement;

/**
 * yhconfig.json 中的一个服务条目：type, className, open, config
 */
public class ServiceConfig {

    private String type;
    private String className;
    private boolean open;
    private JsonElement config;

    public String getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public boolean isOpen() {
        return open;
    }

    public JsonElement getConfig() {
        return config;
    }

    /**
     * True only when type is set, className is non-empty and config is a JSON object, so a config
     * of [] or a missing className fails. open is not checked here.
     */
    public boolean isConfigSuccess() {
        return type != null && className != null && !className.isEmpty() && config != null && config.isJsonObject();
    }

    @Override
    public String toString() {
        return "ServiceConfig{type='" + type + "', className='" + className + "', open=" + open + ", config=" + config + '}';
    }
}
