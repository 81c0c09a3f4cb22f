/*
 * Tests the two buttons of the dialog YHRealNameActivity shows. With needReal set, the negative
 * button closes the dialog and finishes the activity. Without it, the positive button ends the
 * game with exit status 0, which a SecurityManager turns into an exception so the test JVM keeps
 * running.
 */
package com.pririzo;

import static com.pririzo.TestHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YHRealNameActivityTest {

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.start(true);
    }

    /** Lets everything but System.exit, which it turns into an exception. */
    static class NoExit extends SecurityManager {
        /**
         * Left empty so that, while installed, this manager refuses nothing except exit.
         */
        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // The status goes into the message so the test can assert exit 0.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void theDialogsOtherButtonClosesItWhenRealNameIsNeeded() {
        Intent intent = new Intent(activity, YHRealNameActivity.class).putExtra("needReal", true);
        YHRealNameActivity dialogActivity = Robolectric.buildActivity(YHRealNameActivity.class, intent).setup().get();
        // The latest alert dialog is the one this activity showed during setup().
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.pririzo.activity.R.string.real_name_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void theExitButtonEndsTheGame() {
        SecurityManager original = System.getSecurityManager();
        Robolectric.buildActivity(YHRealNameActivity.class, new Intent(activity, YHRealNameActivity.class)).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Installed only around the click and restored in finally, so the exit guard covers
        // nothing but this step.
        System.setSecurityManager(new NoExit());
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            fail("the game should have exited");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (!(cause instanceof SecurityException) && cause.getCause() != null) cause = cause.getCause();
            assertEquals("exit 0", cause.getMessage());
        } finally {
            System.setSecurityManager(original);
        }
        // Checked after the exit was caught: the game's AppActivity was finished and the exit
        // toast shown before exit was called.
        assertTrue(activity.isFinishing());
        assertEquals("退出游戏", ShadowToast.getTextOfLatestToast());
    }
}
