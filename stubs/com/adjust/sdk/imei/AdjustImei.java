// Stand-in for Adjust's IMEI plug-in (adjust-android-imei, not served by any registry). The plug-in
// lets the Adjust SDK read the IMEI; this stand-in turns nothing on, so Adjust reads no IMEI.
package com.adjust.sdk.imei;

public class AdjustImei {

    public static void readImei() {
    }
}
