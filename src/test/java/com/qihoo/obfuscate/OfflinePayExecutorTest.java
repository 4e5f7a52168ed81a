/*
 * Runs ContainerActivity with OfflinePayExecutor, as MainActivity.Pay opens it, and checks which
 * carrier channel it picks, which toasts end the flow early and what its config sync stores. A pay
 * call builds the screen from an intent carrying the amount, idles the main looper and returns the
 * screen. The chosen channel is read from the last stat event, and the end of the flow from
 * isFinishing. AsyncTasks run in place, so the config sync finishes inside that call, and
 * ConfigServer answers it whenever a test serves a response.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.gamecenter.djsdk.server.ConfigServer;
import com.qihoo.stat.QHStatDo;
import com.qihoopay.insdk.activity.ContainerActivity;

import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The pay screen as MainActivity.Pay opens it: ContainerActivity running OfflinePayExecutor. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePayExecutorTest {
    /**
     * Robolectric's application context; the preferences and system services set through it are
     * what the screen sees.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void noSyncRunningAndSyncsRunInPlace() {
        // Clears any running flag, since a flag left set would keep the next sync from starting.
        SyncStateManager.reset();
        // Tasks run on the calling thread at execute time, so a sync's result is stored before pay
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void stopServer() {
        // Stopped after each test so that a served response does not answer the next test's sync.
        ConfigServer.stop();
    }

    private void sim(String operator) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A null operator means no SIM at all: the state is absent and the operator is null.
        shadowOf(telephony).setSimState(operator == null ? TelephonyManager.SIM_STATE_ABSENT
                : TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator(operator);
    }

    /** Set, it lets the select route go on to its SIM check and dialog. */
    private String cpDefine;

    private ContainerActivity pay(String amount) {
        Intent intent = new Intent(app, ContainerActivity.class);
        intent.putExtra("screen_orientation", false);
        intent.putExtra("productId", amount);
        // cpDefine stays null unless a test sets it.
        intent.putExtra("cpDefine", cpDefine);
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String lastPayDialogStat() {
        List<ShadowLog.LogItem> stats = ShadowLog.getLogsForTag(QHStatDo.TAG);
        String last = stats.get(stats.size() - 1).msg;
        // A null result means the last stat recorded is not a pay-dialog show, so no dialog
        // followed the latest step that logged a stat.
        return last.startsWith("event [360PaySdk_Offline_pay_dialog_show") ? last : null;
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals the given string.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void unicomSimPicksTheFirstPriorityChannelAndShowsTheTipView() {
        sim("46001");
        ContainerActivity screen = pay("6");
        // The screen stays open while the tip view is shown, and the stat names LTWSD, the first
        // channel in the Unicom priority list.
        assertFalse(screen.isFinishing());
        assertEquals("event [360PaySdk_Offline_pay_dialog_show, {channel=LTWSD, paytype=UNICOM_SMS}]",
                lastPayDialogStat());
        View decor = screen.getWindow().getDecorView();
        // Both the SDK version string and the fee notice must be on screen.
        assertTrue(showsText(decor, SdkVersion.get()));
        assertTrue(showsText(decor, "使用话费支付，将用您的手机发一条扣费请求短信，短信通讯费由运营商收取"));
    }

    @Test
    public void eachCarrierGetsItsRouteAndNoSimEndsTheSelectRoute() {
        // Operator 46000 maps to CMCC with channel YDYBK, and 46003 maps to CTCC with channel
        // DXLT.
        sim("46000");
        pay("6");
        assertEquals("event [360PaySdk_Offline_pay_dialog_show, {channel=YDYBK, paytype=CMCC_SMS}]",
                lastPayDialogStat());
        sim("46003");
        pay("6");
        assertEquals("event [360PaySdk_Offline_pay_dialog_show, {channel=DXLT, paytype=CTCC_SMS}]",
                lastPayDialogStat());
        sim(null);
        // With no SIM, the screen finishes and no dialog stat is recorded.
        assertTrue(pay("6").isFinishing());
        assertNull(lastPayDialogStat());
    }

    @Test
    public void earlyFinishesShowTheirToastsAndEndTheFlow() {
        sim("46001");
        cpDefine = "0123456789abcdef";
        // With cpDefine set, an amount of 7 ends the flow with the unsupported-amount toast.
        assertTrue(pay("7").isFinishing());
        assertEquals("暂不支持该额度计费", ShadowToast.getTextOfLatestToast());
        assertNull(lastPayDialogStat());
        sim("46000");
        // On a CMCC SIM the same amount also shows no dialog.
        pay("7");
        assertNull(lastPayDialogStat());

        sim("46001");
        // Only CMCC_YBK on: the Unicom route ends and the select route never opens its dialog.
        ChannelConfigStore.putValue(app, "com.qihoopay.sdk", "server_operator_config", "1");
        assertTrue(pay("6").isFinishing());
        assertEquals("联通话费支付暂不可用", ShadowToast.getTextOfLatestToast());
        assertNull(lastPayDialogStat());

        // With airplane mode on, the flow ends and the latest toast is the airplane-mode one.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertTrue(pay("6").isFinishing());
        assertEquals("飞行模式下，无法进行支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exhaustedChannelsAreSkippedAndAllExhaustedShowsTheLimitToast() {
        sim("46001");
        pay("6");
        // A day limit of 0 on LTWSD makes the select route skip it for LTYBK, the next channel in
        // priority.
        ChannelConfigStore.putValue(app, "com.qihoopay.sdk.daylimit", "LTWSD", "0");
        pay("6");
        assertEquals("event [360PaySdk_Offline_pay_dialog_show, {channel=LTYBK, paytype=UNICOM_SMS}]",
                lastPayDialogStat());
        ChannelConfigStore.putValue(app, "com.qihoopay.sdk.daylimit", "LTYBK", "0");
        // With both Unicom channels at 0, the flow finishes with the daily-limit toast.
        assertTrue(pay("6").isFinishing());
        assertEquals("话费支付金额已超过当日限额", ShadowToast.getTextOfLatestToast());
        ChannelConfigStore.putValue(app, "com.qihoopay.sdk.daylimit", "LTYBK", "5");
        // A day limit of 5 together with a month limit of -1 ends the flow with the monthly-limit
        // toast instead.
        ChannelConfigStore.putValue(app, "com.qihoopay.sdk.monthlimit", "LTYBK", "-1");
        assertTrue(pay("6").isFinishing());
        assertEquals("话费支付金额已超过当月限额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunWritesTheDefaultsOnce() {
        sim(null);
        // Defaults are written even when the missing SIM ends the flow: priorities as channel
        // names each followed by ":", a day limit of 60 for DXLT and a month limit of 1000 for
        // YDYBK.
        pay("6");
        assertEquals("LTWSD:LTYBK:", prefs("com.qihoopay.sdk.chanelpriority").getString("ltpriority", null));
        assertEquals("60", prefs("com.qihoopay.sdk.daylimit").getString("DXLT", null));
        assertEquals("1000", prefs("com.qihoopay.sdk.monthlimit").getString("YDYBK", null));
        ChannelConfigStore.putValue(app, "com.qihoopay.sdk.daylimit", "DXLT", "7");
        // The second run keeps the changed value 7, so the defaults do not overwrite values
        // already stored.
        pay("6");
        assertEquals("7", prefs("com.qihoopay.sdk.daylimit").getString("DXLT", null));
    }

    /**
     * With no SIM the pay flow ends early, yet the config sync still runs within the call.
     */
    private void payAndSync() {
        sim(null);
        pay("6");
    }

    @Test
    public void configSyncStoresTheServersConfig() throws Exception {
        // A resultCode of 0 marks success; serverConfig, the three priority lists, the per-channel
        // limits and the spConfig entries are the parts stored.
        ConfigServer.serve("{\"resultCode\":0,\"serverConfig\":\"5\",\"ydpPriority\":\"YDYBK:\","
                + "\"ltpPriority\":\"LTYBK:\",\"dxpPriority\":\"DXYBK:DXLT\",\"serverTime\":\"1\","
                + "\"dayLimits\":{\"LTYBK\":\"150\"},\"monthLimits\":{\"LTYBK\":\"250\"},"
                + "\"spConfig\":{\"notice\":\"hi\"}}");
        payAndSync();
        SharedPreferences sdk = prefs("com.qihoopay.sdk");
        // On success the sync time is stored, serverConfig becomes both server_operator_config and
        // channel code 5, spConfig keys land flat in the same preferences, and the config file is
        // removed.
        assertTrue(sdk.getLong("config_last_sync_success_time", 0) > 0);
        assertEquals("5", sdk.getString("server_operator_config", null));
        assertEquals("hi", sdk.getString("notice", null));
        assertEquals("LTYBK:", prefs("com.qihoopay.sdk.chanelpriority").getString("ltpriority", null));
        assertEquals("150", prefs("com.qihoopay.sdk.daylimit").getString("LTYBK", null));
        assertEquals("250", prefs("com.qihoopay.sdk.monthlimit").getString("LTYBK", null));
        assertFalse(ChannelConfigStore.getConfigFile(app).exists());
        assertFalse(SyncStateManager.isRunning());
        assertEquals(5, ChannelConfigStore.getChannelCode(app));
    }

    @Test
    public void failedSyncStoresNothing() throws Exception {
        // A nonzero resultCode stores nothing: the preferences stay empty, the config file stays,
        // and the channel code falls back to ALL_CHANNELS.
        ConfigServer.serve("{\"resultCode\":1,\"serverConfig\":\"5\",\"spConfig\":{\"notice\":\"hi\"}}");
        payAndSync();
        assertTrue(prefs("com.qihoopay.sdk").getAll().isEmpty());
        assertTrue(ChannelConfigStore.getConfigFile(app).exists());
        assertEquals(ChannelConfigStore.ALL_CHANNELS, ChannelConfigStore.getChannelCode(app));

        // With no server the sync fails outright, yet it still clears its running flag and stores
        // nothing.
        ConfigServer.stop();
        SyncStateManager.reset();
        payAndSync();
        assertFalse(SyncStateManager.isRunning());
        assertTrue(prefs("com.qihoopay.sdk").getAll().isEmpty());
    }
}
