// Stand-in for vivo union SDK's ChannelStorage (the SDK is not served): keeps the channel info and its
// verify state on the phone, in a SharedPreferences file.
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class ChannelStorage {

    private static ChannelStorage instance;
    private final SharedPreferences preferences;

    private ChannelStorage(Context context) {
        preferences = context.getSharedPreferences("vivo_union_channel", Context.MODE_PRIVATE);
    }

    public static synchronized ChannelStorage getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelStorage(context.getApplicationContext());
        }
        return instance;
    }

    public String getChannel() {
        return preferences.getString("channel", null);
    }

    public void saveChannel(String channel) {
        preferences.edit().putString("channel", channel).apply();
    }

    public int getVerifyState() {
        return preferences.getInt("verifyState", 0);
    }

    public void saveVerifyState(int verifyState) {
        preferences.edit().putInt("verifyState", verifyState).apply();
    }
}
