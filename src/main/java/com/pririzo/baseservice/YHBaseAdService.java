/*
 * Gives ad SDK services a shared base. It loads a BaseAdConfig whose switches answer the isOpen*Ad
 * queries and keeps the FrameLayout handed in. It also turns each ad event into a call on the
 * NotifyAdCallback hub, the same hub YHAdjustTrack registers with. commonInterfaces returns null
 * here, so the lifecycle forwarding in YHBaseService does nothing unless a subclass overrides it.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.pririzo.config.BaseAdConfig;
import com.pririzo.interfaces.YHAdInterface;
import com.pririzo.interfaces.YHCommonInterface;
import com.pririzo.notify.NotifyAdCallback;
import com.pririzo.util.YHConfigManager;

import java.util.List;

/**
 * 广告 sdk 的基类 主要负责 广告展示和点击等的回调
 */
public abstract class YHBaseAdService extends YHBaseService implements YHAdInterface {

    protected FrameLayout frameLayout;
    protected BaseAdConfig baseAdConfig;

    @Override
    public void onCreate(Activity activity, Bundle saveInstance, JsonElement jsonElement) {
        super.onCreate(activity, saveInstance, jsonElement);
    }

    @Override
    protected List<YHCommonInterface> commonInterfaces() {
        return null;
    }

    @Override
    public void initServiceConfig(String serviceTag, JsonElement jsonElement) {
        super.initServiceConfig(serviceTag, jsonElement);
        Log.d("YHBaseAdService", "initServiceConfig: " + serviceTag);
        // Until this has run, baseAdConfig is null and every isOpen*Ad method throws
        // NullPointerException.
        this.baseAdConfig = YHConfigManager.getInstance().loadServiceConfig(serviceTag, jsonElement, BaseAdConfig.class);
    }

    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    /**
     * Subclasses call these from their SDK listeners; no filtering is added here, so each call
     * reaches the hub once.
     */
    public void onBannerWasShowed() {
        NotifyAdCallback.getInstance().bannerWasShowed();
    }

    public void onBannerWasClicked() {
        NotifyAdCallback.getInstance().bannerWasClicked();
    }

    public void onInterstitialWasShowed() {
        NotifyAdCallback.getInstance().interstitialWasShowed();
    }

    public void onInterstitialWasClicked() {
        NotifyAdCallback.getInstance().interstitialWasClicked();
    }

    public void onInterstitialWasClosed() {
        NotifyAdCallback.getInstance().interstitialWasClosed();
    }

    public void onRewardedVideoWasShowed() {
        NotifyAdCallback.getInstance().rewardedVideoWasShowed();
    }

    public void onRewardedVideoWasClicked() {
        NotifyAdCallback.getInstance().rewardedVideoWasClicked();
    }

    /**
     * Completion is forwarded too, although YHAdjustTrack leaves rewardedVideoWasCompleted as the
     * base no-op.
     */
    public void onRewardedVideoWasCompleted() {
        NotifyAdCallback.getInstance().rewardedVideoWasCompleted();
    }

    public void onRewardedVideoWasClosed() {
        NotifyAdCallback.getInstance().rewardedVideoWasClosed();
    }

    public boolean isOpenSplashAd() {
        return baseAdConfig.isOpenSplashAd();
    }

    public boolean isOpenNativeAd() {
        return baseAdConfig.isOpenNativeAd();
    }

    public boolean isOpenBannerAd() {
        return baseAdConfig.isOpenBannerAd();
    }


    public boolean isOpenInterstitialAd() {
        return baseAdConfig.isOpenInterstitialAd();
    }

    public boolean isOpenRewardAd() {
        return baseAdConfig.isOpenRewardAd();
    }

}
