/*
 * Holds the placement IDs for the five ad formats on top of the fields inherited from BaseConfig,
 * with a getter and setter for each ID. The isOpen checks turn each ID into an on/off switch for
 * its format, so a format is disabled by leaving its ID unset or by setting it to the text "null".
 * toString prints the inherited app fields together with all five IDs.
 */
package com.pririzo.config;

public class BaseAdConfig extends BaseConfig{
    
    
    // 开屏广告位
    protected String splashAdId;
    // 原生广告位
    protected String nativeAdId;
    // banner广告位
    protected String bannerAdId;
    // 插屏广告位
    protected String interstitialAdId;
    // 视频广告位
    protected String rewardAdId;

    public String getSplashAdId() {
        return splashAdId;
    }

    public void setSplashAdId(String splashAdId) {
        this.splashAdId = splashAdId;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public void setNativeAdId(String nativeAdId) {
        this.nativeAdId = nativeAdId;
    }

    public String getBannerAdId() {
        return bannerAdId;
    }

    public void setBannerAdId(String bannerAdId) {
        this.bannerAdId = bannerAdId;
    }

    public String getInterstitialAdId() {
        return interstitialAdId;
    }

    public void setInterstitialAdId(String interstitialAdId) {
        this.interstitialAdId = interstitialAdId;
    }

    public String getRewardAdId() {
        return rewardAdId;
    }

    public void setRewardAdId(String rewardAdId) {
        this.rewardAdId = rewardAdId;
    }
    
    /**
     * A format counts as enabled only when its ID is non-null and is not the literal string
     * "null": null gives false, "null" gives false, "abc123" gives true. The four checks below
     * follow the same rule.
     */
    public boolean isOpenSplashAd(){
        return splashAdId != null && !splashAdId.equals("null");
    }
    
    public boolean isOpenNativeAd(){
        return nativeAdId != null && !nativeAdId.equals("null");
    }
    
    public boolean isOpenBannerAd(){
        return bannerAdId != null && !bannerAdId.equals("null");
    }
    
    public boolean isOpenInterstitialAd(){
        return interstitialAdId != null && !interstitialAdId.equals("null");
    }
    
    public boolean isOpenRewardAd(){
        return rewardAdId != null && !rewardAdId.equals("null");
    }
    
    @Override
    public String toString() {
        return "BaseAdConfig{" +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appName='" + appName + '\'' +
                ", channel='" + channel + '\'' +
                ", debug=" + debug +
                ", splashAdId='" + splashAdId + '\'' +
                ", nativeAdId='" + nativeAdId + '\'' +
                ", bannerAdId='" + bannerAdId + '\'' +
                ", interstitialAdId='" + interstitialAdId + '\'' +
                ", rewardAdId='" + rewardAdId + '\'' +
                '}';
    }
}
