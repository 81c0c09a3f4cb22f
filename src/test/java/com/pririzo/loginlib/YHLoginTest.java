/*
 * Robolectric tests of the login library against the local YHServer stub. Each test drives YHLogin
 * through quick login, the web phone-login page or phone binding, then checks three things: what
 * the shared callback received, which paths the server was asked, and what login response was kept
 * in local data. The callback appends each success response or error message to answers, so a test
 * waits until that list is non-empty and reads its first item. setUp takes a server and a started
 * activity from TestHost, and tearDown stops that server. Tests that need the page find the
 * LoginActivity intent the host activity started and build it with Robolectric.
 */
package com.pririzo.loginlib;

import static com.pririzo.TestHost.idle;
import static com.pririzo.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.pririzo.AppActivity;
import com.pririzo.TestHost;
import com.pririzo.core.util.LocalData;
import com.pririzo.jsbridge.BridgeWebView;
import com.pririzo.loginlib.activity.LoginActivity;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.stub.YHServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YHLoginTest {

    private static final String PHONE = "13812345678";

    private YHServer server;
    private AppActivity activity;
    /**
     * Successes land here as YHLoginResponse objects and errors as their message strings, so error
     * answers can be compared with plain lists such as List.of("user cancel").
     */
    private final List<Object> answers = new ArrayList<>();
    private final YHLoginCallback callback = new YHLoginCallback() {
        @Override
        public void onSuccess(YHLoginResponse response) {
            answers.add(response);
        }

        @Override
        public void onError(Exception e) {
            answers.add(e.getMessage());
        }
    };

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
     * Clears earlier answers so the first item belongs to this call. It then waits for the
     * callback and fails, with the answers printed, unless that first item is a response.
     */
    private YHLoginResponse quickLogin() throws InterruptedException {
        answers.clear();
        YHLogin.getInstance().quick(activity, callback);
        waitFor("the login answer", () -> !answers.isEmpty());
        assertTrue("logged in: " + answers, answers.get(0) instanceof YHLoginResponse);
        return (YHLoginResponse) answers.get(0);
    }

    /** What the server was asked, but for tracked events. */
    private List<String> asked() {
        // Tracked events also reach the server during login, so dropping event/track leaves only
        // the sign-in calls, in order. The stub records each path after its /api/game/v1/ prefix,
        // for example account/create.
        return server.requests.stream().filter(path -> !path.equals("event/track")).collect(java.util.stream.Collectors.toList());
    }

    private String stored() {
        // requestsSignedWithAnotherKeyAreRefused expects null here when no login succeeded.
        return LocalData.getUserLocalData(activity, "userInfo", "loginResponse", null);
    }

    @Test
    public void quickLoginCreatesTheDeviceAccountThenValidatesItsToken() throws Exception {
        // A first run has no stored login, so the first sign-in call must be account/create, and
        // the returned token must be written to local data.
        YHLoginResponse first = quickLogin();
        assertEquals("account/create", asked().get(0));
        assertTrue(stored().contains(first.getToken()));

        activity = TestHost.start(true); // the next run logs in with what was stored
        // Cleared so that asked() holds only the second run's calls.
        server.requests.clear();
        YHLoginResponse again = quickLogin();
        assertEquals("token/validate", asked().get(0));
        // The stub answers token/validate with the same user record it created, so the user id has
        // to match.
        assertEquals(first.getUserId(), again.getUserId());
    }

    @Test
    public void signingKeepsTheAppKeyOutOfTheLog() throws Exception {
        quickLogin();
        // Every captured log message is checked, so any log line that prints the key fails the
        // test.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg != null && item.msg.contains(TestHost.APP_SECRET)));
    }

    @Test
    public void anUnknownTokenFallsBackToCreatingTheAccount() throws Exception {
        // A stored login whose token the stub never issued, so the stub answers token/validate
        // with 1003 token invalid.
        YHLoginResponse stale = new Gson().fromJson("{\"userId\":\"1\",\"token\":\"expired\"}", YHLoginResponse.class);
        LocalData.setUserLocalData(activity, "userInfo", "loginResponse", new Gson().toJson(stale));
        YHLogin.getInstance().init(TestHost.APP_ID, TestHost.APP_SECRET, activity);
        YHLoginResponse response = quickLogin();
        // The stale token is tried first and, once rejected, a device account is made, so these
        // are the first two calls in this order.
        assertEquals(List.of("token/validate", "account/create"), asked().subList(0, 2));
        // The response carries the fresh UUID token from account/create, not the stored one.
        assertNotEquals("expired", response.getToken());
    }

    @Test
    public void requestsSignedWithAnotherKeyAreRefused() throws Exception {
        // A different key gives a different signature, so the stub answers 1002 sign error before
        // handling the path. That msg becomes the error text, and nothing is stored.
        YHLogin.getInstance().init(TestHost.APP_ID, "wrong-secret", activity);
        YHLogin.getInstance().quick(activity, callback);
        waitFor("the answer", () -> !answers.isEmpty());
        assertEquals("sign error", answers.get(0));
        assertNull(stored());
    }

    @Test
    public void quickBeforeInitAnswersItsError() throws Exception {
        activity = TestHost.start(false); // YH tracking waits for the phone permission, so loginlib is not started
        // There is no waitFor here, so the error must reach the callback before quick returns.
        YHLogin.getInstance().quick(activity, callback);
        assertEquals(List.of("not call int function"), answers);
    }

    private LoginActivity openLoginPage() {
        // Intents are taken from the activity's queue of started activities. If none targets
        // LoginActivity, the queue runs dry and getComponent on a null intent throws, failing the
        // test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (!LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(activity).getNextStartedActivity(); // past the real-name form the login opened
        }
        // setup() takes the page through create, start and resume before its web view is read.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static BridgeWebView web(LoginActivity page) {
        return page.findViewById(R.id.login_web);
    }

    /** The page asks for an SMS code, as its button does through the bridge, and gets the server's msg back. */
    private String sendSms(BridgeWebView web) throws InterruptedException {
        // The test relies on the bridge putting this callback id into the JavaScript it evaluates
        // with the answer. Waiting for page_1 therefore means this request was answered.
        web.callHandler("sendSms", "{\"phoneNumber\":\"" + PHONE + "\"}", "page_1");
        // String.valueOf turns a null script, before any has run, into "null", so contains does
        // not throw.
        waitFor("the SMS answer", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("page_1"));
        // The expected text is the msg the stub returns from smscode/send.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("验证码已发送"));
        // The stub only stores the code, so the test reads it from the server.
        return server.smsCode(PHONE);
    }

    @Test
    public void phoneLoginPageLogsInWithTheSmsCode() throws Exception {
        YHLogin.getInstance().login(activity, callback);
        idle();
        LoginActivity page = openLoginPage();
        BridgeWebView web = web(page);
        // The phone-login page is loaded from the app's assets.
        assertEquals("file:///android_asset/h5_login/index.html", shadowOf(web).getLastLoadedUrl());
        String code = sendSms(web);

        // The stub keeps the code after a mismatch, so the correct code still works on the next
        // call.
        web.callHandler("smsLogin", "{\"phoneNumber\":\"" + PHONE + "\",\"code\":\"wrong\"}", "page_2");
        waitFor("the wrong code's answer", () -> shadowOf(web).getLastEvaluatedJavascript().contains("page_2"));
        // This is the stub's 1005 msg, passed through to the page.
        assertTrue("the page shows the server's msg", shadowOf(web).getLastEvaluatedJavascript().contains("验证码错误"));

        // A matching code logs in: the stub creates a user bound to this phone and removes the
        // code.
        web.callHandler("smsLogin", "{\"phoneNumber\":\"" + PHONE + "\",\"code\":\"" + code + "\"}", "page_3");
        waitFor("the login callback", () -> !answers.isEmpty());
        idle();
        assertTrue(answers.get(0) instanceof YHLoginResponse);
        assertTrue("the page closes", page.isFinishing());
        assertEquals(((YHLoginResponse) answers.get(0)).getToken(), YHLogin.getInstance().getToken());
    }

    @Test
    public void anUnknownHandlerGetsTheDefaultAnswerAndClosingCancels() throws Exception {
        YHLogin.getInstance().login(activity, callback);
        idle();
        LoginActivity page = openLoginPage();
        // The page has no handler named share, so the bridge answers with its default reply.
        web(page).callHandler("share", "{}", "page_9");
        idle();
        assertTrue(shadowOf(web(page)).getLastEvaluatedJavascript().contains("no handler"));

        // The cancel answer is expected synchronously, right on the click.
        page.findViewById(R.id.close_button).performClick();
        assertEquals(List.of("user cancel"), answers);
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingWithBackCancelsAndTheNextLoginOpens() throws Exception {
        YHLogin.getInstance().login(activity, callback);
        idle();
        LoginActivity page = openLoginPage();
        page.onBackPressed();
        assertEquals(List.of("user cancel"), answers);
        assertTrue(page.isFinishing());

        // A second login after a cancel must open the page again. The answers list must still hold
        // only the one cancel.
        YHLogin.getInstance().login(activity, callback);
        idle();
        assertEquals("not refused as running", List.of("user cancel"), answers);
        // openLoginPage keeps reading the same queue, so it reaches the second LoginActivity
        // intent.
        assertFalse(openLoginPage().isFinishing());
    }

    @Test
    public void bindPhoneNeedsALoginAndBindsOnce() throws Exception {
        // Without a login, binding fails at once.
        YHLogin.getInstance().bindPhone(activity, callback);
        assertEquals(List.of("not login"), answers);

        quickLogin();
        // Cleared so the bind answer becomes the first item.
        answers.clear();
        YHLogin.getInstance().bindPhone(activity, callback);
        LoginActivity page = openLoginPage();
        BridgeWebView web = web(page);
        // Binding loads a different asset page from the login one.
        assertEquals("file:///android_asset/h5_login/bind_phone.html", shadowOf(web).getLastLoadedUrl());
        String code = sendSms(web);
        // The stub finds the user to bind through the token header and answers with no data. The
        // response checked below is still marked bound.
        web.callHandler("bindPhone", "{\"phoneNumber\":\"" + PHONE + "\",\"code\":\"" + code + "\"}", "page_2");
        waitFor("the bind callback", () -> !answers.isEmpty());
        YHLoginResponse bound = (YHLoginResponse) answers.get(0);
        assertTrue(bound.isBind());
        // The stub stores the full number, and its bind answer has no data. The masked form in
        // local data therefore comes from the client side.
        assertTrue("kept masked", stored().contains("138****5678"));

        answers.clear();
        // Once bound, a further bind is refused without opening a page.
        YHLogin.getInstance().bindPhone(activity, callback);
        assertEquals(List.of("user is bind"), answers);
    }
}
