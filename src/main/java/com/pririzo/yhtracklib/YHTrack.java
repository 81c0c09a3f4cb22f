/*
 * Adapts the app's YHBaseAppTrack hooks to the YHInstance singleton by forwarding lifecycle calls,
 * custom events, ad display events and ad status reports. onCreate reads the app id through
 * GetMetaString and hands over any launch deep link. It then initializes the SDK, either at once
 * or after the READ_PHONE_STATE permission request returns. doEvent sets isRunRealVerify, which
 * gates real-name verification in onLogin, and the static isInit, which gates the static On*
 * forwarders. Each tracking method builds a YHEvent with an "eventId" callback parameter and logs
 * any exception instead of rethrowing it.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.gson.JsonElement;
import com.pririzo.AppActivity;
import com.pririzo.baseservice.YHBaseAppTrack;
import com.pririzo.loginlib.YHRealNameCallback;
import com.pririzo.notify.NotifyAdCallback;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHEvent;
import com.pririzo.tracklib.YHInstance;

import java.util.HashMap;

public class YHTrack extends YHBaseAppTrack {
    private static String TAG = "YH-YHTrack";
    /**
     * Holds the literal text "null" until onCreate replaces it; passed to YHConfig as the app id.
     */
    String appID = "null";
    /**
     * Static, so all instances share it and the static On* forwarders can read it; it is set only
     * after YHInstance.onCreate and is never reset to false.
     */
    static boolean isInit = false;
    /**
     * Per-instance flag set in doEvent; until it is true, onLogin skips real-name verification.
     */
    boolean isRunRealVerify = false;
    AppActivity mThisActivity;
    /**
     * Links the permission result in onRequestPermissionsResult back to the request made in
     * initTracklib.
     */
    static int REQUESTCODE = 1122;

    @Override
    public void onCreate(Activity appActivity, Bundle savedInstanceState, JsonElement configInfo) {
        super.onCreate(appActivity, savedInstanceState, configInfo);

        Log.d(TAG, "onCreate: ");

        // The cast throws ClassCastException if the host is not an AppActivity; later methods use
        // this field rather than the activity passed to them.
        mThisActivity = (AppActivity) appActivity;

        appID = mThisActivity.GetMetaString("yhtrackId");
        // Removes every "yh" occurrence, so "yh123" becomes "123"; a null from GetMetaString would
        // throw here.
        appID = appID.replace("yh", "");
        Log.d(TAG, "onCreate: " + appID);
        if (mThisActivity.getIntent() != null) {
            // 获得启动时携带的数据
            Uri uri = mThisActivity.getIntent().getData();
            if (uri != null) {
                // 处理数据
                Log.d(TAG, uri.toString());
                // The deep link is handed over before initTracklib, so on this path it is stored
                // before YHInstance.onCreate runs.
                YHInstance.getInstance().setDeepLink(uri.toString());

                mThisActivity.setResult(1);
            }
        }

        initTracklib();

        // Registered under the key "yhTrack"; onDestroy unregisters the same key, so the two
        // strings must stay equal.
        NotifyAdCallback.getInstance().register("yhTrack", this);
    }

    void initTracklib() {
        Log.d(TAG, "Init: Tracklib Start");

        // If the permission is missing, initialization is deferred: doEvent then runs later from
        // onRequestPermissionsResult instead of here.
        if (ActivityCompat.checkSelfPermission(mThisActivity,
                android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "initTracklib: 请求权限");
            //没有权限，请求权限
            ActivityCompat.requestPermissions(mThisActivity,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    REQUESTCODE);
        } else {
            //有权限，做请求执行的方法
            doEvent();
        }
    }

    void doEvent() {
        // Builds the production config first and replaces it with a sandbox config when the base
        // config reports debug mode; both use the same id and secret.
        YHConfig config = new YHConfig(mThisActivity, appID, baseTrackConfig.getAppSecret(), "production");
        isRunRealVerify = true;

        // Logs only whether the secret is present, never its value.
        Log.d(TAG, "AppSecret: " + (baseTrackConfig.getAppSecret() != null ? "set" : "null"));

        if (baseTrackConfig.isDebug()) {
            Log.d(TAG, "doEvent: is Debug");
            config = new YHConfig(mThisActivity, appID, baseTrackConfig.getAppSecret(), "sandbox");
        }
        Log.d(TAG, "doEvent: " + appID);
        YHInstance.getInstance().onCreate(config);
        // isInit becomes true only after YHInstance.onCreate returns normally.
        isInit = true;
        Log.d(TAG, "init: success");
    }

    @Override
    public void onLogin(final Activity appActivity) {
        // Verification runs only after doEvent has run, so a login before that point, for example
        // while the permission dialog is still open, does nothing; the success and error callbacks
        // only log.
        if (isRunRealVerify) {
            Log.d(TAG, "onLogin: ");
            YHInstance.getInstance().realNameVerify(mThisActivity, new YHRealNameCallback() {
                @Override
                public void onSuccess() {
                    //成功回调
                    Log.d(TAG, "onSuccess: ");
                }

                @Override
                public void onError(Exception e) {
                    Log.d(TAG, "onError: ");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(final Activity appActivity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(appActivity, requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        // doEvent runs whenever the code matches, without checking grantResults, so the SDK is
        // initialized whether the permission was granted or denied.
        if (requestCode == REQUESTCODE) {
            doEvent();
        }
    }

    @Override
    public void onResume(final Activity appActivity) {
        super.onResume(appActivity);
        // The lifecycle forwarders pass the callback's activity straight to YHInstance, without
        // checking isInit.
        YHInstance.getInstance().onResume(appActivity);
    }

    @Override
    public void onStart(Activity appActivity) {
        super.onStart(appActivity);
        YHInstance.getInstance().onStart(appActivity);
    }

    @Override
    public void onStop(Activity appActivity) {
        super.onStop(appActivity);
        YHInstance.getInstance().onStop(appActivity);
    }

    @Override
    public void onDestroy(Activity appActivity) {
        super.onDestroy(appActivity);
        // Only removes the NotifyAdCallback registration; YHInstance receives no destroy call.
        NotifyAdCallback.getInstance().unRegister("yhTrack");
    }

    @Override
    public void Track(String eventId) {
        super.Track(eventId);
        Log.d(TAG, "Track: 1 " + eventId);
        // 统计事件
        try {
            // The event id is also added as the "eventId" callback parameter; exceptions inside
            // the try are logged and not passed to the caller.
            YHEvent event = new YHEvent(eventId);
            event.addCallbackParameter("eventId", eventId);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception ex) {
            Log.d(TAG, "Track: 1" + ex.getMessage());
        }
    }

    @Override
    public void Track(String eventId, String value) {
        super.Track(eventId, value);
        Log.d(TAG, "Track: 2 " + eventId);
        try {
            YHEvent event = new YHEvent(eventId);
            event.addCallbackParameter("eventId", eventId);
            // The single value is sent under the fixed key "param".
            event.addCallbackParameter("param", value);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception ex) {
            Log.d(TAG, "Track: 2" + ex.getMessage());
        }
    }

    @Override
    public void Track(String eventId, HashMap<String, String> value) {
        super.Track(eventId, value);
        Log.d(TAG, "Track: 3 " + eventId);
        try {
            YHEvent event = new YHEvent(eventId);
            event.addCallbackParameter("eventId", eventId);
            // Map entries are added after "eventId", so a map key named "eventId" is passed to
            // addCallbackParameter a second time; a null map throws here and the catch below logs
            // it.
            for (String key : value.keySet()) {
                event.addCallbackParameter(key, value.get(key));
            }
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception ex) {
            Log.d(TAG, "Track: 3" + ex.getMessage());
        }
    }

    @Override
    public void bannerWasShowed() {
        super.bannerWasShowed();
        Log.d(TAG, "bannerWasShowed: ");
        trackAd("bannerShow");
    }

    @Override
    public void bannerWasClicked() {
        super.bannerWasClicked();
        Log.d(TAG, "bannerWasClicked: ");
        trackAd("bannerClick");
    }

    @Override
    public void rewardedVideoWasShowed() {
        super.rewardedVideoWasShowed();
        Log.d(TAG, "rewardedVideoWasShowed: ");
        trackAd("rewardADShow");
    }

    @Override
    public void rewardedVideoWasClosed() {
        super.rewardedVideoWasClosed();
        Log.d(TAG, "rewardedVideoWasClosed: ");
        trackAd("rewardADClose");
    }

    @Override
    public void rewardedVideoWasClicked() {
        super.rewardedVideoWasClicked();
        Log.d(TAG, "rewardedVideoWasClicked: ");
        trackAd("rewardADClick");
    }

    @Override
    public void interstitialWasClicked() {
        super.interstitialWasClicked();
        Log.d(TAG, "interstitialWasClicked: ");
        trackAd("interADClick");
    }

    @Override
    public void interstitialWasShowed() {
        super.interstitialWasShowed();
        Log.d(TAG, "interstitialWasShowed: ");
        trackAd("interADShow");
    }

    @Override
    public void interstitialWasClosed() {
        super.interstitialWasClosed();
        Log.d(TAG, "interstitialWasClosed: ");
        trackAd("interADClose");
    }

    @Override
    public void TrackWithEventToken(String eventId, String token) {
        super.TrackWithEventToken(eventId, token);
        // 统计事件
        Log.d(TAG, "TrackWithEventToken: " + eventId);
        try {
            // The token is not sent, so this produces the same event as one-argument Track.
            YHEvent event = new YHEvent(eventId);
            event.addCallbackParameter("eventId", eventId);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception ex) {
            Log.d(TAG, "TrackWithEventToken: " + ex.getMessage());
        }
    }

    /**
     * Shared by the ad callbacks; each one passes a fixed name, such as "bannerShow" or
     * "rewardADClose", and gets the same event shape as one-argument Track.
     */
    private void trackAd(String eventId) {
        Log.d(TAG, "trackAd: " + eventId);
        // 统计事件
        try {
            YHEvent event = new YHEvent(eventId);
            event.addCallbackParameter("eventId", eventId);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception ex) {
            Log.d(TAG, "trackAd: " + ex.getMessage());
        }
    }

    public static void OnRewards(String status, HashMap<String, String> configs) {
        // Static ad status forwarders: until doEvent has set isInit, calls are silently dropped
        // rather than queued.
        if (isInit) {
            YHInstance.getInstance().onReward(status, configs);
        }
    }

    public static void OnBanners(String status, HashMap<String, String> configs) {
        if (isInit) {
            YHInstance.getInstance().onBanner(status, configs);
        }
    }

    public static void OnInters(String status, HashMap<String, String> configs) {
        if (isInit) {
            YHInstance.getInstance().onInter(status, configs);
        }
    }

    public static void OnSplashs(String status, HashMap<String, String> configs) {
        if (isInit) {
            YHInstance.getInstance().onSplash(status, configs);
        }
    }

    public static void OnNatives(String status, HashMap<String, String> configs) {
        if (isInit) {
            YHInstance.getInstance().onNative(status, configs);
        }
    }

    public static String getChannel(Activity activity) {
        // Unlike the On* forwarders, this is not gated by isInit, so it can reach YHInstance
        // before initialization.
        return YHInstance.getInstance().getChannel(activity);
    }
}
