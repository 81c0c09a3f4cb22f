/*
 * Drives each ad kind through UBridge's static calls on an activity started by TestHost, while the
 * stub YH server records tracked events. Each test checks up to four outputs: the ad view added to
 * the activity's frame layout under a "kind id" tag, the Unity callback, the Adjust tracker's log
 * line and the YH server event. idle runs posted work so that shows and hides finish before the
 * asserts. The last two tests build their own YHAdManager from inline service entries to check how
 * shows are routed between services.
 */
package com.pririzo;

import static com.pririzo.TestHost.idle;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonParser;
import com.pririzo.core.YHAdManager;
import com.pririzo.stub.YHServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private YHServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
        activity = TestHost.start(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The YH server got the event, with these parameters among its own. */
    private void yhTracked(String eventToken, String parameters) throws InterruptedException {
        // The event is polled for through waitFor, and the expected text must appear in the
        // server's parameter string exactly, key order included.
        TestHost.waitFor("YH event " + eventToken + " " + parameters, () -> server.events.stream().anyMatch(event ->
                event.get("eventToken").getAsString().equals(eventToken)
                        && event.get("parameters").getAsString().contains(parameters)));
    }

    private boolean adjustTracked(String eventId) {
        // Read from the log at once with no waiting; the message must equal trackAd: ad followed
        // by the event id.
        return ShadowLog.getLogsForTag("YH-YHAdjustTrack").stream().anyMatch(item -> item.msg.equals("trackAd: ad " + eventId));
    }

    @Test
    public void theSplashIsReportedAtStart() throws Exception {
        yhTracked("ad_splash", "\"status\":\"show\"");
    }

    @Test
    public void bannerShowsUntilHidden() throws Exception {
        UBridge.ShowBanner(true, "home");
        idle();
        View banner = activity.frameLayout().findViewWithTag("banner banner_001");
        assertNotNull(banner);
        // Passing true to ShowBanner puts the banner at the top of the frame layout.
        assertEquals(android.view.Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(TestHost.unityReceived("callback_bannerWasShowed"));
        assertTrue(adjustTracked("bannerShow"));
        yhTracked("bannerShow", "\"eventId\":\"bannerShow\"");
        yhTracked("ad_banner", "\"tag\":\"home\"");

        UBridge.HideBanner();
        idle();
        // Hiding removes the view from the layout rather than only changing its visibility.
        assertNull(activity.frameLayout().findViewWithTag("banner banner_001"));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        assertTrue(UBridge.IsInterstitialAdAvailableForTag("level_end"));
        UBridge.ShowInterstitialAdForTag("level_end");
        // After this idle, both the show and the hide callbacks must have been sent and the view
        // must be gone.
        idle();
        assertTrue(TestHost.unityReceived("callback_didShowAdWithTag"));
        assertTrue(TestHost.unityReceived("callback_didHideAdWithTag"));
        assertNull("closed", activity.frameLayout().findViewWithTag("interstitial inter_001"));
        assertTrue(adjustTracked("interADShow") && adjustTracked("interADClose"));
        yhTracked("interADClose", "interADClose");
        yhTracked("ad_inter", "\"status\":\"close\"");
    }

    @Test
    public void rewardedVideoShowsCompletesAndCloses() throws Exception {
        assertTrue(UBridge.IsIncentivizedAdAvailableForTag("double_coins"));
        UBridge.ShowIncentivizedAdForTag("double_coins");
        idle();
        assertTrue(TestHost.unityReceived("callback_didCompleteAdWithTag"));
        assertTrue(TestHost.unityReceived("callback_didHideAdWithTag"));
        assertTrue(adjustTracked("rewardADShow") && adjustTracked("rewardADClose"));
        // Both keys must appear adjacent and in this order, since the whole text is one contains
        // check.
        yhTracked("ad_reward", "\"status\":\"complete\",\"tag\":\"double_coins\"");
    }

    @Test
    public void nativeAdShowsAtItsPositionUntilHidden() throws Exception {
        assertTrue(UBridge.IsNativeAdReady());
        UBridge.ShowNativeAd("shop", 120);
        idle();
        View ad = activity.frameLayout().findViewWithTag("native native_001");
        // The second ShowNativeAd argument, 120, becomes the view's top margin.
        assertEquals(120, ((FrameLayout.LayoutParams) ad.getLayoutParams()).topMargin);
        yhTracked("ad_native", "\"tag\":\"shop\"");
        UBridge.HideNativeAd();
        idle();
        assertNull(activity.frameLayout().findViewWithTag("native native_001"));
    }

    @Test
    public void adDebuggerLogsWhatTheServiceHolds() {
        // A banner is shown first so that the debugger's description reports banner=true.
        UBridge.ShowBanner(false, "home");
        idle();
        UBridge.ShowAdDebugger();
        assertTrue(ShadowLog.getLogsForTag("YH-YHStubAdService").stream()
                .anyMatch(item -> item.msg.startsWith("ShowAdDebugger:") && item.msg.contains("rewardAdId='reward_001'") && item.msg.contains("banner=true")));
    }

    @Test
    public void adsShowAndReachTheGameAfterTheActivityIsRecreated() {
        // The recreated activity, not the one from setUp, must receive the banner, so UBridge has
        // to act on the newest activity.
        AppActivity recreated = Robolectric.buildActivity(AppActivity.class).setup().recreate().get();
        UBridge.ShowBanner(true, "home");
        idle();
        assertNotNull(recreated.frameLayout().findViewWithTag("banner banner_001"));
        assertTrue(TestHost.unityReceived("callback_bannerWasShowed"));
    }

    private static String adService(String ids) {
        // Builds one open yhconfig entry for the stub ad service, with ids as the body of its
        // config object.
        return "{\"type\":\"stubad\",\"className\":\"com.pririzo.stub.YHStubAdService\",\"open\":true,\"config\":{" + ids + "}}";
    }

    @Test
    public void adManagerSendsEachShowToAServiceThatHasThatKind() {
        YHAdManager manager = new YHAdManager();
        // Three entries: one with only a rewarded ad, one with an interstitial and a banner, and a
        // closed one that must be ignored.
        manager.onCreate(activity, null, JsonParser.parseString("[" + adService("\"rewardAdId\":\"r1\"") + ","
                + adService("\"interstitialAdId\":\"i2\",\"bannerAdId\":\"b2\"") + ","
                + "{\"type\":\"off\",\"className\":\"com.pririzo.stub.YHStubAdService\",\"open\":false,\"config\":{}}]"));

        assertTrue(manager.isInterstitialAdAvailableForTag("t", activity));
        manager.showInterstitialAdForTag("t", activity);
        // Only the second service has an interstitial id, so the tag carries i2.
        assertNotNull("the second service shows it", activity.frameLayout().findViewWithTag("interstitial i2"));

        manager.showBanner(false, "t", activity);
        assertNotNull("the first service has no banner: the second shows it", activity.frameLayout().findViewWithTag("banner b2"));

        assertFalse("no service has a native ad", manager.isNativeAdReady(activity));
        manager.showNativeAd("t", 0, activity);
        // No service holds a native id, so showNativeAd adds nothing; a view tagged with a null id
        // would mean it was shown anyway.
        assertNull(activity.frameLayout().findViewWithTag("native null"));
    }

    @Test
    public void withNoKindConfiguredNothingIsAvailable() {
        YHAdManager manager = new YHAdManager();
        // The text null as a banner id counts as unset, leaving the service with no ad kind at
        // all.
        manager.onCreate(activity, null, JsonParser.parseString("[" + adService("\"bannerAdId\":\"null\"") + "]"));
        assertFalse(manager.isInterstitialAdAvailableForTag("t", activity));
        assertFalse(manager.isIncentivizedAdAvailableForTag("t", activity));
        manager.showIncentivizedAdForTag("t", activity);
        manager.showBanner(true, "t", activity);
        // The one child is the ad view layer added at start; nothing else was added.
        assertEquals("nothing was shown", 1, activity.frameLayout().getChildCount());
    }
}
