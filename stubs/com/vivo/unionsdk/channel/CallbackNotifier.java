// Stand-in for vivo union SDK's CallbackNotifier (the SDK is not served): run on the main thread, hands the
// channel info to each waiting callback and empties the list.
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.open.ChannelInfoCallback;

import java.util.ArrayList;
import java.util.List;

class CallbackNotifier implements Runnable {

    private final ChannelInfoManager manager;
    private final String channelInfo;

    CallbackNotifier(ChannelInfoManager manager, String channelInfo) {
        this.manager = manager;
        this.channelInfo = channelInfo;
    }

    @Override
    public void run() {
        List<ChannelInfoCallback> waiting;
        synchronized (manager.callbacks) {
            waiting = new ArrayList<ChannelInfoCallback>(manager.callbacks);
            manager.callbacks.clear();
        }
        for (ChannelInfoCallback callback : waiting) {
            callback.onReadResult(channelInfo);
        }
    }
}
