// Stand-in for Adjust's OAID plug-in (adjust-android-oaid, not served by any registry). The plug-in
// lets the Adjust SDK read the OAID of Chinese phones; this stand-in turns nothing on.
package com.adjust.sdk.oaid;

public class AdjustOaid {

    public static void readOaid() {
    }
}
