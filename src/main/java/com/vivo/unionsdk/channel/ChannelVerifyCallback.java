/*
 * Turns verifier result codes into the manager's verifyState and then always notifies the waiting
 * callbacks. A result of 1 is also saved in ChannelStorage. Any result other than 0 or 1 is
 * reported as error "9019" and resets the state to 0.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.ChannelStorage;
import com.vivo.unionsdk.report.ErrorReporter;

class ChannelVerifyCallback implements ChannelInfoManager.VerifyCallback {
    final ChannelInfoManager manager;

    ChannelVerifyCallback(ChannelInfoManager manager) {
    	this.manager = manager;
    }

	@Override
	public void onVerifyResult(int verifyState, String channelInfo) {
		switch (verifyState) {
			case 0:
                manager.verifyState = 2;
                break;
            case 1:
                manager.verifyState = 1;
                ChannelStorage.getInstance(manager.context).saveVerifyState(1);
                break;
            default:
                manager.verifyState = 0;
                ErrorReporter.report(manager.context, "9019", String.valueOf(verifyState));
                break;
        }
        // Notifies even after a failed result, passing on the channel string the verifier
        // returned.
        manager.notifyCallbacks(channelInfo);
    }
}
