/*
 * Robolectric tests of the tracking side. They cover login through the UBridge entry point, the
 * deep link and the phone-permission gate that holds events back, and the Unity entry points in
 * YHUnity. Each test gets a YHServer from TestHost and stops it afterwards. Checks read either
 * Robolectric's log by tag and text, or the bodies the stub recorded from event/track. yhTracked
 * matches the eventToken and the parameters string exactly, so key order and string-typed values
 * matter.
 */
package com.pririzo.yhtracklib;

import static com.pririzo.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.pririzo.AppActivity;
import com.pririzo.TestHost;
import com.pririzo.UBridge;
import com.pririzo.core.YHCore;
import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.stub.YHServer;
import com.pririzo.tracklib.unity.YHUnity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class YHTrackTest {

    private YHServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts log lines under a tag whose message contains the text; tests wait for exact counts,
     * so a repeated line breaks them.
     */
    private static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    private boolean yhTracked(String eventToken, String parameters) {
        return server.events.stream().anyMatch(event -> event.get("eventToken").getAsString().equals(eventToken)
                && event.get("parameters").getAsString().equals(parameters));
    }

    @Test
    public void loginMakesTheDeviceAccountAndTheRealNameCheckFollows() throws Exception {
        AppActivity activity = TestHost.start(true);
        // With nothing stored, the login makes the stub create an account. Exactly one onSuccess
        // line is expected.
        UBridge.Login();
        waitFor("the device account", () -> logged("YH-YHTrack", "onSuccess") == 1);
        assertTrue(server.requests.contains("account/create"));
        // Each poll takes one started intent, so other activities are skipped until
        // RealNameActivity appears.
        waitFor("the real-name form", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(RealNameActivity.class.getName());
        });
    }

    @Test
    public void loginWithTheServerUnreachableLogsTheError() throws Exception {
        TestHost.start(true);
        // The server is stopped after the activity starts, so the login request cannot connect and
        // must end in exactly one onError line.
        server.stop();
        UBridge.Login();
        waitFor("the error", () -> logged("YH-YHTrack", "onError") == 1);
    }

    @Test
    public void trackingStartsWhenThePhonePermissionIsGranted() throws Exception {
        // start(false) leaves the phone permission ungranted, and the VIEW intent's URI must come
        // back as the deep link.
        AppActivity activity = TestHost.start(false, new Intent(Intent.ACTION_VIEW, Uri.parse("yhgame://open?from=push")));
        assertEquals("yhgame://open?from=push", YHCore.getInstance().getDeepLink());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);

        HashMap<String, String> configs = new HashMap<>();
        configs.put("tag", "double_coins");
        YHTrack.OnRewards("show", configs);
        UBridge.AnalyticsCustom("before_start", "");
        // Both calls come before the permission is granted, and the custom event's drop must be
        // logged once.
        assertEquals("not started: nothing is sent", 1, logged("YH-YHInstance", "not created, drop before_start"));

        // Granting through the activity's result callback starts tracking. Only the reward sent
        // after it reaches the server, so exactly one event is recorded.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        YHTrack.OnRewards("show", configs);
        // The expected parameters put status before the keys from configs.
        waitFor("the reward event", () -> yhTracked("ad_reward", "{\"status\":\"show\",\"tag\":\"double_coins\"}"));
        assertEquals(1, server.events.size());
    }

    @Test
    public void unityEntryPointsTrackAndVerify() throws Exception {
        AppActivity activity = TestHost.start(false);
        YHUnity.init(activity, TestHost.APP_ID, TestHost.APP_SECRET, false);
        assertEquals("yh", YHUnity.getChannel(activity));
        // Unity passes parameters as a JSON string. Numbers and booleans arrive as strings, and
        // unparsable JSON still sends the event with {} as parameters.
        YHUnity.trackEvent("level_end", "{\"level\":3,\"boss\":true}");
        YHUnity.trackEvent("bad_json", "{level:");
        waitFor("the JSON's values as parameters", () -> yhTracked("level_end", "{\"level\":\"3\",\"boss\":\"true\"}"));
        waitFor("the bare event", () -> yhTracked("bad_json", "{}"));

        YHUnity.realNameVerify(activity);
        // Waits for the single success line logged under YHUnity after verifying against the stub.
        waitFor("verified", () -> logged("YHUnity", "实名认证调用成功") == 1);
    }

    @Test
    public void unityRealNameVerifyAsksAgainThirtySecondsAfterAFailure() throws Exception {
        AppActivity activity = TestHost.start(false);
        YHUnity.init(activity, TestHost.APP_ID, TestHost.APP_SECRET, false);
        // With the server stopped, the verify call fails and logs its failure line once.
        server.stop();
        YHUnity.realNameVerify(activity);
        waitFor("the failure", () -> logged("YHUnity", "实名认证调用失败") == 1);
        // Idling the main looper for 30 seconds runs the scheduled retry, which fails again,
        // making two failure lines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("asked again", () -> logged("YHUnity", "实名认证调用失败") == 2);
        // The retry announcement is logged once, for the one retry that ran.
        assertEquals(1, logged("YHUnity", "重新拉起实名认证"));
    }
}
