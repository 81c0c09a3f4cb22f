/*
 * Callback handed a received deep link Uri, returning a boolean answer.
 */
package com.pririzo.tracklib.listener;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri uri);
}
