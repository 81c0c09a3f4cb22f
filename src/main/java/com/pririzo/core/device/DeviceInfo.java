/*
 * Collects device and app facts into a JSONObject. The package name and Android ID are read once
 * in the constructor. The OS build, screen size, locale, channel and SDK version are read again on
 * each toJson call.
 */
package com.pririzo.core.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.pririzo.core.YHCore;
import com.pririzo.core.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 设备信息，UBridge.GetDeviceInformation 以 JSON 返回给游戏
 */
public class DeviceInfo {

    private final String sdkPrefix;
    private final String packageName;
    private final String androidId;

    public DeviceInfo(Context context, String sdkPrefix) {
        this.sdkPrefix = sdkPrefix;
        this.packageName = context.getPackageName();
        // May be null when the system has no Android ID; JSONObject.put then leaves the androidId
        // key out.
        this.androidId = Utils.getAndroidId(context);
    }

    public JSONObject toJson(Context context) {
        JSONObject json = new JSONObject();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            json.put("os", "Android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("apiLevel", Build.VERSION.SDK_INT);
            json.put("brand", Build.BRAND);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("androidId", androidId);
            json.put("screenWidth", metrics.widthPixels);
            json.put("screenHeight", metrics.heightPixels);
            json.put("language", Locale.getDefault().toString());
            json.put("packageName", packageName);
            json.put("channel", YHCore.getInstance().getChannel(context));
            // The prefix is joined to the core version with no separator: prefix A and version 1.2
            // give A1.2.
            json.put("sdkVersion", sdkPrefix + YHCore.getInstance().getSdkVersion());
        } catch (JSONException e) {
            // If a put fails, the keys written before it stay and the partly filled object is
            // still returned.
            e.printStackTrace();
        }
        return json;
    }
}
