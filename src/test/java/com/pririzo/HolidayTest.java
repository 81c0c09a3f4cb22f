/*
 * Tests the minors' play-time check in YHRealNameManager against the holiday calendar from the
 * local YH server, with the default time zone set to Asia/Shanghai and Robolectric's clock moved
 * per test. Each test starts from TestHost's fresh process and a newly launched AppActivity.
 * Helpers either fetch the calendar through postYHRealNameConfig or write the 2026 calendar under
 * the same keys. The test then moves the clock, runs the check and counts the exit dialogs it
 * started. Assertions read the server's recorded requests and the activity's local data.
 */
package com.pririzo;

import static com.pririzo.TestHost.idle;
import static com.pririzo.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.pririzo.stub.YHServer;
import com.pririzo.util.OKHTTPTool;
import com.pririzo.util.OKHttpDataResponse;
import com.pririzo.util.YHHolidayRequest;
import com.pririzo.util.YHHolidayResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

/** The app's code reads Robolectric's clock once com.pririzo is instrumented; the day and hour are Beijing's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pririzo")
public class HolidayTest {

    /**
     * Captured when the instance is built, before setUp changes the default, so tearDown can
     * restore it for later test classes in the same JVM.
     */
    private final TimeZone originalZone = TimeZone.getDefault();
    private YHServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Calendar.getInstance, as the first test uses it, reads the default zone, so the year it
        // compares is Beijing's.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Must come before TestHost.start, which falls back to an address with nothing listening
        // only when yh.server is still unset.
        server = TestHost.server();
        activity = TestHost.start(true);
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(originalZone);
    }

    /**
     * Appends the offset and zone to a local time and sets SystemClock's wall time. For example
     * "2026-10-01T20:30:00" becomes 12:30 UTC on that day.
     */
    private static void clockAt(String beijingTime) {
        SystemClock.setCurrentTimeMillis(ZonedDateTime.parse(beijingTime + "+08:00[Asia/Shanghai]").toInstant().toEpochMilli());
    }

    /**
     * Fires the config request, then runs the main looper until the answer is stored. waitFor
     * fails the test after about 10 s if nothing arrives.
     */
    private void fetchCalendar() throws Exception {
        YHRealNameManager.getInstance().postYHRealNameConfig();
        waitFor("the stored calendar", () -> activity.getUserLocalData("holidayDataFromYear", null) != null);
    }

    /** The stand-in's calendar for a year, as postYHRealNameConfig stores the answer. */
    private String calendarOf(int year) throws Exception {
        // Sends the same holiday request directly and turns the parsed answer back into JSON with
        // Gson, so it can be compared string for string with what the app stored.
        YHHolidayRequest request = new YHHolidayRequest(TestHost.APP_ID, year + "");
        request.create();
        // A one-slot array lets the callback, which may run off the main thread, hand its result
        // to the waitFor loop.
        String[] stored = new String[1];
        OKHTTPTool.post(server.url() + "/api/game/v1/config/holiday", request, new OKHttpDataResponse<YHHolidayResponse>() {
            @Override
            public void onSuccess(YHHolidayResponse data) {
                stored[0] = new Gson().toJson(data);
            }

            // An error stores nothing, so the waitFor below runs out and fails the test.
            @Override
            public void onError(Exception e) {
            }
        });
        waitFor("the calendar of " + year, () -> stored[0] != null);
        return stored[0];
    }

    /** The 2026 calendar in place, as postYHRealNameConfig leaves it in 2026. */
    private void calendar2026() throws Exception {
        // Writes both keys the first test shows a fetch leaves behind: the year under saveYear and
        // the JSON under holidayDataFromYear.
        activity.setUserLocalData("saveYear", 2026);
        activity.setUserLocalData("holidayDataFromYear", calendarOf(2026));
    }

    /** The exit dialogs opened since the last call. */
    private int exits() {
        // Draining the started-activity queue means each dialog is counted once across calls;
        // intents for other activities are consumed and dropped.
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(YHRealNameActivity.class.getName())) count++;
        }
        return count;
    }

    @Test
    public void theYearsCalendarIsFetchedOnceAndStored() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        fetchCalendar();
        assertEquals(Integer.valueOf(year), activity.getUserLocalData("saveYear", 0));
        // Calls the fetch a second time. The 300 ms sleep and a looper pass give any second
        // request time to reach the server before the count.
        YHRealNameManager.getInstance().postYHRealNameConfig();
        Thread.sleep(300);
        idle();
        // Exactly one recorded "config/holiday" entry means the stored year stopped the second
        // fetch.
        assertEquals("the same year is not fetched again", 1, server.requests.stream().filter("config/holiday"::equals).count());
        // Compares with a fresh fetch of the same year, so this relies on the server answering the
        // same calendar both times.
        assertEquals(calendarOf(year), activity.getUserLocalData("holidayDataFromYear", null));
    }

    @Test
    public void aFailingServerLeavesNothingStored() throws Exception {
        // With the server already stopped, the request cannot connect. The test waits for the
        // manager's failure log line instead of a stored value.
        server.stop();
        YHRealNameManager.getInstance().postYHRealNameConfig();
        waitFor("the failure", () -> ShadowLog.getLogsForTag("YH-YHRealNameManager").stream().anyMatch(item -> item.msg.contains("获取节日失败")));
        assertNull(activity.getUserLocalData("holidayDataFromYear", null));
        // 0 is the default passed in, so an unset key reads back as 0.
        assertEquals(Integer.valueOf(0), activity.getUserLocalData("saveYear", 0));
    }

    @Test
    public void withNoCalendarTheGameEndsAndOnResumeChecksAgain() {
        YHRealNameManager.getInstance().onResume(activity);
        assertEquals("no check has run yet", 0, exits());
        YHRealNameManager.getInstance().realNameNotAdultCheckPlay(activity);
        assertEquals(1, exits());
        YHRealNameManager.getInstance().onResume(activity);
        // exits() counts only since its last call, so this 1 is a second exit dialog, started by
        // onResume now that a check has run.
        assertEquals(1, exits());
    }

    @Test
    public void onHolidaysAndWeekendsAMinorPlaysFromEightToNine() throws Exception {
        // 20:30 on a holiday falls inside the window the test name gives, 20:00 to 21:00. So the
        // check starts no exit and schedules both timers.
        calendar2026();
        clockAt("2026-10-01T20:30:00"); // National Day
        YHRealNameManager.getInstance().realNameNotAdultCheckPlay(activity);
        assertEquals(0, exits());
        assertNotNull("the five-minute warning", YHRealNameManager.getInstance().runNotAdultTipsTimer);
        assertNotNull("the exit at 21:00", YHRealNameManager.getInstance().runNotAdultPlayTimer);

        clockAt("2026-12-12T20:58:00"); // a Saturday: the warning is due at once
        YHRealNameManager.getInstance().realNameNotAdultCheckPlay(activity);
        // Polled with waitFor, which idles the main looper between reads, so the timer's toast has
        // time to appear.
        waitFor("the warning", () -> "根据国家相关规定，游戏将在 3 分钟之后退出".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, exits());
    }

    @Test
    public void outsideTheHourOrOnAWorkingDayTheGameEnds() throws Exception {
        calendar2026();
        // 19:00 is before the window even on a holiday. Each of the three checks below starts one
        // exit, and all three are counted together at the end.
        clockAt("2026-10-01T19:00:00");
        YHRealNameManager.getInstance().realNameNotAdultCheckPlay(activity);
        clockAt("2026-10-10T20:30:00"); // a Saturday made a working day
        YHRealNameManager.getInstance().realNameNotAdultCheckPlay(activity);
        clockAt("2026-12-10T20:30:00"); // a Thursday
        YHRealNameManager.getInstance().realNameNotAdultCheckPlay(activity);
        assertEquals(3, exits());
    }
}
