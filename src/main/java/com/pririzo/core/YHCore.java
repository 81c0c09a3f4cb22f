/*
 * Process-wide singleton for SDK-level values: a caller-set deep link, the install channel, cached
 * device info, a random-account flag and the SDK version string.
 */
package com.pririzo.core;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;
import com.pririzo.core.device.DeviceInfo;
import com.pririzo.core.util.Utils;

import org.json.JSONObject;

public class YHCore {

    static YHCore yhCore;

    public static synchronized YHCore getInstance(){
        if (yhCore == null){
            yhCore = new YHCore();
        }
        return yhCore;
    }


    protected String deepLink;

    DeviceInfo deviceInfo;

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    /**
     * Tries HumeSDK first and falls back to the "channel" tag from Utils when that is null or
     * empty. Returns "" rather than null if both fail.
     */
    public String getChannel(Context context){
        String channel = HumeSDK.getChannel(context);
        if(channel == null || channel.length() == 0){
            channel = Utils.tagValue(context,"channel");
        }
        if(channel == null){
            channel = "";
        }
        return channel;
    }

    public JSONObject getDeviceInfo(Context context){
        // DeviceInfo is built once, with the first context; later contexts are passed only to
        // toJson.
        if(deviceInfo == null){
            deviceInfo = new DeviceInfo(context, "");
        }
        return deviceInfo.toJson(context);
    }

    protected boolean random = false;
    public void randomAccount(){
        this.random = true;
    }
    public boolean isRandomAccount(){
        return this.random;
    }

    public String getSdkVersion(){
        return "1.0.3";
    }
}
