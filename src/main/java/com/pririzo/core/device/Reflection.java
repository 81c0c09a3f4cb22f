/*
 * Reads the IMEI by looking up TelephonyManager.getImei at runtime and returns it in a one-entry
 * map under "imei". Any Throwable is logged through the given logger and yields null, such as a
 * method missing on older systems or a refused permission. An empty value also yields null.
 */
package com.pririzo.core.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pririzo.core.util.YHLogger;

import java.util.HashMap;
import java.util.Map;

public class Reflection {

    /**
     * 通过反射读取手机的 IMEI，手机给不出时返回 null
     */
    public static Map<String, String> getImeiParameters(Context context, YHLogger logger) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Object imei = TelephonyManager.class.getMethod("getImei").invoke(telephonyManager);
            if (imei == null || imei.toString().isEmpty()) {
                return null;
            }
            Map<String, String> data = new HashMap<>();
            data.put("imei", imei.toString());
            return data;
        } catch (Throwable e) {
            logger.debug("getImeiParameters: " + e);
            return null;
        }
    }
}
