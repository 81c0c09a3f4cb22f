/*
 * Holds the Adjust settings for one tracking service. These are the app token that starts the SDK
 * and one event token per reported action, each parsed from the service's JSON by YHConfigManager
 * and read by YHAdjustTrack. Any per-action token left null or empty is replaced by universal when
 * an event is sent, so a configuration with only appToken and universal still reports every action
 * under the one universal token. The debug flag that picks the sandbox or production environment
 * comes from BaseTrackConfig.
 */
package com.pririzo.adjust;

import com.pririzo.config.BaseTrackConfig;

public final class YHAdjustConfig extends BaseTrackConfig {
    /**
     * Passed to AdjustConfig in YHAdjustTrack.onCreate; unlike the event tokens it has no
     * universal fallback.
     */
    private String appToken;

    /**
     * universal 记录的是所有log里面都有的key
     * 根据当前的设定 以下设置的值是只如果不为空 则用单独的 特殊字段 没有设置单独的token则
     * 默认为universal
     */
    private String universal;
    //支付相关
    private String purchase;
    //banner广告相关上报
    private String bannerShow;
    /**
     * Like every per-action token here, it is read through tokenOrUniversal, so an empty string
     * behaves the same as leaving it unset.
     */
    private String bannerClick;
    //插屏广告相关上报
    private String interAdShow;
    private String interAdClick;
    private String interAdClose;
    //激励广告相关上报
    private String rewardAdShow;
    private String rewardAdClick;
    private String rewardAdClose;
    //更多游戏相关上报
    private String moreGameClick;


    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getUniversal() {
        return universal;
    }

    public void setUniversal(String universal) {
        this.universal = universal;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getBannerShow() {
        return bannerShow;
    }

    public void setBannerShow(String bannerShow) {
        this.bannerShow = bannerShow;
    }

    public String getBannerClick() {
        return bannerClick;
    }

    public void setBannerClick(String bannerClick) {
        this.bannerClick = bannerClick;
    }

    public String getInterAdShow() {
        return interAdShow;
    }

    public void setInterAdShow(String interAdShow) {
        this.interAdShow = interAdShow;
    }

    public String getInterAdClick() {
        return interAdClick;
    }

    public void setInterAdClick(String interAdClick) {
        this.interAdClick = interAdClick;
    }

    public String getInterAdClose() {
        return interAdClose;
    }

    public void setInterAdClose(String interAdClose) {
        this.interAdClose = interAdClose;
    }

    public String getRewardAdShow() {
        return rewardAdShow;
    }

    public void setRewardAdShow(String rewardAdShow) {
        this.rewardAdShow = rewardAdShow;
    }

    public String getRewardAdClick() {
        return rewardAdClick;
    }

    public void setRewardAdClick(String rewardAdClick) {
        this.rewardAdClick = rewardAdClick;
    }

    public String getRewardAdClose() {
        return rewardAdClose;
    }

    public void setRewardAdClose(String rewardAdClose) {
        this.rewardAdClose = rewardAdClose;
    }

    public String getMoreGameClick() {
        return moreGameClick;
    }

    public void setMoreGameClick(String moreGameClick) {
        this.moreGameClick = moreGameClick;
    }
}
