/*
 * Defines the contract for the tracking engine. It is set up from a YHConfig and torn down,
 * follows the host's pause and resume, takes events and deep links, and can be switched on or off.
 * It exposes its config, attribution, identifiers, context, session and device state to callers.
 */
package com.pririzo.tracklib.listener;

import android.content.Context;

import com.pririzo.core.device.DeviceInfo;
import com.pririzo.tracklib.ActivityState;
import com.pririzo.tracklib.SessionParameters;
import com.pririzo.tracklib.YHAttribution;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHEvent;

public interface IActivityHandler {

    void init(YHConfig yhConfig);

    void teardown();

    void onPause();

    void onResume();

    void trackEvent(YHEvent yHEvent);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    YHConfig getYHConfig();

    YHAttribution getAttribution();

    String getAdid();

    String getSSid();

    Context getContext();

    SessionParameters getSessionParameters();

    void setDeepLink(String deepLink);

    ActivityState getActivityState();

    DeviceInfo getDeviceInfo();
}
