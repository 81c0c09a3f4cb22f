// Stand-in for vivo's channel verification server (the SDK and its server are not to be had): answers on
// another thread, 1 when the channel info is well formed for the package (a JSON object whose packageName is
// that package, with a channel), else 0 with no channel info.
package com.vivo.unionsdk.channel;

import org.json.JSONObject;

class ChannelVerifier {

    static void verify(String packageName, String channelInfo, ChannelInfoManager.VerifyCallback callback) {
        new Thread(() -> {
            boolean valid;
            try {
                JSONObject info = new JSONObject(channelInfo);
                valid = packageName.equals(info.optString("packageName")) && !info.optString("channel").isEmpty();
            } catch (Exception e) {
                valid = false;
            }
            callback.onVerifyResult(valid ? 1 : 0, valid ? channelInfo : null);
        }, "vivo-channel-verifier").start();
    }
}
