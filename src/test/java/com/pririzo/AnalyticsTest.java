/*
 * Checks each analytics entry point in two places: the Adjust tracker's log, polled through
 * waitFor, and the events the stub YH server receives. The configured tokens seen here are unv001
 * for most events and mgc001 for moregame_click.
 */
package com.pririzo;

import com.google.gson.JsonParser;
import com.pririzo.adjust.YHAdjustTrack;
import com.pririzo.stub.YHServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The game's analytics calls reach every tracker that yhconfig.json names: Adjust and YH tracking. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private YHServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.start(true);
        server = TestHost.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Adjust's own log shows an event package holding all these parts. */
    private static void adjustTracked(String... parts) throws InterruptedException {
        // All parts must appear in one log line that contains /event, not spread over several
        // lines.
        TestHost.waitFor("Adjust event " + Arrays.toString(parts), () -> ShadowLog.getLogsForTag("Adjust").stream()
                .anyMatch(item -> item.msg.contains("/event") && Arrays.stream(parts).allMatch(item.msg::contains)));
    }

    private void yhTracked(String eventToken, String parameters) throws InterruptedException {
        // parameters must equal the whole string, so key order matters.
        TestHost.waitFor("YH event " + eventToken + " " + parameters, () -> server.events.stream().anyMatch(event ->
                event.get("eventToken").getAsString().equals(eventToken) && event.get("parameters").getAsString().equals(parameters)));
    }

    @Test
    public void customEventCarriesItsKeyValuePairs() throws Exception {
        // #%# separates keys and values in turn, which gives level 3 and mode hard.
        UBridge.AnalyticsCustom("level_up", "level#%#3#%#mode#%#hard");
        adjustTracked("event_token", "unv001", "\"eventId\":\"level_up\"", "\"level\":\"3\"", "\"mode\":\"hard\"");
        // The YH parameters list eventId first, then mode before level.
        yhTracked("level_up", "{\"eventId\":\"level_up\",\"mode\":\"hard\",\"level\":\"3\"}");
    }

    @Test
    public void aLastKeyWithAnEmptyValueIsKept() throws Exception {
        // A trailing key with nothing after its separator is sent with an empty value rather than
        // dropped.
        UBridge.AnalyticsCustom("level_up", "level#%#");
        yhTracked("level_up", "{\"eventId\":\"level_up\",\"level\":\"\"}");
    }

    @Test
    public void customEventWithoutPairsCarriesOnlyItsId() throws Exception {
        // An empty pair string gives an event that holds only eventId.
        UBridge.AnalyticsCustom("start_game", "");
        adjustTracked("unv001", "\"eventId\":\"start_game\"");
        yhTracked("start_game", "{\"eventId\":\"start_game\"}");
    }

    @Test
    public void singleParamEventCarriesTheParam() throws Exception {
        UBridge.AnalyticsCustomSingleParam("shop_open", "gift");
        adjustTracked("unv001", "\"eventId\":\"shop_open\"", "\"param\":\"gift\"");
        yhTracked("shop_open", "{\"eventId\":\"shop_open\",\"param\":\"gift\"}");
    }

    @Test
    public void eventWithTokenGoesToAdjustUnderThatToken() throws Exception {
        // The given token replaces the universal one for Adjust; the YH event still carries only
        // the eventId.
        UBridge.AnalyticsCustomWithEventToken("buy_click", "abc123");
        adjustTracked("event_token", "abc123", "\"eventId\":\"buy_click\"");
        yhTracked("buy_click", "{\"eventId\":\"buy_click\"}");
    }

    @Test
    public void moreGameClickTakesItsOwnAdjustToken() throws Exception {
        UBridge.AnalyticsCustom("moregame_click", "");
        adjustTracked("mgc001", "\"eventId\":\"moregame_click\"");
    }

    @Test
    public void withOnlyTheUniversalTokenAdAndMoreGameEventsTakeIt() throws Exception {
        YHAdjustTrack track = new YHAdjustTrack();
        // This tracker has only a universal token, so banner shows and moregame_click, which
        // otherwise goes under mgc001, both fall back to unv009.
        track.initServiceConfig("adjust", JsonParser.parseString("{\"appToken\":\"yh2ad7c4m1k9\",\"universal\":\"unv009\"}"));
        track.bannerWasShowed();
        adjustTracked("unv009", "\"eventId\":\"bannerShow\"");
        track.Track("moregame_click");
        adjustTracked("unv009", "\"eventId\":\"moregame_click\"");
    }
}
