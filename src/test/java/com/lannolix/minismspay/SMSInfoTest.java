/*
 * Exercises the SMS payment path. SshellPayment.pay and SMSInfo.sendSMS read a pay list kept in
 * shared preferences, build an SMS for the SIM's carrier, send it through SmsManager and report to
 * a SshellPayListener. The setup gives a ready SIM with operator 46001 and a fixed device id, and
 * each test picks the carrier through SshellPayment.simType before paying. Outcomes are read back
 * from the shadow SmsManager and from the answers the listener collected.
 */
package com.lannolix.minismspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.unicom.smspurchase.PurSecurityIF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import payment.purchasesdk.PurchaseCode;
import payment.purchasesdk.YPPurchase;

@RunWith(RobolectricTestRunner.class)
public class SMSInfoTest {
    /**
     * One entry per carrier, each priced 6; an order of 7 finds no entry, which is how
     * badInputAnswersItsCode reaches code 117.
     */
    static final String PAY_LIST = "<paylist>"
            + "<pay type=\"unicom\" price=\"6\" smsnum=\"10655001\" smsmsg=\"UP\"/>"
            + "<pay type=\"telecom\" price=\"6\" smsnum=\"10660002\" smsmsg=\"TP\"/></paylist>";

    private Activity activity;
    private final List<String> answers = new ArrayList<String>();
    /**
     * Each answer is stored as "code message", so the list's toString shows both the order and the
     * count of answers.
     */
    private final SshellPayListener listener = new SshellPayListener() {
        @Override
        public void onPaymentResponse(int code, String msg) {
            answers.add(code + " " + msg);
        }
    };

    @Before
    public void phoneWithPayList() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46001");
        shadowOf(telephony).setDeviceId("860000000000001");
        // The pay list is read from preferences named SMSInfo.S_CONTEXT under the key "pay_list";
        // commit writes it before any pay call.
        activity.getSharedPreferences(SMSInfo.S_CONTEXT, 0).edit().putString("pay_list", PAY_LIST).commit();
        // This static payment state would otherwise carry over between tests.
        SshellPayment.pay_type = 0;
    }

    static Map<String, String> order(String orderNo, String money) {
        Map<String, String> order = new HashMap<String, String>();
        order.put("customorderno", orderNo);
        order.put("productId", "P01");
        order.put("channelId", "100001");
        order.put("appKey", "key1");
        order.put("money", money);
        return order;
    }

    private ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void unicomSmsIsSentAndItsSentBroadcastReportsSuccessOnce() throws Exception {
        SshellPayment.simType = 0;
        SshellPayment.pay(activity, order("order1", "6"), listener);
        ShadowSmsManager.TextSmsParams sms = lastSms();
        assertEquals("10655001", sms.getDestinationAddress());
        // The expected Unicom text is smsmsg, the product id and the verification code, then the
        // channel id, operator, device id and order number joined by "*".
        assertEquals("UPP01" + PurSecurityIF.miniSmsVerCode("key1", "10655001", "100001", "order1", "P01")
                + "100001*46001*860000000000001*order1", sms.getText());

        // Firing the sent PendingIntent with RESULT_OK plays the radio's report that the send went
        // through; the answer arrives only once the main looper is idled.
        sms.getSentIntent().send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[100 支付成功]", answers.toString());

        // A second pay right after a success is refused with code 118.
        SshellPayment.pay(activity, order("order2", "6"), listener);
        assertEquals("118 支付操作频繁，请稍后再试", answers.get(1));
    }

    @Test
    public void generatedOrderNumberEndsTheUnicomSmsAndAFailedSendIsReported() throws Exception {
        SshellPayment.simType = 0;
        SshellPayment.pay(activity, order("", "6"), listener);
        // With an empty order number a generated one is used; it is the fourth "*" field and must
        // start with the product id and be longer than it.
        String[] fields = lastSms().getText().split("\\*");
        assertTrue(fields[3], fields[3].startsWith("P01") && fields[3].length() > 3);
        lastSms().getSentIntent().send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[101 短信发送失败]", answers.toString());
    }

    @Test
    public void unansweredSmsTimesOut() {
        // simType 1 takes the telecom entry, whose text is smsmsg, "1", the product id, the
        // channel id and the telecom verification context.
        SshellPayment.simType = 1;
        SMSInfo info = new SMSInfo();
        info.sendSMS(activity, order("order3", "6"), listener);
        assertEquals("10660002", lastSms().getDestinationAddress());
        assertEquals("TP1P01100001" + PurSecurityIF.getMiniTelSmsContext("key1", "P01", "order3"), lastSms().getText());
        // Cancelling the timer and running its task directly fires the timeout at once, without
        // waiting on real time.
        info.timer.cancel();
        info.timerTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[102 电信短信支付超时]", answers.toString());
    }

    @Test
    public void chinaMobileOrderAnswersThroughTheListener() throws Exception {
        YPPurchase.getInstance().setAppInfo("app1", "key1");
        SshellPayment.simType = 2;
        SshellPayment.pay(activity, order("order4", "6"), listener);
        // The China Mobile route answers from another thread, so the main looper is idled every 20
        // ms for up to 100 rounds, about two seconds.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[" + PurchaseCode.ORDER_UNPAID + " " + YPPurchase.getDescription(PurchaseCode.ORDER_UNPAID) + "]",
                answers.toString());
    }

    @Test
    public void badInputAnswersItsCode() {
        SshellPayment.simType = 0;
        // Money "six" is not a number (113), 7 has no pay-list entry (117), and simType 5 matches
        // no carrier (108).
        SshellPayment.pay(activity, order("o", "six"), listener);
        SshellPayment.pay(activity, order("o", "7"), listener);
        SshellPayment.simType = 5;
        SshellPayment.pay(activity, order("o", "6"), listener);
        assertEquals("[113 支付金额错误, 117 获取支付信息错误, 108 获取运营商失败]", answers.toString());
    }
}
