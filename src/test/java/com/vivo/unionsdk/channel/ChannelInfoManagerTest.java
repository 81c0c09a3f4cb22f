/*
 * Robolectric tests of ChannelInfoManager. The manager reads a channel JSON from the installed
 * APK's zip comment, stores it through ChannelStorage, verifies it and answers requestChannelInfo
 * callbacks. The manager is a singleton, so after TestHost.reset, setUp resets its read flag,
 * channel, verify state and pending callbacks. The installed APK is faked by writing a temp zip
 * and pointing the application's sourceDir at it. Requests made before init are held, then
 * answered once the read and verification end.
 */
package com.vivo.unionsdk.channel;

import static com.pririzo.TestHost.idle;
import static com.pririzo.TestHost.waitFor;
import static org.junit.Assert.*;

import android.app.Application;

import com.pririzo.TestHost;
import com.vivo.unionsdk.ChannelStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoManagerTest {

    private static final String CHANNEL = "{\"packageName\":\"com.pririzo.activity\",\"channel\":\"vivo_union\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ChannelInfoManager manager = ChannelInfoManager.getInstance();
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // channelRead is private, so it is reset by reflection; the other fields are reachable
        // from this package.
        Field read = ChannelInfoManager.class.getDeclaredField("channelRead");
        read.setAccessible(true);
        read.set(manager, false);
        manager.channelInfo = null;
        manager.verifyState = 0;
        manager.callbacks.clear();
    }

    /** The installed APK, with the channel info written into its zip comment. */
    private void installApk(String comment) throws Exception {
        // Each call writes a new temp file, so every test's APK is separate.
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // One empty entry makes a valid zip. With a null comment no comment is written, which
            // the HumeSDK stub reads as no channel.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.closeEntry();
            if (comment != null) zip.setComment(comment);
        }
        // The HumeSDK stub opens this path as the installed APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    private void request() {
        // answers::add records every answer, null included, so a failed request shows up as a null
        // item.
        manager.requestChannelInfo(answers::add);
    }

    @Test
    public void initReadsTheApkOnceThenTakesTheStoredChannel() throws Exception {
        installApk(CHANNEL);
        manager.init(app);
        waitFor("the read, stored", () -> CHANNEL.equals(ChannelStorage.getInstance(app).getChannel()));
        assertEquals(CHANNEL, manager.getChannelInfo());
        waitFor("the channel sent to vivo's app", () -> ShadowLog.getLogsForTag("VivoUnion-CommandClient").stream().anyMatch(item -> item.msg.contains("vivo_union")));

        // A different comment after a reset: the assertion expects init to return the stored
        // channel at once, not the new comment.
        installApk("{\"packageName\":\"com.pririzo.activity\",\"channel\":\"other\"}");
        setUp();
        manager.init(app);
        assertEquals("the stored one, at once", CHANNEL, manager.getChannelInfo());
    }

    @Test
    public void aRequestBeforeTheReadWaitsAndIsAnsweredOnceVerified() throws Exception {
        installApk(CHANNEL);
        // The request comes before init, so it is held and nothing is answered yet.
        request();
        assertTrue(answers.isEmpty());
        manager.init(app);
        waitFor("the answer", () -> !answers.isEmpty());
        assertEquals(List.of(CHANNEL), answers);
        // After a successful verification the test expects 1, both in the manager and in storage.
        assertEquals(1, manager.verifyState);
        assertEquals(1, ChannelStorage.getInstance(app).getVerifyState());
    }

    @Test
    public void aVerifiedChannelIsAnsweredAtOnce() {
        // A stored channel with state 1 lets the request be answered after idle, with no APK read
        // or wait.
        ChannelStorage.getInstance(app).saveChannel(CHANNEL);
        ChannelStorage.getInstance(app).saveVerifyState(1);
        manager.init(app);
        request();
        idle();
        assertEquals(List.of(CHANNEL), answers);
    }

    @Test
    public void aChannelOfAnotherPackageFailsVerification() throws Exception {
        // Unlike CHANNEL, this package name is not the app's, so the request gets null and
        // verifyState becomes 2.
        installApk("{\"packageName\":\"com.other.game\",\"channel\":\"vivo_union\"}");
        manager.init(app);
        waitFor("the read", () -> manager.getChannelInfo() != null);
        request();
        waitFor("the answer", () -> !answers.isEmpty());
        assertNull(answers.get(0));
        assertEquals(2, manager.verifyState);
    }

    @Test
    public void anUnknownVerificationResultIsReported() {
        // init is not run here, so the context is set by hand.
        manager.context = app;
        // 7 is a result the callback does not handle: the state must stay 0 and the error reporter
        // must log the code.
        new ChannelVerifyCallback(manager).onVerifyResult(7, CHANNEL);
        assertEquals(0, manager.verifyState);
        assertTrue(ShadowLog.getLogsForTag("VivoUnion-ErrorReporter").stream().anyMatch(item -> item.msg.equals("report 9019: 7")));
    }

    @Test
    public void noChannelInTheApkAnswersNull() throws Exception {
        // An APK without a comment: the held request is answered with null after init.
        installApk(null);
        request();
        manager.init(app);
        waitFor("the answer", () -> !answers.isEmpty());
        assertNull(answers.get(0));
    }
}
