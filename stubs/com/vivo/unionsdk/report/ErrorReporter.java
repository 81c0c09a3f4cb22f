// Stand-in for vivo union SDK's ErrorReporter (the SDK is not served): logs the error it would report.
package com.vivo.unionsdk.report;

import android.content.Context;

import com.vivo.unionsdk.utils.Logger;

public class ErrorReporter {

    public static void report(Context context, String code, String message) {
        Logger.log("ErrorReporter", "report " + code + ": " + message);
    }
}
