/*
 * Starts the activity through TestHost and checks the UBridge calls that reach the platform: the
 * quit dialog, store link, vibration, sharing, mail, key values, device data, memory, clipboard
 * and saved user data. Robolectric shadows record started intents, dialogs, vibrator patterns and
 * memory info, and the tests read these back.
 */
package com.pririzo;

import static com.pririzo.TestHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import com.pririzo.activity.R;
import com.pririzo.adjust.YHAdjustTrack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.start(true);
    }

    private Intent nextChosenIntent() {
        // Share and SendEmail start a chooser; this checks the wrapper and returns the intent
        // inside it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startCreatesTheConfiguredServicesAndTheAdLayer() {
        assertSame(activity, AppActivity.appActivity());
        // Exactly one child after start, the ad view layer; no banner has been shown yet.
        assertEquals("the ad view layer over the Unity view", 1, activity.frameLayout().getChildCount());
        assertNotNull("Adjust tracker from trackConfig", YHAdjustTrack.getInstance());
        UBridge.ShowBanner(true, "start");
        idle();
        assertTrue("ad service from adConfig answers through the Unity callback", TestHost.unityReceived("callback_bannerWasShowed"));
    }

    @Test
    public void channelAndTagComeFromTheResources() {
        assertEquals("yh", UBridge.GetChannel());
        assertEquals("yh_official", UBridge.GetTag());
    }

    @Test
    public void quitAppAsksAndConfirmingFinishes() {
        UBridge.QuitApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // app_debug is off in the default start, so the neutral Debug button is hidden.
        assertEquals("no Debug button while app_debug is off", View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The activity is finishing only after the posted work runs in idle.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitAppWithDebugOnOpensThePanel() {
        // Setting the field before QuitApp makes the neutral button open the debug panel instead
        // of quitting.
        activity.app_debug = true;
        UBridge.QuitApp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertNotNull(activity.frameLayout().findViewById(R.id.yh_debug_frame));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateByUrlOpensTheStorePage() {
        UBridge.RateByUrl();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.pririzo.activity"), intent.getData());
    }

    @Test
    public void tapticImpactsVibrateLongerByStrength() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        UBridge.TapticImpactLight();
        // Each pattern is a zero delay then 10, 20 or 30 ms of vibration, for light, medium and
        // heavy.
        assertArrayEquals(new long[]{0, 10}, shadowOf(vibrator).getPattern());
        UBridge.TapticImpactMedium();
        assertArrayEquals(new long[]{0, 20}, shadowOf(vibrator).getPattern());
        UBridge.TapticImpactHeavy();
        assertArrayEquals(new long[]{0, 30}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void shareSendsTextOrImageOrNothing() throws Exception {
        // An empty image path makes Share send the text as plain text.
        UBridge.Share("hello", "");
        Intent text = nextChosenIntent();
        assertEquals("text/plain", text.getType());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        UBridge.Share(null, image.getPath());
        Intent picture = nextChosenIntent();
        assertEquals("image/*", picture.getType());
        Uri uri = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.pririzo.activity.fileprovider/files/shot.png", uri.toString());
        assertTrue((picture.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With neither text nor image, no activity is started.
        UBridge.Share(null, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sendEmailAddressesTheRecipient() {
        UBridge.SendEmail("player@example.com", "反馈", "内容");
        Intent mail = nextChosenIntent();
        assertArrayEquals(new String[]{"player@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("内容", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keyValuesAreKeptForTheGame() {
        UBridge.SetKeyValue2NativeCode("level", "7");
        assertEquals("7", UBridge.GetKeyValueFromNativeCode("level"));
        // An unknown key gives null, not an empty string.
        assertNull(UBridge.GetKeyValueFromNativeCode("missing"));
    }

    @Test
    public void udidIsTheMd5OfTheAndroidId() {
        // With no Android ID stored, GetUDID returns an empty string; after abc is stored, it
        // returns a 32-digit lowercase hex digest.
        assertEquals("no id, no udid", "", UBridge.GetUDID());
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UBridge.GetUDID());
    }

    @Test
    public void deviceInformationDescribesThePhoneAndApp() throws Exception {
        JSONObject info = new JSONObject(UBridge.GetDeviceInformation());
        assertEquals("Android", info.getString("os"));
        assertEquals("com.pririzo.activity", info.getString("packageName"));
        assertEquals("yh", info.getString("channel"));
    }

    @Test
    public void remainingMemoryIsInMegabytes() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 512 MiB of free memory, given in bytes, must come back as 512, so the result is availMem
        // divided by 1024 twice.
        memoryInfo.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        assertEquals(512, UBridge.GetRemianMemory());
    }

    @Test
    public void writePasteboardCopiesTheText() {
        UBridge.WritePasteboard("邀请码 1234");
        assertEquals("邀请码 1234", activity.GetClipBoardStr());
    }

    @Test
    public void userDataIsSavedAndLoadedAgain() throws Exception {
        YHUserData.getInstance().setNoAds(true);
        YHUserData.getInstance().setFirstOpen(false);
        YHUserData.getInstance().writeData();
        // Clearing the static yhUserData field forces getInstance to load again, so the asserts
        // read what writeData stored and not the cached object.
        Field loaded = YHUserData.class.getDeclaredField("yhUserData");
        loaded.setAccessible(true);
        loaded.set(null, null);
        assertTrue(YHUserData.getInstance().isNoAds());
        assertFalse(YHUserData.getInstance().isFirstOpen());
    }
}
