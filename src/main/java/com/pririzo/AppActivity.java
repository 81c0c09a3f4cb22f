/*
 * Hosts the Unity game and passes each lifecycle callback and each game-facing call on to the
 * YHSdkManager singleton, usually with this activity as the context. onCreate sets everything else
 * up: it records the instance in a static field, registers it with ActivityStackManager and
 * fetches the SDK manager. onDestroy undoes the registration. Every other override uses
 * yhSdkManager, so each one depends on onCreate having already run.
 */
package com.pririzo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.internal.view.ShowAdView;

import com.pririzo.core.YHSdkManager;
import com.pririzo.util.ActivityStackManager;

import java.util.HashMap;

public class AppActivity extends BaseActivity {

    /**
     * Set in onCreate to the most recently created instance and read through appActivity(); it
     * stays null until the first onCreate.
     */
    protected static AppActivity appActivity;

    private static String TAG = "YH-" + AppActivity.class.getSimpleName();
    private YHSdkManager yhSdkManager;

    public static AppActivity appActivity() {
        return appActivity;
    }

    /**
     * BaseActivity.onCreate calls this as its last step, before this class's own onCreate body
     * runs. It is left empty because the SDK manager is not fetched until after super.onCreate
     * returns.
     */
    @Override
    protected void Init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run UBridge.Start and Init at this point, so neither of them
        // can see this instance through appActivity() or use yhSdkManager.
        appActivity = this;
        ActivityStackManager.getInstance().pushActivity(this);
        // This is the only place yhSdkManager is assigned; each lifecycle and bridge method below
        // dereferences it.
        yhSdkManager = YHSdkManager.getInstance();
        yhSdkManager.onCreate(this, savedInstanceState, null);
        new ShowAdView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        yhSdkManager.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        yhSdkManager.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        yhSdkManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        yhSdkManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        yhSdkManager.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in reverse order: the activity is removed from the stack and the SDK is
        // shut down before super.onDestroy.
        ActivityStackManager.getInstance().popActivity(this);
        yhSdkManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        yhSdkManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        yhSdkManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void Login() {
        yhSdkManager.onLogin(this);
    }

    @Override
    public void ShowBanner(boolean top, String pos) {
        yhSdkManager.showBanner(top, pos, this);
    }

    @Override
    public void HideBanner() {
        yhSdkManager.hideBanner(this);
    }

    @Override
    public void ShowInterstitialAdForTag(String pos) {
        yhSdkManager.showInterstitialAdForTag(pos, this);
    }

    @Override
    public boolean IsInterstitialAdAvailableForTag(String pos) {
        return yhSdkManager.isInterstitialAdAvailableForTag(pos, this);
    }

    @Override
    public void ShowIncentivizedAdForTag(String pos) {
        yhSdkManager.showIncentivizedAdForTag(pos, this);
    }

    @Override
    public boolean IsIncentivizedAdAvailableForTag(String pos) {
        return yhSdkManager.isIncentivizedAdAvailableForTag(pos, this);
    }

    @Override
    public boolean IsNativeAdReady() {
        return yhSdkManager.isNativeAdReady(this);
    }

    @Override
    public void ShowNativeAd(String pos, int loc) {
        yhSdkManager.showNativeAd(pos, loc, this);
    }

    @Override
    public void HideNativeAd() {
        yhSdkManager.hideNativeAd(this);
    }

    @Override
    public void ShowAdDebugger() {
        yhSdkManager.ShowAdDebugger();
    }

    @Override
    public void Track(String name) {
        yhSdkManager.Track(name);
    }

    @Override
    public void Track(String name, String value) {
        yhSdkManager.Track(name, value);
    }

    @Override
    public void Track(String name, HashMap<String, String> dict) {
        yhSdkManager.Track(name, dict);
    }

    @Override
    public void TrackWithEventToken(String token, String event) {
        yhSdkManager.TrackWithEventToken(token, event);
    }

    @Override
    public void AddProgressionEvent(int status, String event, String score, String isSuccess) {
        yhSdkManager.AddProgressionEvent(status, event, score, isSuccess);
    }

    @Override
    public void DealRealNameVerified() {
        yhSdkManager.doDealRealNameVerified(this);
    }

    /**
     * Not an override: a public entry point that passes the SDK-initialised signal to the manager
     * along with this activity.
     */
    public void notifySdkInit() {
        yhSdkManager.onSDKInit(this);
    }

    @Override
    public void RequestBuy(String jsonParams) {
        yhSdkManager.RequestBuy(jsonParams);
    }

    @Override
    public void SyncNetIapProducts(String skus) {
        // The base class first rebuilds its mIabSkus list from the same string, and then the SDK
        // receives the raw, unsplit value.
        super.SyncNetIapProducts(skus);
        yhSdkManager.SyncNetIapProducts(skus);
    }
}
