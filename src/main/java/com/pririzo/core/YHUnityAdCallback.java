/*
 * Relays ad events to Unity as named messages through AppActivity, always with an empty parameter.
 * Interstitial and rewarded video share the show, click and hide message names, so Unity cannot
 * tell the two formats apart there; only rewarded completion has its own message.
 */
package com.pririzo.core;

import com.pririzo.AppActivity;
import com.pririzo.interfaces.callback.YHAdCallbackInterface;

public class YHUnityAdCallback implements YHAdCallbackInterface {
    @Override
    public void bannerWasShowed() {
        SendMessageToUnity("callback_bannerWasShowed", "");
    }

    @Override
    public void bannerWasClicked() {
        SendMessageToUnity("callback_bannerWasClicked", "");
    }

    @Override
    public void interstitialWasShowed() {
        SendMessageToUnity("callback_didShowAdWithTag", "");
    }

    @Override
    public void interstitialWasClicked() {
        SendMessageToUnity("callback_didClickAdWithTag", "");
    }

    @Override
    public void interstitialWasClosed() {
        SendMessageToUnity("callback_didHideAdWithTag", "");
    }

    @Override
    public void rewardedVideoWasShowed() {
        SendMessageToUnity("callback_didShowAdWithTag", "");
    }

    @Override
    public void rewardedVideoWasClicked() {
        SendMessageToUnity("callback_didClickAdWithTag", "");
    }

    @Override
    public void rewardedVideoWasCompleted() {
        SendMessageToUnity("callback_didCompleteAdWithTag", "");
    }

    @Override
    public void rewardedVideoWasClosed() {
        SendMessageToUnity("callback_didHideAdWithTag", "");
    }

    /**
     * Each event goes through the activity instance returned by AppActivity.appActivity() at the
     * moment it fires.
     */
    private void SendMessageToUnity(String methodName, String parameter) {
        AppActivity.appActivity().SendMessageToUnity(methodName, parameter);
    }
}
