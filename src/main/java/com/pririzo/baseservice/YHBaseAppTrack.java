/*
 * Default do-nothing implementation of both the tracking interface and the ad callback interface,
 * so a tracking service overrides only the lifecycle steps, events and ad callbacks it needs. The
 * one method with a body, initServiceConfig, parses the service's JSON into a BaseTrackConfig.
 * Subclasses such as YHAdjustTrack call it through super before loading their own richer config.
 * Unlike YHBaseService, no lifecycle call is forwarded anywhere.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonElement;
import com.pririzo.config.BaseTrackConfig;
import com.pririzo.interfaces.YHAppTrackInterface;
import com.pririzo.interfaces.callback.YHAdCallbackInterface;
import com.pririzo.util.YHConfigManager;

import java.util.HashMap;

public class YHBaseAppTrack implements YHAppTrackInterface, YHAdCallbackInterface {

    /**
     * Null until initServiceConfig runs; nothing in this class reads it.
     */
    protected BaseTrackConfig baseTrackConfig;

    @Override
    public void onCreate(Activity activity, Bundle saveInstance, JsonElement jsonElement) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void ShowAdDebugger() {

    }

    /**
     * Each Track overload and TrackWithEventToken ignore the event here, so a subclass that skips
     * one drops those events without notice.
     */
    @Override
    public void Track(String eventId, HashMap<String, String> properties) {

    }


    @Override
    public void Track(String eventId, String param) {

    }

    @Override
    public void Track(String eventId) {

    }

    @Override
    public void AddProgressionEvent(int status, String markId, String scoreValue, String previousMarkId) {

    }

    @Override
    public void onLogin(Activity activity){
        
    }

    @Override
    public void TrackWithEventToken(String eventId, String eventToken) {

    }

    public void initServiceConfig(String serviceTag, JsonElement jsonElement) {
        Log.d("YHBaseAppTrack", "initServiceConfig: " + serviceTag);
        this.baseTrackConfig = YHConfigManager.getInstance().loadServiceConfig(serviceTag, jsonElement, BaseTrackConfig.class);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSDKInit(Activity activity) {

    }

    /**
     * 特殊渠道实名制
     */
    @Override
    public void doDealRealNameVerified(Activity activity) {

    }

    /**
     * The ad callbacks are empty so a tracking service registered with NotifyAdCallback can choose
     * which ad events to report.
     */
    @Override
    public void bannerWasShowed() {

    }

    @Override
    public void bannerWasClicked() {

    }

    @Override
    public void interstitialWasShowed() {

    }

    @Override
    public void interstitialWasClosed() {

    }

    @Override
    public void interstitialWasClicked() {

    }

    @Override
    public void rewardedVideoWasShowed() {

    }

    @Override
    public void rewardedVideoWasCompleted() {

    }

    @Override
    public void rewardedVideoWasClosed() {

    }

    @Override
    public void rewardedVideoWasClicked() {

    }
}
