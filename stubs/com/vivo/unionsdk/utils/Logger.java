// Stand-in for vivo union SDK's Logger (the SDK is not served): writes to the Android log.
package com.vivo.unionsdk.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d("VivoUnion-" + tag, message);
    }
}
