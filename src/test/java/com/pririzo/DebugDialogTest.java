/*
 * Opens the debug panel over the activity in setUp and presses its buttons, checking that each
 * reaches the job behind it. Ads are checked through Unity callbacks and views, buying through the
 * stub payment log, login through the stub server, and rating and mail through started intents. It
 * also checks that YHLog writes to the panel's log text, that UniException passes crashes on, and
 * that the AlertDialogEx callbacks fire.
 */
package com.pririzo;

import static com.pririzo.TestHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririzo.activity.R;
import com.pririzo.debug.DebugDialog;
import com.pririzo.debug.UniException;
import com.pririzo.debug.YHLog;
import com.pririzo.stub.YHServer;
import com.pririzo.util.msgbox.AlertDialogButtonEvent;
import com.pririzo.util.msgbox.AlertDialogEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugDialogTest {

    private YHServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.start(true);
        server = TestHost.server();
        // launch is followed by idle so the panel's views are in the frame layout before any test
        // looks them up.
        DebugDialog.launch(activity);
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each click is followed by idle so posted work finishes before the next assertion.
     */
    private void click(int id) {
        activity.frameLayout().findViewById(id).performClick();
        idle();
    }

    private String panelLog() {
        return ((TextView) activity.frameLayout().findViewById(R.id.yh_debug_Text_log)).getText().toString();
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void buttonsReachTheAdBuyLoginRateAndMailJobs() throws Exception {
        // Buttons 1 to 4 show banner, rewarded, interstitial and native ads in turn; the
        // interstitial is already closed, so its hide callback is what gets checked.
        click(R.id.yh_debug_Button1);
        assertTrue(TestHost.unityReceived("callback_bannerWasShowed"));
        click(R.id.yh_debug_Button2);
        assertTrue(TestHost.unityReceived("callback_didCompleteAdWithTag"));
        click(R.id.yh_debug_Button3);
        assertTrue(TestHost.unityReceived("callback_didHideAdWithTag"));
        click(R.id.yh_debug_Button4);
        assertNotNull(activity.frameLayout().findViewWithTag("native native_001"));

        click(R.id.yh_debug_Button5);
        // Button5 reads the product field; while it is empty, nothing may reach RequestBuy.
        assertFalse("an empty product field buys nothing", logged("YH-YHStubPayment", "RequestBuy"));
        ((EditText) activity.frameLayout().findViewById(R.id.yh_debug_InputText_product)).setText("gem_60");
        click(R.id.yh_debug_Button5);
        assertTrue(logged("YH-YHStubPayment", "product=gem_60"));

        click(R.id.yh_debug_Button7);
        // The device account request goes to the stub server asynchronously, so it is waited for.
        TestHost.waitFor("the device account", () -> server.requests.contains("account/create"));

        click(R.id.yh_debug_Button8);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.yh_debug_Button10);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Button10 mails through a chooser; the inner intent holds the recipient.
        assertArrayEquals(new String[]{"test@xx.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void yhLogWritesToThePanelAndTheLastButtonHidesIt() {
        YHLog.d("Test", "写入调试面板");
        // Panel lines take the form tag: message.
        assertTrue(panelLog().contains("Test: 写入调试面板"));

        click(R.id.yh_debug_Button13);
        View frame = activity.frameLayout().findViewById(R.id.yh_debug_frame);
        assertEquals(View.GONE, frame.getVisibility());
        DebugDialog.launch(activity);
        idle();
        // The frame hidden by Button13 is made visible again by the next launch.
        assertEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void uncaughtExceptionsGoToThePanelThenToThePreviousHandler() {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // A collecting handler is installed first so that init records it as the previous one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            UniException.getInstance().init();
            RuntimeException boom = new RuntimeException("boom");
            // The handler is invoked directly instead of throwing, so the exception never unwinds
            // the test.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertTrue(panelLog().contains("boom"));
            assertEquals(List.of(boom), handedOn);
        } finally {
            // Restores the handler the test runner had, whatever the asserts did.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void messageBoxCallsBackOkAndCancel() {
        List<String> clicks = new ArrayList<>();
        AlertDialogButtonEvent event = new AlertDialogButtonEvent() {
            @Override
            public void OK() {
                clicks.add("OK");
            }

            @Override
            public void Cancel() {
                clicks.add("Cancel");
            }
        };
        // The four-argument show uses the default button labels; OK is pressed here.
        AlertDialogEx.show(activity, "标题", "内容", event);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialogEx.show(activity, "标题", "内容", "好", "不", event);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The six-argument form sets both labels, so the negative button reads 不.
        assertEquals("不", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of("OK", "Cancel"), clicks);

        // Without an event there is only the positive button, and the negative one is GONE.
        AlertDialogEx.show(activity, "标题", "只有确定");
        assertEquals("without a callback there is no cancel button", View.GONE,
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}
