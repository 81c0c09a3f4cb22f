/*
 * Contract for an ad provider: banner, interstitial, rewarded and native ads, with availability
 * checks keyed by an ad tag. It also carries the lifecycle hooks of YHCommonInterface. Most
 * methods take the activity to act on, and setFrameLayout hands the provider a FrameLayout.
 */
package com.pririzo.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

public interface YHAdInterface extends YHCommonInterface {


    /**
     * 展示横幅广告
     */
    void showBanner(boolean show, String adTag, Activity activity);

    /**
     * 隐藏Banner
     */
    void hideBanner(Activity activity);

    /**
     * 插页广告状态
     */
    boolean isInterstitialAdAvailableForTag(String adTag, Activity activity);

    /**
     * 展示插页广告
     */
    void showInterstitialAdForTag(String adTag, Activity activity);

    /**
     * 激励广告状态
     */
    boolean isIncentivizedAdAvailableForTag(String adTag, Activity activity);

    /**
     * 展示激励广告
     */
    void showIncentivizedAdForTag(String adTag, Activity activity);

    /**
     * 原生广告状态
     */
    boolean isNativeAdReady(Activity activity);

    /**
     * 展示原生广告
     */
    void showNativeAd(String adTag, int alignment, Activity activity);

    /**
     * 隐藏原生广告
     */
    void hideNativeAd(Activity activity);

    /**
     * 设置 FrameLayout
     */
    void setFrameLayout(FrameLayout frameLayout);

    /**
     * ShowAdDebugger is also declared in the payment and tracking interfaces, so a class
     * implementing several of them supplies one method for all.
     */
    void ShowAdDebugger();


}
