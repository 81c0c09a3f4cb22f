/*
 * Tests the purchase path from the Unity bridge through billing to Adjust reporting.
 * YHStubPayment's static paid flag decides the outcome, and results are read from Robolectric's
 * captured log. Each test launches a fresh AppActivity through TestHost, and tearDown clears the
 * flag so it does not carry into other tests.
 */
package com.pririzo;

import static org.junit.Assert.*;

import com.pririzo.stub.YHStubPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.start(true);
    }

    @After
    public void tearDown() {
        YHStubPayment.setPaid(false);
    }

    /**
     * Matches a substring of any line under the YH-YHStubPayment tag, so the expected text can be
     * a fragment of a longer message.
     */
    private static boolean paymentLogged(String text) {
        return ShadowLog.getLogsForTag("YH-YHStubPayment").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void requestBuyReachesBillingWhichAnswersUnpaid() throws Exception {
        UBridge.RequestBuy("gem_60");
        assertTrue("the order fails, logged with its config's app id",
                paymentLogged("RequestBuy: 购买失败，未支付 product=gem_60 appId=pay_100046"));
        // Gives any Adjust report time to be logged before the test asserts that there is none.
        Thread.sleep(300);
        TestHost.idle();
        assertFalse("nothing is reported to Adjust", ShadowLog.getLogsForTag("Adjust").stream().anyMatch(item -> item.msg.contains("pur001")));
    }

    @Test
    public void aPaidPurchaseIsReportedToAdjust() throws Exception {
        YHStubPayment.setPaid(true);
        UBridge.RequestBuy("gem_300");
        assertTrue(paymentLogged("购买成功 product=gem_300"));
        TestHost.waitFor("Adjust purchase event", () -> ShadowLog.getLogsForTag("Adjust").stream()
                .anyMatch(item -> item.msg.contains("/event") && item.msg.contains("pur001") && item.msg.contains("CNY")));
    }

    @Test
    public void productListIsKeptByTheGameAndTheBilling() {
        // The two products are joined with #%#. The game splits on it, while the billing logs the
        // joined string as it was passed, which ShowAdDebugger brings out.
        UBridge.SyncNetIapProducts("gem_60#%#gem_300");
        assertEquals(Arrays.asList("gem_60", "gem_300"), activity.getIabSkus());
        UBridge.ShowAdDebugger();
        assertTrue(paymentLogged("products=gem_60#%#gem_300"));
    }
}
