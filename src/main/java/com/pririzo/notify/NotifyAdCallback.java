/*
 * Fans ad events out to listeners. A lazily created singleton implements YHAdCallbackInterface and
 * forwards each banner, interstitial and rewarded-video event to every listener in a
 * key-to-listener map. register adds or replaces the listener under a key, and unRegister removes
 * it. Listeners are called in HashMap iteration order, which is unspecified. With no listeners
 * registered, events are dropped.
 */
package com.pririzo.notify;

import android.util.Log;

import com.pririzo.interfaces.callback.YHAdCallbackInterface;

import java.util.HashMap;
import java.util.Map;

public class NotifyAdCallback implements YHAdCallbackInterface {

    private final String TAG = "YH-NotifyAdCallback";
    private static NotifyAdCallback notifyAdCallback;

    /**
     * Keyed by a caller-chosen string, so registering again under the same key replaces the
     * earlier listener instead of adding a second one.
     */
    protected Map<String,YHAdCallbackInterface> interfaceMap = new HashMap<>();

    /**
     * Private, so getInstance is the only way to obtain the dispatcher.
     */
    private NotifyAdCallback() {

    }

    public static NotifyAdCallback getInstance() {

        if (notifyAdCallback == null) {
            notifyAdCallback = new NotifyAdCallback();
        }
        return notifyAdCallback;
    }

    @Override
    public void bannerWasShowed() {
        // Iterates the live values view, so a listener that calls register or unRegister during
        // dispatch triggers HashMap's ConcurrentModificationException.
        for (YHAdCallbackInterface interfaceItem : interfaceMap.values()) {
            interfaceItem.bannerWasShowed();
        }
    }

    @Override
    public void bannerWasClicked() {
        for (YHAdCallbackInterface interfaceItem : interfaceMap.values()) {
            interfaceItem.bannerWasClicked();
        }
    }

    @Override
    public void interstitialWasShowed() {
        for (YHAdCallbackInterface interfaceItem : interfaceMap.values()) {
            interfaceItem.interstitialWasShowed();
        }
    }

    @Override
    public void interstitialWasClicked() {
        for (YHAdCallbackInterface interfaceItem : interfaceMap.values()) {
            interfaceItem.interstitialWasClicked();
        }
    }

    @Override
    public void interstitialWasClosed() {
        for (YHAdCallbackInterface interfaceItem : interfaceMap.values()) {
            interfaceItem.interstitialWasClosed();
        }
    }

    @Override
    public void rewardedVideoWasShowed() {
        for (YHAdCallbackInterface interfaceItem : interfaceMap.values()) {
            interfaceItem.rewardedVideoWasShowed();
        }
    }

    @Override
    public void rewardedVideoWasClicked() {
        for (YHAdCallbackInterface interfaceItem : interfaceMap.values()) {
            interfaceItem.rewardedVideoWasClicked();
        }
    }

    @Override
    public void rewardedVideoWasCompleted() {
        for (YHAdCallbackInterface interfaceItem : interfaceMap.values()) {
            interfaceItem.rewardedVideoWasCompleted();
        }
    }

    @Override
    public void rewardedVideoWasClosed() {
        for (YHAdCallbackInterface interfaceItem : interfaceMap.values()) {
            interfaceItem.rewardedVideoWasClosed();
        }
    }

    public void register(String key,YHAdCallbackInterface adCallbackInterface){
        Log.d(TAG, "register: "+key);
        // HashMap.put replaces any listener already stored under this key.
        interfaceMap.put(key,adCallbackInterface);
    }

    public void unRegister(String key){
        Log.d(TAG, "unRegister: "+key);
        // Removing a key that was never registered has no effect.
        interfaceMap.remove(key);
    }
}
