// Stand-in for a channel's ad network module (no ad network can be had here), named in yhconfig.json's
// adConfig like one. The ad ids of its config say which kinds of ad it has. Its "ads" are plain views put
// into the service's frameLayout; each event goes through YHBaseAdService's on...Was... calls and, as a
// channel's ad module does, to YH tracking through YHTrack.OnBanners, OnInters, OnRewards, OnNatives, OnSplashs.
package com.pririzo.stub;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pririzo.baseservice.YHBaseAdService;
import com.pririzo.yhtracklib.YHTrack;

import java.util.HashMap;

/**
 * Full-screen ads are closed in the same pass: each is removed in a runnable posted to
 * frameLayout, so the close, and for rewards the completion, reaches the base service without any
 * wait or user action. A real rewarded ad completes only if it is watched, but here every reward
 * shown also completes.
 */
public class YHStubAdService extends YHBaseAdService {

    private static String TAG = "YH-YHStubAdService";

    private View bannerView;
    private View nativeView;

    @Override
    public void onCreate(Activity activity, Bundle saveInstance, JsonElement jsonElement) {
        super.onCreate(activity, saveInstance, jsonElement);
        Log.d(TAG, "onCreate: " + baseAdConfig);
        if (isOpenSplashAd()) {
            YHTrack.OnSplashs("show", tag("splash"));
        }
    }

    @Override
    public void showBanner(boolean top, String adTag, Activity activity) {
        if (!isOpenBannerAd() || bannerView != null) return;
        bannerView = adView(activity, "banner " + baseAdConfig.getBannerAdId());
        frameLayout.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, top ? Gravity.TOP : Gravity.BOTTOM));
        onBannerWasShowed();
        YHTrack.OnBanners("show", tag(adTag));
    }

    @Override
    public void hideBanner(Activity activity) {
        frameLayout.removeView(bannerView);
        bannerView = null;
    }

    @Override
    public boolean isInterstitialAdAvailableForTag(String adTag, Activity activity) {
        return isOpenInterstitialAd();
    }

    @Override
    public void showInterstitialAdForTag(String adTag, Activity activity) {
        View ad = showFullScreen(activity, "interstitial " + baseAdConfig.getInterstitialAdId());
        onInterstitialWasShowed();
        YHTrack.OnInters("show", tag(adTag));
        frameLayout.post(() -> {
            frameLayout.removeView(ad);
            onInterstitialWasClosed();
            YHTrack.OnInters("close", tag(adTag));
        });
    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String adTag, Activity activity) {
        return isOpenRewardAd();
    }

    @Override
    public void showIncentivizedAdForTag(String adTag, Activity activity) {
        View ad = showFullScreen(activity, "reward " + baseAdConfig.getRewardAdId());
        onRewardedVideoWasShowed();
        YHTrack.OnRewards("show", tag(adTag));
        frameLayout.post(() -> {
            onRewardedVideoWasCompleted();
            YHTrack.OnRewards("complete", tag(adTag));
            frameLayout.removeView(ad);
            onRewardedVideoWasClosed();
            YHTrack.OnRewards("close", tag(adTag));
        });
    }

    @Override
    public boolean isNativeAdReady(Activity activity) {
        return isOpenNativeAd();
    }

    @Override
    public void showNativeAd(String adTag, int position, Activity activity) {
        if (!isOpenNativeAd() || nativeView != null) return;
        nativeView = adView(activity, "native " + baseAdConfig.getNativeAdId());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = position;
        frameLayout.addView(nativeView, params);
        YHTrack.OnNatives("show", tag(adTag));
    }

    @Override
    public void hideNativeAd(Activity activity) {
        frameLayout.removeView(nativeView);
        nativeView = null;
    }

    @Override
    public void ShowAdDebugger() {
        Log.d(TAG, "ShowAdDebugger: " + baseAdConfig + " banner=" + (bannerView != null) + " native=" + (nativeView != null));
    }

    private View showFullScreen(Activity activity, String text) {
        View ad = adView(activity, text);
        frameLayout.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return ad;
    }

    private static View adView(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText("广告 " + text);
        view.setTag(text);
        return view;
    }

    private static HashMap<String, String> tag(String adTag) {
        HashMap<String, String> configs = new HashMap<>();
        configs.put("tag", adTag);
        return configs;
    }
}
