/*
 * Holds the settings every service config shares. The fields are protected so subclasses can fill
 * and read them, and only appId, appSecret and debug have getters.
 */
package com.pririzo.config;

/**
 * 各个服务配置的公共字段，由 yhconfig.json 中每个服务的 config 解析而来
 */
public class BaseConfig {

    protected String appId;
    protected String appKey;
    protected String appName;
    protected String appSecret;
    protected String channel;
    protected boolean debug;

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isDebug() {
        return debug;
    }
}
