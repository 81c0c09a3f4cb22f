// Stand-in for vivo union SDK's ChannelInfoCallback (the SDK is not served): receives the channel info.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
