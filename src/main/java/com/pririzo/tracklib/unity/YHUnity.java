/*
 * Static wrappers that turn plain arguments such as strings and booleans into the objects
 * YHInstance expects, then forward to that singleton. trackEvent turns a JSON string into callback
 * parameters on the event. realNameVerify runs verification on the main thread and schedules
 * another attempt after each failure.
 */
package com.pririzo.tracklib.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pririzo.loginlib.YHRealNameCallback;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHEvent;
import com.pririzo.tracklib.YHInstance;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class YHUnity {
    static String TAG="YHUnity";
    public static void init(Context context, String appToken, String appSecret, boolean sandBox) {

        // The boolean picks the environment string: true gives "sandbox", false gives
        // "production".
        final YHConfig yhConfig = new YHConfig(context, appToken, appSecret, sandBox ? "sandbox" : "production");
        YHInstance.getInstance().onCreate(yhConfig);
    }

    public static String getChannel(Context context){
        return YHInstance.getInstance().getChannel(context);
    }

    /**
     * json may be null for an event with no parameters. Each top-level key of the JSON object
     * becomes one callback parameter; for example, {"level":3} adds level with an Integer 3, and
     * nested objects are passed as JSONObject values.
     */
    public static void trackEvent(String eventToken, String json) {
        YHEvent event = new YHEvent(eventToken);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    event.addCallbackParameter(key, jsonObject.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        YHInstance.getInstance().trackEvent(event);
    }

    public static void realNameVerify(final Activity activity){
        // Posting to the main looper lets this be called from any thread while verification itself
        // starts on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                YHInstance.getInstance().realNameVerify(activity, new YHRealNameCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG,"实名认证调用成功");
                    }

                    @Override
                    public void onError(Exception error) {
                        Log.d(TAG,"实名认证调用失败");
                        error.printStackTrace();
                        // Each failure schedules another attempt 30000 ms (30 s) later on the main
                        // thread with the same Activity; no retry limit is applied.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG,"重新拉起实名认证");
                                // Calling realNameVerify again re-posts to the main looper, so
                                // each retry follows the same path as the first call.
                                realNameVerify(activity);
                            }
                        },30000);
                    }
                });
            }
        });
    }

}
