/*
 * Static helpers for string resources, the Android ID, the Wi-Fi MAC address and random UUIDs.
 */
package com.pririzo.core.util;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.UUID;

public class Utils {

    /**
     * 读取名为 name 的 string 资源，没有时返回 null
     */
    public static String tagValue(Context context, String name) {
        // getIdentifier returns 0 when no string resource has this name, and that becomes null
        // here.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        try {
            // Only the wlan0 interface is read. A missing interface, a missing hardware address or
            // any exception returns null.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lowercase hex digits, with a colon before every byte but
                // the first, so {0x02, (byte)0xAB} gives 02:ab; an empty address gives an empty
                // string.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String createUuid() {
        return UUID.randomUUID().toString();
    }
}
