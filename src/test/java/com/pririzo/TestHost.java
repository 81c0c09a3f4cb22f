/*
 * Shared setup for the Robolectric tests. reset() clears the app's static singletons by
 * reflection. server() starts the local YH server and publishes its URL in the yh.server property.
 * start() resets, sets permissions, launches AppActivity and runs the main looper. idle and
 * waitFor let tests run the main looper while answers arrive on other threads, and unityReceived
 * searches what UnityPlayer recorded. Call server() before start(), or the app gets the fallback
 * address.
 */
package com.pririzo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.pririzo.stub.YHServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/** What the tests share: Android's part in starting the app, the stand-in YH server, and a fresh process. */
public final class TestHost {

    public static final String APP_ID = "100046";
    public static final String APP_SECRET = "yh-secret-100046";

    private TestHost() {
    }

    /** A fresh process: the app's static singletons as a new start finds them. */
    public static void reset() throws Exception {
        // Class.forName throws if any of these names does not resolve, which fails setup.
        String[] singletons = {"com.pririzo.core.YHSdkManager", "com.pririzo.notify.NotifyAdCallback",
                "com.pririzo.config.YHConfigJson", "com.pririzo.util.YHRUtil", "com.pririzo.util.YHConfigManager",
                "com.pririzo.loginlib.YHLogin", "com.pririzo.loginlib.YHRealName", "com.pririzo.loginlib.YHRealNameManager",
                "com.pririzo.YHRealNameManager", "com.pririzo.tracklib.YHInstance", "com.pririzo.core.YHCore",
                "com.pririzo.YHUserData", "com.pririzo.adjust.YHAdjustTrack", "com.pririzo.debug.DebugDialog",
                "com.pririzo.loginlib.activity.LoginActivity", "com.pririzo.yhtracklib.YHTrack", "com.vivo.unionsdk.ChannelStorage"};
        for (String name : singletons) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only non-final static fields whose type is not String, int or a Gson class are
                // cleared; the skipped ones keep their values from test to test.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType() == String.class
                        || field.getType() == int.class || field.getType().getName().startsWith("com.google.gson")) continue;
                field.setAccessible(true);
                Object old = field.get(null);
                // Cancels the old object's own Timer fields first, so tasks it scheduled in an
                // earlier test stop firing into the next.
                if (old != null && !field.getType().isPrimitive()) cancelTimers(old);
                // Boolean fields become false and every other cleared field becomes null.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
        // Uses the same lock on the list as unityReceived.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /**
     * Cancels only instance Timer fields declared on the object's own class; static timers and
     * superclass fields are left alone.
     */
    private static void cancelTimers(Object singleton) throws IllegalAccessException {
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (field.getType() != Timer.class || Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            Timer timer = (Timer) field.get(singleton);
            if (timer != null) timer.cancel();
        }
    }

    /** Starts the stand-in YH server and points the code at it. */
    public static YHServer server() throws Exception {
        YHServer server = new YHServer(APP_ID, APP_SECRET).start();
        System.setProperty("yh.server", server.url());
        return server;
    }

    /** Android installs the app (granting its normal permissions, and READ_PHONE_STATE if asked) and launches it. */
    public static AppActivity start(boolean phoneStateGranted) throws Exception {
        return start(phoneStateGranted, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static AppActivity start(boolean phoneStateGranted, Intent launch) throws Exception {
        // Resetting first means a test never sees the singletons or Unity messages of the test
        // before.
        reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.VIBRATE);
        if (phoneStateGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        if (System.getProperty("yh.server") == null) {
            System.setProperty("yh.server", "http://127.0.0.1:1"); // nothing listens: no test reaches the YH hosts
        }
        Adjust.setOfflineMode(true); // Adjust keeps its packages: no test reaches Adjust's servers
        // setup() takes the activity through create, start, resume and visible; the idle after
        // lets work posted during those steps run.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (answers from OkHttp's threads), at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks once before idling, so a condition that is already true costs one idle. Otherwise
        // it polls up to 500 times 20 ms apart, about 10 s plus looper time.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            idle();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        // One more pass runs work posted by whatever made the condition true.
        idle();
        assertTrue("waited for " + what, met);
    }

    public static boolean unityReceived(String method) {
        synchronized (UnityPlayer.messages) {
            // Matches "." + method + "(", so "Buy" matches ".Buy(" from any class but not
            // ".BuyNow(".
            return UnityPlayer.messages.stream().anyMatch(m -> m.contains("." + method + "("));
        }
    }
}
