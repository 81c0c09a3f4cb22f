/*
 * Aggregates several ad services behind one YHAdInterface. onCreate turns each open, valid object
 * in the ad config array into an AdServiceItem, keeping array order. It then initialises each
 * service with the shared frame layout and its own config. Lifecycle calls go to every service,
 * while each show call goes to one service picked by an index. The interstitial, rewarded and
 * native availability checks record the first ready service, so they must run before the matching
 * show call.
 */
package com.pririzo.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pririzo.AppActivity;
import com.pririzo.baseservice.YHBaseAdService;
import com.pririzo.baseservice.YHBaseService;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.YHAdInterface;
import com.pririzo.interfaces.YHCommonInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告的聚合管理
 */
public class YHAdManager extends YHBaseService implements YHAdInterface {

    static String TAG = "YH-YHAdManager";

    /**
     * Index into adServiceList for each show call. It starts at 0, so a show before any check
     * targets the first service; the availability checks set it to -1 when no service is ready.
     */
    int bannerIndex = 0;
    int interIndex = 0;
    int rewardedIndex = 0;
    int nativeIndex = 0;

    /**
     * addService keeps this list and commonInterfaces in step, with the same services in the same
     * order.
     */
    private List<AdServiceItem> adServiceList = new ArrayList<>();

    private List<YHCommonInterface> commonInterfaces = new ArrayList<>();

    @Override
    protected List<YHCommonInterface> commonInterfaces() {
        return commonInterfaces;
    }

    @Override
    public void onCreate(Activity act, Bundle bundle, JsonElement adConfig) {
        // The base onCreate runs before services are loaded. Each service gets the frame layout
        // and initServiceConfig before its own onCreate, and receives only the config element of
        // its entry.
        super.onCreate(act,bundle,adConfig);
        Log.d(TAG, "onCreate");
        loadConfig(adConfig);
        for (AdServiceItem item : adServiceList) {
            item.getAdService().setFrameLayout(AppActivity.appActivity().frameLayout());
            item.getAdService().initServiceConfig(item.getAdService().getClass().getName(),item.getConfig().getConfig());
            item.getAdService().onCreate(act, bundle, item.getConfig().getConfig());
        }

    }

    Gson gson = new Gson();

    /**
     * adConfig must be non-null. A non-array value loads no services, so every show and hide call
     * does nothing.
     */
    private void loadConfig(JsonElement adConfig) {
        if (!adConfig.isJsonArray()){
            Log.e(TAG, "ads config is not array");
            return;
        }

        for (JsonElement jsonElement : adConfig.getAsJsonArray()) {
            if (!jsonElement.isJsonObject()){
                Log.e(TAG, "element is not object " + jsonElement);
                continue;
            }

            AdServiceItem item = loadService(jsonElement.getAsJsonObject());
            if (item != null) {
               addService(item);
            }
        }

    }

    private void addService(AdServiceItem item) {
        adServiceList.add(item);
        commonInterfaces.add(item.getAdService());
    }

    /**
     * Returns null, which skips the entry, when the entry is closed, when isConfigSuccess fails
     * (this case is logged), or when the inherited loadService yields no YHBaseAdService for the
     * class name.
     */
    private AdServiceItem loadService(JsonObject object){
        Log.d(TAG, "loadAdService: ");
        YHBaseAdService adService;

        ServiceConfig serviceConfig = gson.fromJson(object, ServiceConfig.class);

        if (!serviceConfig.isOpen()) return null;

        if (!serviceConfig.isConfigSuccess()) {
            Log.e(TAG, "config is not success " + serviceConfig);
            return null;
        }
        // 实例化 adService
        adService = loadService(serviceConfig.getClassName(), YHBaseAdService.class);
        if (adService != null) {
            return new AdServiceItem(serviceConfig, adService);
        }

        return null;
    }

    @Override
    public void showBanner(boolean show, String cpPlacementId, Activity act) {
        if (!adServiceList.isEmpty()) {

            // An index past the end, left by a scan that found no banner service, wraps back to 0.
            if (bannerIndex > adServiceList.size() - 1) {
                bannerIndex = 0;
            }
            // Scans forward to the first service with a banner placement and leaves the index
            // there for later calls. With three services where only the third has banners: 0 fails
            // and becomes 1, 1 fails and becomes 2, and 2 shows. If none has banners, the index
            // ends at 3.
            if (adServiceList.get(bannerIndex).getAdService().isOpenBannerAd()) {
                Log.d(TAG, "showBanner: " + adServiceList.get(bannerIndex).getConfig().getType());
                adServiceList.get(bannerIndex).getAdService().showBanner(show, cpPlacementId, act);
            } else if (++bannerIndex < adServiceList.size()) {
                showBanner(show, cpPlacementId, act);
            }
        }
    }

    @Override
    public void hideBanner(Activity act) {
        for (AdServiceItem item : adServiceList) {
            if (item.getAdService().isOpenBannerAd()) {
                item.getAdService().hideBanner(act);
            }
        }
    }

    @Override
    public void showInterstitialAdForTag(String cpPlacementId, Activity act) {
        if (!adServiceList.isEmpty()) {
            // When the last availability check found nothing, interIndex is -1 and no service is
            // asked to show.
            if (interIndex >= 0) {
                Log.d(TAG, "showInterstitialAdForTag: " + adServiceList.get(interIndex).getConfig().getType());
                adServiceList.get(interIndex).getAdService().showInterstitialAdForTag(cpPlacementId, act);
            }
        }
    }

    @Override
    public boolean isInterstitialAdAvailableForTag(String cpPlacementId, Activity act) {
        // Services are asked in list order and the first ready one wins, so earlier config entries
        // take priority.
        for (int i = 0; i < adServiceList.size(); i++) {
            if (adServiceList.get(i).getAdService().isInterstitialAdAvailableForTag(cpPlacementId, act)) {
                interIndex = i;
                return true;
            }

        }
        interIndex = -1;

        return false;
    }

    @Override
    public void showIncentivizedAdForTag(String cpPlacementId, Activity act) {
        if (!adServiceList.isEmpty()) {
            if (rewardedIndex >= 0) {
                Log.d(TAG, "showIncentivizedAdForTag: " + adServiceList.get(rewardedIndex).getConfig().getType());
                adServiceList.get(rewardedIndex).getAdService().showIncentivizedAdForTag(cpPlacementId, act);
            }
        }
    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String cpPlacementId, Activity act) {
        for (int i = 0; i < adServiceList.size(); i++) {
            if (adServiceList.get(i).getAdService().isIncentivizedAdAvailableForTag(cpPlacementId, act)) {
                rewardedIndex = i;
                return true;
            }

        }
        rewardedIndex = -1;
        return false;
    }

    @Override
    public void showNativeAd(String cpPlacementId, int pixelY, Activity act) {
        if (!adServiceList.isEmpty()) {
            // As with interstitials, nativeIndex comes from the last isNativeAdReady call.
            if (nativeIndex >= 0) {
                Log.d(TAG, "showNativeAd: " + adServiceList.get(nativeIndex).getConfig().getType());
                adServiceList.get(nativeIndex).getAdService().showNativeAd(cpPlacementId, pixelY, act);
            }
        }
    }

    @Override
    public boolean isNativeAdReady(Activity act) {
        for (int i = 0; i < adServiceList.size(); i++) {
            if (adServiceList.get(i).getAdService().isNativeAdReady(act)) {
                nativeIndex = i;
                return true;
            }
        }
        nativeIndex = -1;
        return false;
    }

    @Override
    public void hideNativeAd(Activity act) {
        // Only services with a native placement are asked to hide; hideBanner filters on banner
        // placements the same way.
        for (AdServiceItem item : adServiceList) {
            if (item.getAdService().isOpenNativeAd()) {
                item.getAdService().hideNativeAd(act);
            }
        }
    }

    @Override
    public void ShowAdDebugger() {
        // Goes to the service picked by the last rewarded-ad check, or to the first service before
        // any check. doDealRealNameVerified routes the same way.
        if (!adServiceList.isEmpty() && rewardedIndex >= 0) {
            Log.d(TAG, "ShowAdDebugger: " + adServiceList.get(rewardedIndex).getConfig().getType());
            adServiceList.get(rewardedIndex).getAdService().ShowAdDebugger();
        }
    }


    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        for (AdServiceItem item : adServiceList) {
            item.getAdService().setFrameLayout(frameLayout);
        }
    }

    /**
     * Forwarded to every loaded service in load order, like onLogin and setFrameLayout.
     */
    @Override
    public void onSDKInit(Activity activity) {
        for (AdServiceItem item : adServiceList) {
            item.getAdService().onSDKInit(activity);
        }
    }

    @Override
    public void onLogin(Activity activity) {
        for (AdServiceItem item : adServiceList) {
            item.getAdService().onLogin(activity);
        }
    }

    @Override
    public void doDealRealNameVerified(Activity activity) {
        if (!adServiceList.isEmpty() && rewardedIndex >= 0) {
            Log.d(TAG, "doDealRealNameVerified: " + adServiceList.get(rewardedIndex).getConfig().getType());
            adServiceList.get(rewardedIndex).getAdService().doDealRealNameVerified(activity);
        }
    }


    /**
     * Pairs an entry's parsed ServiceConfig with the service built from it. The type is used in
     * logs, and the config element is what the service is initialised with.
     */
    class AdServiceItem {
        private ServiceConfig config;
        private YHBaseAdService adService;

        public AdServiceItem(ServiceConfig config, YHBaseAdService adService) {
            this.adService = adService;
            this.config = config;
        }

        public ServiceConfig getConfig() {
            return config;
        }

        public void setConfig(ServiceConfig config) {
            this.config = config;
        }

        public YHBaseAdService getAdService() {
            return adService;
        }

        public void setAdService(YHBaseAdService adService) {
            this.adService = adService;
        }
    }

}
