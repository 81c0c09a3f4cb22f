/*
 * Process-wide singleton that obtains a channel string and keeps it and its verification state in
 * ChannelStorage. Verified values are delivered to registered callbacks. init must run first: it
 * loads the stored channel, or has ChannelReader read one, with the result coming back through
 * onReadResult. requestChannelInfo queues a callback and then either notifies straight away when
 * already verified or starts ChannelVerifier. ChannelVerifyCallback writes verifyState and calls
 * notifyCallbacks, which posts a CallbackNotifier on the main looper. The fields are
 * package-visible so that helper can use them.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStorage;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.manager.SdkStateManager;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.Logger;

import java.util.List;
import java.util.Vector;

public class ChannelInfoManager implements ChannelInfoCallback {
	public interface VerifyCallback {
		void onVerifyResult(int resultCode, String newChannelInfo);
    }

	public static ChannelInfoManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		private static final ChannelInfoManager INSTANCE = new ChannelInfoManager();
	}

	private ChannelInfoManager() {
	}

	Context context;
	String channelInfo;
	private boolean channelRead;
	/**
	 * Holds the value ChannelVerifyCallback assigns: 1 after a verifier result of 1 (the only
	 * state it saves), 2 after a result of 0, and 0 otherwise. A stored state is restored by init.
	 */
	int verifyState = 0;
	private String pendingChannel = null;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Vector makes adds from any thread synchronized. Nothing in this class removes a callback
	 * once added.
	 */
	List<ChannelInfoCallback> callbacks = new Vector<>();

	public void init(Context ctx) {
		this.context = ctx.getApplicationContext();
		channelInfo = ChannelStorage.getInstance(context).getChannel();
		// With no stored channel, the read runs and channelRead stays false until onReadResult
		// arrives.
		if (TextUtils.isEmpty(channelInfo)) {
			ChannelReader.read(context, this);
		} else {
			channelRead = true;
			verifyState = ChannelStorage.getInstance(context).getVerifyState();
		}
	}

	public String getChannelInfo() {
	    return channelInfo;
    }

	public void requestChannelInfo(ChannelInfoCallback cb) {
		callbacks.add(cb);
		// A callback registered before the read finishes only waits here; onReadResult then starts
		// verification because callbacks is non-empty.
		if (channelRead) {
			if (verifyState == 1) {
				notifyCallbacks(channelInfo);
			} else {
				verifyChannel();
			}
		} else {
			Logger.log("ChannelInfoManager", "getCpChannelInfo, wait for channel read result");
		}
	}

	@Override
	public void onReadResult(String newChannel) {
		Logger.log("ChannelInfoManager", "onReadResult, need verify=" + callbacks.size());
		channelRead = true;
		channelInfo = newChannel;
		ChannelStorage.getInstance(context).saveChannel(newChannel);
		reportChannelToApk();
		if (callbacks.size() > 0) {
			verifyChannel();
		}
	}

	private void reportChannelToApk() {
		// The channel is forwarded only when it is non-empty and the SDK is not ready yet.
		if (!TextUtils.isEmpty(channelInfo) && !SdkStateManager.getInstance().isReady()) {
			SendChannelInfoCommand cmd = new SendChannelInfoCommand();
			cmd.setParams(channelInfo);
			CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
			Logger.log("ChannelInfoManager", "callbackToApk, channelInfo=" + channelInfo);
		}
	}

	private void verifyChannel() {
		// An empty channel skips verification and notifies with null.
		if (TextUtils.isEmpty(channelInfo)) {
			notifyCallbacks(null);
			return;
		}
		ChannelVerifier.verify(context.getPackageName(), channelInfo, new ChannelVerifyCallback(this));
	}

	void notifyCallbacks(String newChannelInfo) {
		// With no callbacks registered, nothing is posted.
		if (callbacks.size() == 0) {
			return;
		}
		mainHandler.post(new CallbackNotifier(this, newChannelInfo));
	}
}
