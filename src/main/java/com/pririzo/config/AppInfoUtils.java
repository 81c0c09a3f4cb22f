/*
 * Builds a text fingerprint of a package's signing certificates. Each signature is hashed with the
 * named MessageDigest algorithm, and the digest bytes are written as colon-separated uppercase hex
 * after a "TYPE: " prefix.
 */
package com.pririzo.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

public class AppInfoUtils {

    private static String TAG = "YH-AppInfoUtils";

    /**
     * 应用签名证书的摘要，type 为摘要算法（如 "SHA1"、"MD5"），形如 AB:CD:...
     */
    public static String getSingInfo(Context context, String packageName, String type) {
        StringBuilder sb = new StringBuilder(type).append(": ");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Digests of several signatures are appended one after another into the same
                // builder.
                byte[] digest = MessageDigest.getInstance(type).digest(signature.toByteArray());
                for (int i = 0; i < digest.length; i++) {
                    // For a two-byte digest {0x0A, (byte)0xFF} this appends 0A:FF; a negative byte
                    // still prints as two digits.
                    sb.append(i == 0 ? "" : ":").append(String.format("%02X", digest[i]));
                }
            }
        } catch (Exception e) {
            // An unknown package or algorithm is only logged, and the prefix, such as "SHA1: ", is
            // returned with whatever had been appended so far.
            Log.d(TAG, "getSingInfo: " + e.getMessage());
        }
        return sb.toString();
    }
}
