/*
 * Tests the real-name flow after login. YHLogin.quick logs in against the local YH server, which
 * serves real-name settings set per test with setRealNameConfig. The manager then opens the
 * RealNameActivity form, starts YHRealNameExitDialog, or lets play go on. Tests fill and submit
 * the form or call realNameVerify directly. They check toasts, the activities started and the
 * requests the server recorded.
 */
package com.pririzo.loginlib;

import static com.pririzo.TestHost.idle;
import static com.pririzo.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pririzo.AppActivity;
import com.pririzo.TestHost;
import com.pririzo.core.util.LocalData;
import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.loginlib.activity.YHRealNameExitDialog;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.loginlib.response.YHRealConfigResponse;
import com.pririzo.stub.YHServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * All '1' or all '0'. Tests where the verified minor may play pass ALWAYS as the fourth
     * setRealNameConfig argument, and the test where the minor is stopped passes NEVER there.
     */
    private static final String ALWAYS = String.join("", Collections.nCopies(336, "1"));
    private static final String NEVER = String.join("", Collections.nCopies(336, "0"));
    /**
     * Accepted by the server as an adult and a minor; the bad-ID test derives an invalid one by
     * replacing the minor's last character.
     */
    private static final String ADULT_ID = "110105199003071239";
    private static final String MINOR_ID = "110105201503071235";

    private YHServer server;
    private AppActivity activity;
    /**
     * Accumulates across opened() calls, because each read drains Robolectric's queue of started
     * activities.
     */
    private final List<Class<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
        activity = TestHost.start(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Used for logins whose outcome the test does not check.
     */
    private final YHLoginCallback ignore = new YHLoginCallback() {
        @Override
        public void onSuccess(YHLoginResponse response) {
        }

        @Override
        public void onError(Exception e) {
        }
    };

    /** Logs in; the real-name check follows, as YHLogin starts it. */
    private void login() throws InterruptedException {
        YHLogin.getInstance().quick(activity, ignore);
        // The real-name settings request shows that login went through. The sleep and idle let the
        // answer reach the main thread before anything is inspected.
        waitFor("the real-name settings", () -> server.requests.contains("config/realName"));
        Thread.sleep(200);
        idle();
    }

    /**
     * Only success ends the wait; an error message is recorded, but the wait then runs out and
     * fails the test after about 10 s.
     */
    private void verify(String id) throws InterruptedException {
        List<String> done = new ArrayList<>();
        YHLogin.getInstance().realNameVerify("张三", id, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
                done.add("ok");
            }

            @Override
            public void onError(Exception e) {
                done.add(e.getMessage());
            }
        });
        waitFor("verified", () -> done.contains("ok"));
    }

    /** Records the activities started so far; true once one of this class has been. */
    private boolean opened(Class<? extends Activity> cls) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            try {
                // Assumes every started intent names a component; an implicit one would throw
                // NullPointerException here.
                opened.add(Class.forName(intent.getComponent().getClassName()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return opened.contains(cls);
    }

    private RealNameActivity openForm() {
        assertTrue("the real-name form opened", opened(RealNameActivity.class));
        // Built without an intent, since only the started intent's class was recorded.
        return Robolectric.buildActivity(RealNameActivity.class).setup().get();
    }

    private static void submit(RealNameActivity form, String name, String id) {
        ((EditText) form.findViewById(R.id.editText_real_name)).setText(name);
        ((EditText) form.findViewById(R.id.editText_real_id)).setText(id);
        form.findViewById(R.id.button_real_ok).performClick();
    }

    @Test
    public void anUnverifiedPlayerSeesTheFormOnce() throws Exception {
        login();
        assertTrue(opened(RealNameActivity.class));
        // Clearing opened forgets the first form. The second login is recognised by the first
        // token/validate request, and no new form may follow it.
        opened.clear();
        YHLogin.getInstance().quick(activity, ignore);
        waitFor("the second login", () -> server.requests.stream().filter("token/validate"::equals).count() == 1);
        Thread.sleep(200);
        idle();
        assertFalse(opened(RealNameActivity.class));
    }

    @Test
    public void verifyingInTheFormToastsAndRunsTheCheckAgain() throws Exception {
        // The second flag is true only in the force test. The third argument is the heartbeat in
        // seconds, as the last test's stored heartbeat_second shows.
        server.setRealNameConfig(true, false, 60, NEVER, ALWAYS);
        login();
        RealNameActivity form = openForm();
        submit(form, "张三", MINOR_ID);
        waitFor("the success toast", () -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the check again: a minor outside the allowed slots", () -> opened(YHRealNameExitDialog.class));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aBadIdIsRefusedWithAToast() throws Exception {
        login();
        RealNameActivity form = openForm();
        submit(form, "张三", "1101052015");
        // Read right after the click with no waiting, so the format check runs on the main thread
        // without a server round trip.
        assertEquals("格式错误，请重新填写", ShadowToast.getTextOfLatestToast());
        // The first 17 characters of a valid ID plus '0' keep the format, so this one reaches the
        // server, whose error comes back as a toast.
        submit(form, "张三", MINOR_ID.substring(0, 17) + "0");
        waitFor("the server's error", () -> "error: 姓名或身份证号码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(YHLogin.getInstance().getLoginResponse().isVerified());
    }

    @Test
    public void aVerifiedMinorPlaysOnlyInTheAllowedSlotsAndAnAdultIsLeftAlone() throws Exception {
        server.setRealNameConfig(true, false, 60, ALWAYS, NEVER);
        login();
        verify(MINOR_ID);
        // Counting requests lets the test tell when the check has sent one past what login and
        // verify made.
        int fetched = server.requests.size();
        YHRealNameManager.getInstance().onRealOver(activity); // as the form does once it is done
        waitFor("the check", () -> server.requests.size() > fetched);
        Thread.sleep(200);
        idle();
        assertFalse("inside the slots the minor plays on", opened(YHRealNameExitDialog.class));

        verify(ADULT_ID);
        // After the adult is verified, onLoginResponse must send nothing, so the count is compared
        // at once without waiting.
        int before = server.requests.size();
        YHRealNameManager.getInstance().onLoginResponse(activity);
        assertEquals("an adult is not checked", before, server.requests.size());
    }

    @Test
    public void withForceOnClosingTheFormEndsTheGame() throws Exception {
        server.setRealNameConfig(true, true, 60, ALWAYS, ALWAYS);
        login();
        RealNameActivity form = openForm();
        form.findViewById(R.id.button_cancel).performClick();
        waitFor("the exit dialog", () -> opened(YHRealNameExitDialog.class));
    }

    @Test
    public void whenTheSettingsCannotBeFetchedTheStoredOnesStand() throws Exception {
        login();
        assertTrue(opened(RealNameActivity.class));
        // Stores settings with the switch off. It then stops the server and relaunches, which
        // resets singletons but keeps local data, so the next onLoginResponse must fall back to
        // the stored settings.
        YHRealConfigResponse stored = new Gson().fromJson("{\"real_name_switch\":false,\"heartbeat_second\":60}", YHRealConfigResponse.class);
        YHRealName.getInstance().setLocalRealConfig(activity, stored);
        server.stop();
        activity = TestHost.start(true);
        opened.clear();
        YHRealNameManager.getInstance().onLoginResponse(activity);
        waitFor("the stored settings used again", () -> !YHRealNameManager.getInstance().loading);
        assertFalse("real-name is off in the stored settings", opened(RealNameActivity.class));
        assertFalse(YHRealName.getInstance().getLocalRealConfig(activity).isOpen());
    }

    @Test
    public void realNameOnResumeChecksOnItsOwnHeartbeat() throws Exception {
        server.setRealNameConfig(true, false, 1, ALWAYS, ALWAYS);
        login();
        verify(MINOR_ID);
        // Clearing the record means every config/realName request counted below comes from
        // onResume and the checks that repeat on the 1 s heartbeat.
        server.requests.clear();
        YHRealName.getInstance().onResume(activity);
        waitFor("two checks a heartbeat apart", () -> server.requests.stream().filter("config/realName"::equals).count() >= 3);
        assertFalse(opened(YHRealNameExitDialog.class));
        // The settings are kept as JSON under userInfo/realNameResponse and must hold the
        // heartbeat this test set.
        assertTrue(LocalData.getUserLocalData(activity, "userInfo", "realNameResponse", "").contains("\"heartbeat_second\":1"));
    }
}
