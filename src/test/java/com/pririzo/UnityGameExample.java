/*
 * Runs the app as a scripted session rather than checking results. It starts the local YH server
 * and launches AppActivity, then invokes each static method named in the calls property by
 * reflection and prints each result. After the launch and after every call, host() acts as the
 * device: it runs the main looper, grants a new permission request, opens started activities and
 * prints sent intents and new dialogs. current tracks the newest activity and is passed to any
 * parameter that takes a Context.
 */
package com.pririzo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.pririzo.stub.YHServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (see README): Android launches the launcher activity, and this class plays the Unity
 * game's part, calling static Java methods by name as AndroidJavaClass.CallStatic does, from -Dcalls=.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    private Activity current;
    private final List<Dialog> seenDialogs = new ArrayList<>();
    /**
     * Remembers the request already granted, so a later host pass does not answer the same
     * PermissionsRequest again.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void play() throws Exception {
        YHServer server = new YHServer("100046", "yh-secret-100046").start();
        // Set before the activity is built, so the app talks to this server; unlike
        // TestHost.start, no singletons are reset here.
        System.setProperty("yh.server", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.VIBRATE);
        Adjust.setOfflineMode(true); // Adjust keeps its packages: no run reaches Adjust's servers
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        current = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        System.out.println("activity opened: " + current.getClass().getName());
        host();
        String calls = System.getProperty("calls", "");
        // Calls are separated by ';' and arguments by '|'. For example "RequestBuy|gem_60" calls
        // UBridge.RequestBuy("gem_60"). The -1 limit keeps trailing empty arguments, so "X|"
        // passes one empty string.
        for (String call : calls.split(";")) {
            if (call.trim().isEmpty()) continue;
            String[] parts = call.trim().split("\\|", -1);
            Object result = callStatic(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            System.out.println(parts[0] + " -> " + result);
            host();
        }
        server.stop();
    }

    private Object callStatic(String name, String[] args) throws Exception {
        int dot = name.lastIndexOf('.');
        // A name with no dot is looked up on UBridge; otherwise everything before the last dot is
        // the class name.
        Class<?> cls = dot < 0 ? UBridge.class : Class.forName(name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        int wanted = args.length;
        for (Method method : cls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int fromGame = 0;
            // Context parameters are filled by the host, so only the others count against the
            // argument count. The first public method matching name and count, in getMethods
            // order, is called.
            for (Class<?> type : types) if (!Context.class.isAssignableFrom(type)) fromGame++;
            if (!method.getName().equals(methodName) || fromGame != wanted) continue;
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                // a indexes the game's arguments and advances only on non-Context parameters. For
                // example (Context, String) with ["x"] gives [current, "x"].
                values[i] = Context.class.isAssignableFrom(types[i]) ? current : convert(args[a++], types[i]);
            }
            // Invoking with a null target works only for static methods; an instance method throws
            // NullPointerException here.
            return method.invoke(null, values);
        }
        throw new NoSuchMethodException(name + " with " + wanted + " arguments");
    }

    /** An intent's extras, arrays and a chooser's intent written out. */
    private static String extras(Intent intent) {
        StringBuilder text = new StringBuilder();
        // Null extras give no keys. A nested Intent value is written as {action extras} by
        // recursing, as for a chooser's target.
        for (String key : intent.getExtras() == null ? new ArrayList<String>() : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            text.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value)
                    : value instanceof Intent ? "{" + ((Intent) value).getAction() + extras((Intent) value) + "}" : value);
        }
        return text.toString();
    }

    private static Object convert(String value, Class<?> type) {
        // Bad text for a numeric type throws NumberFormatException and ends the run.
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        // Any other type gets the text as is, except the literal "null", which passes null.
        return value.equals("null") ? null : value;
    }

    /** The host's part: runs the main thread, answers the permission request, opens what was started. */
    private void host() throws Exception {
        // Fifteen looper passes 100 ms apart, about 1.5 s, give answers from other threads time to
        // come back and post their work.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        // Grants the new request and calls onRequestPermissionsResult as the system would. It then
        // recurses so work started by the grant is handled, and the answered check stops the
        // recursion.
        if (request != null && request != answered) {
            answered = request;
            System.out.println("permission asked: " + Arrays.toString(request.requestedPermissions) + " -> granted");
            shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            host();
            return;
        }
        Intent started;
        while ((started = shadowOf(current.getApplication()).getNextStartedActivity()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) continue; // answered above
            // An intent with no component names no class to build, so it is printed instead of
            // opened.
            if (started.getComponent() == null) {
                System.out.println("intent sent: " + started.getAction() + extras(started));
                continue;
            }
            Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // Each started activity becomes current, so later calls get it as their Context and
            // the next pass reads its permission requests.
            current = Robolectric.buildActivity(cls, started).setup().get();
            System.out.println("activity opened: " + cls.getName());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps every dialog ever shown; seenDialogs prints each once and
            // skips those already closed.
            if (seenDialogs.contains(dialog) || !dialog.isShowing()) continue;
            seenDialogs.add(dialog);
            System.out.println("dialog opened: " + (dialog instanceof AlertDialog
                    ? shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage() : dialog));
        }
    }
}
