/*
 * Bridges the app's tracking and ad callbacks to the Adjust SDK. initServiceConfig must run first,
 * because onCreate and every tracking method read the YHAdjustConfig it loads. onCreate then
 * starts the SDK, publishes this object as the static instance and registers it with
 * NotifyAdCallback under "adjust" so ad shows, clicks and closes arrive here. Each event picks a
 * token (given directly, a per-action setting with universal as fallback, or universal itself),
 * attaches the event id as a callback parameter and hands it to Adjust.trackEvent. onResume and
 * onPause forward to the SDK so sessions follow the activity.
 */
package com.pririzo.adjust;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.google.gson.JsonElement;
import com.pririzo.baseservice.YHBaseAppTrack;
import com.pririzo.notify.NotifyAdCallback;
import com.pririzo.util.YHConfigManager;

import java.util.HashMap;

public class YHAdjustTrack extends YHBaseAppTrack {
    private static String TAG = "YH-YHAdjustTrack";
    //静态单例对象
    private static YHAdjustTrack adjustTrack;

    /**
     * Returns null until onCreate has run, and keeps returning this object after onDestroy since
     * nothing here clears it.
     */
    public static YHAdjustTrack getInstance() {
        return adjustTrack;
    }

    private YHAdjustConfig yhAdjustConfig;

    @Override
    public void initServiceConfig(String serviceTag, JsonElement jsonElement) {
        super.initServiceConfig(serviceTag, jsonElement);
        Log.d(TAG, "initServiceConfig: " + serviceTag);
        // Runs after super, so both baseTrackConfig and this typed copy are parsed from the same
        // JSON; only this copy carries the Adjust tokens.
        this.yhAdjustConfig = YHConfigManager.getInstance().loadServiceConfig(serviceTag, jsonElement, YHAdjustConfig.class);
    }

    @Override
    public void onCreate(Activity activity, Bundle saveInstance, JsonElement jsonElement) {
        super.onCreate(activity, saveInstance, jsonElement);
        //打印调试信息
        Log.d(TAG, "onCreate");
        Log.d(TAG, "loadConfig");
        String environment = this.yhAdjustConfig.isDebug() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(activity, this.yhAdjustConfig.getAppToken(), environment);
        //读取 IMEI 和 OAID
        AdjustImei.readImei();
        AdjustOaid.readOaid();
        //配置log level
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        // Assigned after Adjust.onCreate returns, so getInstance stays null if onCreate fails
        // before this point.
        adjustTrack = this;
        //注册回调
        NotifyAdCallback.getInstance().register("adjust", this);
        Log.d(TAG, "onCreate success");
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Adjust.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Adjust.onPause();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Unregisters before the base teardown so ad callbacks stop reaching this object; the SDK
        // and the static instance are left as they are.
        NotifyAdCallback.getInstance().unRegister("adjust");
        super.onDestroy(activity);
    }

    @Override
    public void Track(String eventId) {
        super.Track(eventId);
        Log.d(TAG, "Track: 1 " + eventId);
        // Every event id except moregame_click is sent under the universal token; eventId must be
        // non-null or equals throws.
        String token = yhAdjustConfig.getUniversal();
        AdjustEvent event = new AdjustEvent(token);
        if (eventId.equals("moregame_click")) {
            Log.d(TAG, "Track: moregame_click :");
            // For example, an empty moreGameClick setting makes tokenOrUniversal return universal,
            // so the event is rebuilt with the same token.
            token = tokenOrUniversal(yhAdjustConfig.getMoreGameClick());
            event = new AdjustEvent(token);
        }
        event.addCallbackParameter("eventId", eventId);
        Adjust.trackEvent(event);
    }

    @Override
    public void Track(String eventId, String param) {
        super.Track(eventId, param);
        Log.d(TAG, "Track: 2 " + eventId);
        String token = yhAdjustConfig.getUniversal();
        AdjustEvent event = new AdjustEvent(token);
        if (eventId.equals("moregame_click")) {
            Log.d(TAG, "Track: moregame_click");
            token = tokenOrUniversal(yhAdjustConfig.getMoreGameClick());
            event = new AdjustEvent(token);
        }
        event.addCallbackParameter("eventId", eventId);
        event.addCallbackParameter("param", param);
        Adjust.trackEvent(event);
    }

    @Override
    public void Track(String eventId, HashMap<String, String> properties) {
        super.Track(eventId, properties);
        Log.d(TAG, "Track: 3 " + eventId);
        String token = yhAdjustConfig.getUniversal();
        AdjustEvent event = new AdjustEvent(token);
        if (eventId.equals("moregame_click")) {
            Log.d(TAG, "Track: moregame_click");
            token = tokenOrUniversal(yhAdjustConfig.getMoreGameClick());
            event = new AdjustEvent(token);
        }
        event.addCallbackParameter("eventId", eventId);
        // properties must be non-null; each entry becomes its own callback parameter after
        // eventId.
        for (String key : properties.keySet()) {
            event.addCallbackParameter(key, properties.get(key));
        }
        Adjust.trackEvent(event);
    }

    /**
     * 展示bannner广告
     */
    @Override
    public void bannerWasShowed() {
        super.bannerWasShowed();
        // The first argument only fills the eventId callback parameter; the token is what
        // identifies the event to Adjust.
        trackAd("bannerShow", yhAdjustConfig.getBannerShow());
    }

    /**
     * 点击bannner广告
     */
    @Override
    public void bannerWasClicked() {
        super.bannerWasClicked();
        trackAd("bannerClick", yhAdjustConfig.getBannerClick());
    }

    /**
     * Rewarded videos report show, close and click; completion falls through to the base no-op
     * because rewardedVideoWasCompleted is not overridden here.
     */
    @Override
    public void rewardedVideoWasShowed() {
        super.rewardedVideoWasShowed();
        trackAd("rewardADShow", yhAdjustConfig.getRewardAdShow());
    }

    @Override
    public void rewardedVideoWasClosed() {
        super.rewardedVideoWasClosed();
        trackAd("rewardADClose", yhAdjustConfig.getRewardAdClose());
    }

    @Override
    public void rewardedVideoWasClicked() {
        super.rewardedVideoWasClicked();
        trackAd("rewardADClick", yhAdjustConfig.getRewardAdClick());
    }

    /**
     * 点击插屏广告
     */
    @Override
    public void interstitialWasClicked() {
        super.interstitialWasClicked();
        trackAd("interADClick", yhAdjustConfig.getInterAdClick());
    }

    /**
     * 展示 插屏 广告
     */
    @Override
    public void interstitialWasShowed() {
        super.interstitialWasShowed();
        trackAd("interADShow", yhAdjustConfig.getInterAdShow());
    }

    /**
     * 广告插屏关闭
     */
    @Override
    public void interstitialWasClosed() {
        super.interstitialWasClosed();
        trackAd("interADClose", yhAdjustConfig.getInterAdClose());
    }

    @Override
    public void TrackWithEventToken(String eventId, String eventToken) {
        super.TrackWithEventToken(eventId, eventToken);
        Log.d(TAG, "TrackWithEventToken: " + eventId);
        // The caller's token is used as given, with no universal fallback, so an empty token here
        // is not replaced.
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("eventId", eventId);
        Adjust.trackEvent(event);
    }

    /**
     * 单独的 token 没有设置则默认为 universal（见 YHAdjustConfig）
     */
    private String tokenOrUniversal(String token) {
        // TextUtils.isEmpty is true for null and for "", so either makes this return universal;
        // any other string, even spaces, is returned unchanged.
        return TextUtils.isEmpty(token) ? yhAdjustConfig.getUniversal() : token;
    }

    /**
     * Shared by all ad callbacks: resolves the token with the universal fallback and sends only
     * the eventId parameter.
     */
    private void trackAd(String eventId, String token) {
        Log.d(TAG, "trackAd: ad " + eventId);
        AdjustEvent event = new AdjustEvent(tokenOrUniversal(token));
        event.addCallbackParameter("eventId", eventId);
        Adjust.trackEvent(event);
    }

    public void trackPurchase(long revenueInMicro, String currencyUnit, String transactionId) {
        Log.d(TAG, "trackPurchase: ");
        AdjustEvent event = new AdjustEvent(tokenOrUniversal(yhAdjustConfig.getPurchase()));
        // Revenue arrives in micro units and is divided by one million, so 4990000 becomes 4.99 in
        // currencyUnit.
        event.setRevenue(revenueInMicro / 1000000d, currencyUnit);
        event.setOrderId(transactionId);
        Adjust.trackEvent(event);
    }

}
