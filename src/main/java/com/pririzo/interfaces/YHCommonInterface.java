/*
 * Lifecycle contract shared by the ad, payment and service providers. Its hooks mirror Activity
 * callbacks and add SDK init, login and a real-name step, and each hook receives the activity.
 */
package com.pririzo.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;

public interface YHCommonInterface {

    void onSDKInit(Activity activity);

    /**
     * Creation also hands the provider its Gson JSON configuration.
     */
    void onCreate(Activity activity, Bundle savedInstanceState, JsonElement config);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onLogin(Activity activity);

    /**
     * Forwarded activity results and permission results keep the platform's parameter order.
     */
    void onActivityResult(Activity activity,
                          int requestCode,
                          int resultCode,
                          Intent data);

    void onRequestPermissionsResult(Activity activity,
                                    int requestCode,
                                    String[] permissions,
                                    int[] grantResults);
    void doDealRealNameVerified(Activity activity);

}
