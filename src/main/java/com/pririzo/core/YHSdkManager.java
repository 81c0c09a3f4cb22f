/*
 * Fronts the SDK as one singleton that fans host calls out to three managers: ads, tracking and
 * payment. Lifecycle and permission callbacks go to all three, while ad, tracking and purchase
 * requests each reach only their own manager. onCreate must run first: it registers the Unity ad
 * callback and gives each manager its own section of YHConfigJson, and onDestroy removes that
 * registration again. Ad display calls are posted to the activity's UI thread, so they may return
 * before the ad manager acts, while availability queries answer at once on the caller's thread.
 */
package com.pririzo.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.pririzo.config.YHConfigJson;
import com.pririzo.interfaces.YHAdInterface;
import com.pririzo.interfaces.YHAppTrackInterface;
import com.pririzo.interfaces.YHCommonInterface;
import com.pririzo.interfaces.YHPaymentInterface;
import com.pririzo.interfaces.callback.YHAdCallbackInterface;
import com.pririzo.notify.NotifyAdCallback;

import java.util.HashMap;
import java.util.List;

public class YHSdkManager implements YHCommonInterface, YHAdInterface, YHAppTrackInterface, YHPaymentInterface {

    static String TAG = "YH-YHSdkManager";

    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static YHSdkManager yhSdkManager;
    /**
     * Built at field initialisation, before the constructor creates the tracking and payment
     * managers, so all three exist before any callback arrives.
     */
    private YHAdManager yhAdManager = new YHAdManager();
    private YHTrackManager yhTrackManager;

    private YHPaymentManager yhPaymentManager;

    /**
     * Lazy creation with a plain null check; the private constructor leaves this as the way to
     * obtain the manager.
     */
    public static YHSdkManager getInstance() {
        if(yhSdkManager == null) {
            yhSdkManager = new YHSdkManager();
        }
        return yhSdkManager;
    }

    private List<YHAdCallbackInterface> adCallbackInterfaces;

    private YHSdkManager(){
        yhTrackManager = new YHTrackManager();
        yhPaymentManager = new YHPaymentManager();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, JsonElement jsonConfig) {
        // Registers YHUnityAdCallback under the key "unity" so ad events reach Unity; onDestroy
        // unregisters the same key, so the two calls must stay paired.
        NotifyAdCallback.getInstance().register("unity", new YHUnityAdCallback());
        // Settings come from YHConfigJson for this activity, and each manager receives only its
        // own section, in the order tracking, ads, payment.
        YHConfigJson yhConfigJson = YHConfigJson.getInstance(activity);
        // track
        yhTrackManager.onCreate(activity, savedInstanceState, yhConfigJson.getTrackJson());

        // ad
        yhAdManager.onCreate(activity, savedInstanceState, yhConfigJson.getAdJson());

        // payment
        yhPaymentManager.onCreate(activity, savedInstanceState, yhConfigJson.getPaymentJson());
    }


    @Override
    public void onStart(Activity activity) {
        // Each lifecycle forward from here on uses the order ads, tracking, payment, unlike
        // onCreate, which starts tracking first.
        yhAdManager.onStart(activity);
        yhTrackManager.onStart(activity);
        yhPaymentManager.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        yhAdManager.onRestart(activity);
        yhTrackManager.onRestart(activity);
        yhPaymentManager.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        yhAdManager.onResume(activity);
        yhTrackManager.onResume(activity);
        yhPaymentManager.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        yhAdManager.onPause(activity);
        yhTrackManager.onPause(activity);
        yhPaymentManager.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        yhAdManager.onStop(activity);
        yhTrackManager.onStop(activity);
        yhPaymentManager.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        yhAdManager.onDestroy(activity);
        // The Unity callback is removed after the ad manager is destroyed, so the registration
        // still exists during the ad manager's teardown.
        NotifyAdCallback.getInstance().unRegister("unity");

        yhTrackManager.onDestroy(activity);
        yhPaymentManager.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        yhAdManager.onActivityResult(activity, requestCode, resultCode, data);

        yhTrackManager.onActivityResult(activity, requestCode, resultCode, data);
        yhPaymentManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void showBanner(final boolean locationTop, final String tag, final Activity activity) {
        // runOnUiThread runs the call at once when already on the UI thread and otherwise queues
        // it, so from a game thread this returns before the banner is shown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.showBanner(locationTop, tag, activity);
            }
        });

    }

    @Override
    public void hideBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.hideBanner(activity);
            }
        });
    }

    @Override
    public void showInterstitialAdForTag(final String tag, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.showInterstitialAdForTag(tag, activity);
            }
        });
    }

    @Override
    public boolean isInterstitialAdAvailableForTag(String tag, Activity activity) {
        // Unlike the show calls, this query runs on the caller's thread, so it can report a state
        // that a still-queued show call has not yet changed.
        return yhAdManager.isInterstitialAdAvailableForTag(tag, activity);
    }

    @Override
    public void showIncentivizedAdForTag(final String tag, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.showIncentivizedAdForTag(tag, activity);
            }
        });
    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String tag, Activity activity) {
        return yhAdManager.isIncentivizedAdAvailableForTag(tag, activity);
    }

    @Override
    public void showNativeAd(final String tag, final int pixelY, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.showNativeAd(tag, pixelY, activity);
            }
        });
    }

    @Override
    public boolean isNativeAdReady(Activity activity) {
        return yhAdManager.isNativeAdReady(activity);
    }

    @Override
    public void hideNativeAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.hideNativeAd(activity);
            }
        });
    }

    @Override
    public void setFrameLayout(FrameLayout frameLayout) {

    }

    @Override
    public void ShowAdDebugger() {
        // The debugger request goes to all three managers, not only to ads.
        yhAdManager.ShowAdDebugger();
        yhTrackManager.ShowAdDebugger();
        yhPaymentManager.ShowAdDebugger();
    }

    @Override
    public void AddProgressionEvent(int status, String mission, String area, String areaStatus) {
        // Progression and event calls go only to the tracking manager, which forwards them to each
        // loaded tracker.
        yhTrackManager.AddProgressionEvent(status, mission, area, areaStatus);
    }

    @Override
    public void TrackWithEventToken(String eventToken, String value) {
        yhTrackManager.TrackWithEventToken(eventToken, value);
    }

    @Override
    public void Track(String eventToken) {
        yhTrackManager.Track(eventToken);
    }

    @Override
    public void Track(String eventToken, String value) {
        yhTrackManager.Track(eventToken, value);
    }

    @Override
    public void Track(String eventToken, HashMap<String, String> parameters) {
        yhTrackManager.Track(eventToken, parameters);
    }

    @Override
    public void onSDKInit(final Activity activity) {
        // SDK initialisation runs on the UI thread in the order ads, tracking, payment, and
        // returns before it finishes when called from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.onSDKInit(activity);

                yhTrackManager.onSDKInit(activity);
                yhPaymentManager.onSDKInit(activity);
            }
        });

    }

    @Override
    public void onLogin(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yhAdManager.onLogin(activity);

                yhTrackManager.onLogin(activity);
                yhPaymentManager.onLogin(activity);
            }
        });

    }

    @Override
    public void doDealRealNameVerified(Activity activity) {
        // Only the ad manager is told about real-name verification.
        yhAdManager.doDealRealNameVerified(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        yhAdManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

        yhTrackManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        yhPaymentManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void RequestBuy(String productId) {
        // Purchase and product-sync calls go only to the payment manager.
        yhPaymentManager.RequestBuy(productId);
    }

    @Override
    public void SyncNetIapProducts(String productsJson) {
        yhPaymentManager.SyncNetIapProducts(productsJson);
    }
}
