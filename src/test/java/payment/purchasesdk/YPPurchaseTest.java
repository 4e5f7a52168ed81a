/*
 * Tests YPPurchase, the China Mobile SMS purchase entry. order checks its arguments and
 * environment, then answers the OnSMSPurchaseListener in one of two ways: on the calling thread
 * when a check fails, or on a thread named "Response-thread" once an order is placed.
 * BillingService.paid decides whether that order answers ORDER_OK or ORDER_UNPAID. Answers go into
 * a blocking queue so the test can wait for the other thread.
 */
package payment.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import mm.yp.purchasesdk.billing.BillingService;
import mm.yp.purchasesdk.common.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YPPurchaseTest {
    private Activity activity;
    private TelephonyManager telephony;
    private final YPPurchase purchase = YPPurchase.getInstance();
    /**
     * The queue holds 4 answers and add throws once it is full, so more than four answers in one
     * test would fail inside the listener.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(4);
    private final OnSMSPurchaseListener listener = new OnSMSPurchaseListener() {
        @Override
        public void onBillingFinish(int code, HashMap result) {
            // The thread name is recorded so each test can tell which thread answered.
            answers.add(code + " on " + Thread.currentThread().getName());
        }
    };

    @Before
    public void readyPhone() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // The app id is given with spaces around it; payInfoNamesThePaycodeAndApp expects "app1"
        // back, so it must be trimmed.
        purchase.setAppInfo(" app1 ", "key1");
    }

    @After
    public void unpaid() {
        // The flag is static, so it is reset to keep a paid order from leaking into the next test.
        BillingService.paid = false;
    }

    @Test
    public void orderIsAnsweredOnTheResponseThread() throws Exception {
        purchase.order(activity, "30000001", listener, "002", "order1");
        // poll waits up to five seconds for the response thread; a null result would fail the
        // equality.
        assertEquals(PurchaseCode.ORDER_UNPAID + " on Response-thread", answers.poll(5, TimeUnit.SECONDS));
        BillingService.paid = true;
        purchase.order(activity, "30000001", listener, "002", "order1");
        assertEquals(PurchaseCode.ORDER_OK + " on Response-thread", answers.poll(5, TimeUnit.SECONDS));
        assertFalse(YPPurchase.getDescription(PurchaseCode.ORDER_UNPAID).isEmpty());
        assertFalse(YPPurchase.getReason(PurchaseCode.ORDER_UNPAID).isEmpty());
    }

    @Test
    public void failedEnvironmentChecksAnswerWithoutAnOrder() throws Exception {
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        purchase.order(activity, "30000001", listener, "002", null);
        // Without a SIM the answer comes synchronously on the test thread, so a plain poll finds
        // it.
        assertEquals(PurchaseCode.SIM_NOT_READY + " on " + Thread.currentThread().getName(), answers.poll());
        // Clearing the app info makes getPayInfo return null and answer APPINFO_INVALID.
        SdkConfig.setAppInfo(null, null);
        assertNull(purchase.getPayInfo(activity, "30000001", listener));
        assertEquals(PurchaseCode.APPINFO_INVALID + " on " + Thread.currentThread().getName(), answers.poll());
        // Waiting 200 ms shows that neither failed check also started an order that answers later.
        assertNull(answers.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void payInfoNamesThePaycodeAndApp() throws Exception {
        PayInfo info = purchase.getPayInfo(activity, "30000002", listener);
        assertEquals("30000002", info.paycode);
        assertEquals("app1", info.appId);
    }

    private void assertRejected(Context context, OnSMSPurchaseListener who, String paycode, String userData) {
        try {
            purchase.order(context, paycode, who, "002", userData);
            fail("order must throw");
        } catch (Exception expected) {
        }
    }

    @Test
    public void invalidArgumentsThrow() throws Exception {
        // Each of these must throw: an application context instead of an Activity, a null
        // listener, a blank paycode and 17-character user data.
        assertRejected(activity.getApplicationContext(), listener, "30000001", null);
        assertRejected(activity, null, "30000001", null);
        assertRejected(activity, listener, "  ", null);
        assertRejected(activity, listener, "30000001", "12345678901234567");
        try {
            purchase.setAppInfo("app1", " ");
            fail("a blank app key must throw");
        } catch (Exception expected) {
        }
        // Rejected calls throw without ever answering the listener.
        assertNull(answers.poll());
    }
}
