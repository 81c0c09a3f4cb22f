package com.pririzo.interfaces.callback;

/**
 * Events an ad provider reports back: rewarded video shown, completed, closed and clicked;
 * interstitial shown, closed and clicked; banner shown and clicked.
 */
public interface YHAdCallbackInterface {
    void rewardedVideoWasShowed();
    void rewardedVideoWasCompleted();
    void rewardedVideoWasClosed();
    void rewardedVideoWasClicked();
    void interstitialWasShowed();
    void interstitialWasClosed();
    void interstitialWasClicked();
    void bannerWasShowed();
    void bannerWasClicked();
}
