/*
 * Holds one fixed set of settings that YHInstance reads at startup: context, app token, app secret
 * and environment, all set once by the constructor.
 */
package com.pririzo.tracklib;

import android.content.Context;

/**
 * YH 统计的配置：应用（appToken）、应用密钥（appSecret）和环境（"production" 或 "sandbox"）
 */
public class YHConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    private final Context context;
    private final String appToken;
    private final String appSecret;
    private final String environment;

    public YHConfig(Context context, String appToken, String appSecret, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.appSecret = appSecret;
        this.environment = environment;
    }

    public Context getContext() {
        return context;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * The constant is compared first, so a null environment gives false instead of throwing, and
     * only the exact, case-sensitive "sandbox" counts.
     */
    public boolean isSandbox() {
        return ENVIRONMENT_SANDBOX.equals(environment);
    }
}
