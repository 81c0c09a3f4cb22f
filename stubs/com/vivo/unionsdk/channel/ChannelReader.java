// Stand-in for vivo union SDK's ChannelReader (the SDK is not served): reads, on its own thread, the channel
// info written into the installed APK as its zip comment, and answers onReadResult with it, or with null.
package com.vivo.unionsdk.channel;

import android.content.Context;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.Logger;

import java.util.zip.ZipFile;

class ChannelReader {

    static void read(Context context, ChannelInfoCallback callback) {
        String apk = context.getApplicationInfo().sourceDir;
        new Thread(() -> {
            String channelInfo = null;
            try (ZipFile zip = new ZipFile(apk)) {
                channelInfo = zip.getComment();
            } catch (Exception e) {
                Logger.log("ChannelReader", "read: " + e.getMessage());
            }
            callback.onReadResult(channelInfo == null || channelInfo.trim().isEmpty() ? null : channelInfo.trim());
        }, "vivo-channel-reader").start();
    }
}
