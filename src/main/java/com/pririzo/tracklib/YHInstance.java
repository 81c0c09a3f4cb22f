/*
 * Runs event tracking and real-name login as a process-wide singleton. onCreate must come first:
 * it stores the config and sets up YHLogin with the same app token and secret, and before that
 * trackEvent drops every event. Each tracked event, including the ad callbacks, becomes a signed
 * EventRequest posted through HTTPTools, and its result is only logged. A successful
 * realNameVerify sets a flag that lets onResume reach YHRealNameManager, while onStop always
 * reaches it.
 */
package com.pririzo.tracklib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pririzo.core.YHCore;
import com.pririzo.core.tools.response.Result;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.YHRealNameCallback;
import com.pririzo.loginlib.YHRealNameManager;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.reqest.YHBaseRequest;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.tracklib.network.HTTPTools;
import com.pririzo.tracklib.network.HttpDataResponse;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * YH 统计：把事件签名后发到 YH 服务器，并启动同一应用的登录与实名认证（loginlib）
 */
public class YHInstance {

    private static String TAG = "YH-YHInstance";
    private static YHInstance instance;

    private YHConfig config;
    private boolean loggedIn = false;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized YHInstance getInstance() {
        if (instance == null) {
            instance = new YHInstance();
        }
        return instance;
    }

    /**
     * Calling this again replaces the config and re-runs YHLogin init, and setDebug gets true only
     * for the "sandbox" environment.
     */
    public void onCreate(YHConfig config) {
        this.config = config;
        YHLogin.getInstance().init(config.getAppToken(), config.getAppSecret(), config.getContext());
        YHLogin.getInstance().setDebug(config.isSandbox());
        Log.d(TAG, "onCreate: " + config.getAppToken());
    }

    public void trackEvent(YHEvent event) {
        // A missing config means onCreate has not run, so the event is logged and lost, not
        // queued.
        if (config == null) {
            Log.d(TAG, "trackEvent: not created, drop " + event.getEventToken());
            return;
        }
        EventRequest request = new EventRequest(config, event);
        // If create() throws NoSuchAlgorithmException, the event is dropped without a request.
        try {
            request.create();
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "trackEvent: " + e.getMessage());
            return;
        }
        // The endpoint is built on YHLogin's base URL, and both success and failure are only
        // logged, with no retry.
        HTTPTools.post(YHLogin.getInstance().getBaseUrl() + "/api/game/v1/event/track", request, new HttpDataResponse<Result<JsonObject>>() {
            @Override
            public void onSuccess(Result<JsonObject> result) {
                Log.d(TAG, "trackEvent: " + event.getEventToken() + " " + result.getMsg());
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "trackEvent onError: " + event.getEventToken() + " " + e.getMessage());
            }
        });
    }

    public void onReward(String status, Map<String, String> configs) {
        trackAd("ad_reward", status, configs);
    }

    public void onBanner(String status, Map<String, String> configs) {
        trackAd("ad_banner", status, configs);
    }

    public void onInter(String status, Map<String, String> configs) {
        trackAd("ad_inter", status, configs);
    }

    public void onSplash(String status, Map<String, String> configs) {
        trackAd("ad_splash", status, configs);
    }

    public void onNative(String status, Map<String, String> configs) {
        trackAd("ad_native", status, configs);
    }

    /**
     * status is added first, then the configs entries. A configs key named "status" overwrites it:
     * status "show" with configs {status=fail} sends "fail". A null configs sends status alone.
     */
    private void trackAd(String eventToken, String status, Map<String, String> configs) {
        YHEvent event = new YHEvent(eventToken);
        event.addCallbackParameter("status", status);
        if (configs != null) {
            for (Map.Entry<String, String> entry : configs.entrySet()) {
                event.addCallbackParameter(entry.getKey(), entry.getValue());
            }
        }
        trackEvent(event);
    }

    /**
     * On success loggedIn becomes true, and nothing in this class resets it. callback must be
     * non-null, or the forwarding call throws.
     */
    public void realNameVerify(Activity activity, final YHRealNameCallback callback) {
        YHLogin.getInstance().quick(activity, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
                loggedIn = true;
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void setDeepLink(String url) {
        YHCore.getInstance().setDeepLink(url);
    }

    public String getChannel(Context context) {
        return YHCore.getInstance().getChannel(context);
    }

    public void onResume(Activity activity) {
        // Resume is forwarded only after a successful realNameVerify.
        if (loggedIn) {
            YHRealNameManager.getInstance().onResume();
        }
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
        // Unlike onResume, stop is forwarded whether or not a login has succeeded.
        YHRealNameManager.getInstance().onStop();
    }

    /** 事件请求：签名方式与 YHBaseRequest 相同，密钥为 appSecret */
    private static class EventRequest extends YHBaseRequest {

        protected String eventToken;
        protected String parameters;

        EventRequest(YHConfig config, YHEvent event) {
            super(config.getAppToken(), config.getAppSecret());
            this.eventToken = event.getEventToken();
            // Parameters are sent as one JSON string in insertion order, e.g.
            // {"status":"show","placement":"main"}.
            this.parameters = new Gson().toJson(event.getCallbackParameters());
        }

        @Override
        protected String[] params() {
            // eventToken and parameters are fields of this class, while app and timestamp are not
            // declared here.
            return new String[]{"app", "eventToken", "parameters", "timestamp"};
        }
    }
}
