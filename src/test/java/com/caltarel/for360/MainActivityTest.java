/*
 * Drives MainActivity under Robolectric and checks what its calls send to Unity, the stat service,
 * the push client and the pay screen, by reading the logs, toasts, notifications and started
 * intents they leave behind. Each test starts from an activity that setup() has created, started
 * and resumed, with the main looper drained. Statics that tests change are put back afterwards.
 * Payment results travel back through a real ContainerActivity built from the intent that
 * MainActivity starts.
 */
package com.caltarel.for360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.qihoo.stat.QHStatDo;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import yys.qmzj.tools.CPUTool;
import yys.qmzj.tools.ConstTools;
import yys.qmzj.tools.ConstValue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() {
        // setup() runs create, start, resume and visible in that order, so any launch work
        // MainActivity does in those callbacks has already run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Tasks posted to the main looper during launch, such as the init toast, run only when the
        // looper is idled; without this the launch assertions would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreStatics() {
        // These statics outlive a single test in the JVM, so they are set back to the values later
        // tests expect: logging on, tag "Unity" and no payment made.
        ConstTools.isShowLog = true;
        ConstTools.strLogTag = "Unity";
        ContainerActivity.paid = false;
    }

    /**
     * Collects just the message texts that ShadowLog captured for one tag, in logging order.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchSendsQualityShowsInitToastAndRecordsStatInit() {
        // The first Unity message after launch must be the quality call, and the whole string has
        // to match, so any extra text fails the check.
        String quality = logs(UnityPlayer.TAG).get(0);
        assertTrue(quality, quality.matches("AndroidObject\\.SetQuality\\((Low|Medium|High)\\)"));
        assertEquals("sdk init success", ShadowToast.getTextOfLatestToast());
        assertEquals("init [com.caltarel.for360]", logs(QHStatDo.TAG).get(0));
        // The launch log line is "ram" followed by the MB figure, so a change of unit also changes
        // this text.
        assertTrue(logs("Unity").contains("ram" + CPUTool.getTotalMemory()));
        assertTrue(JPushInterface.context != null);
    }

    @Test
    public void cpuToolReadsTheSystemInItsUnits() {
        assertTrue(CPUTool.getNumCores() >= Runtime.getRuntime().availableProcessors());
        long ramMb = CPUTool.getTotalMemory();
        // Both bounds are in MB: more than 256 MB and less than 16 × 1024 × 1024 MB.
        assertTrue("MB, not kB: " + ramMb, ramMb > 256 && ramMb < 16L * 1024 * 1024);
        assertTrue(CPUTool.getMaxCpuFreq() >= 0);
    }

    @Test
    public void setLogStateFalseStopsToastsAndLogs() {
        ShadowToast.reset();
        // A value other than a true string is expected to silence both toasts and log lines under
        // the new tag; the later "TRUE" is expected to turn them back on, so case does not matter.
        main.SetLogState("tag", "false");
        ConstTools.ShowMessage("hidden");
        ConstTools.cout("hidden");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(logs("tag").isEmpty());
        main.SetLogState("tag", "TRUE");
        ConstTools.cout("shown");
        assertEquals("shown", logs("tag").get(0));
    }

    /**
     * Shared pay round trip: starts the pay screen for product "6", builds that screen from the
     * very intent, finishes it at once and returns the last Unity message, which carries the pay
     * result.
     */
    private String payAndLeave() {
        main.Pay("6", "gem");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6", intent.getStringExtra("productId"));
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        screen.finish();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> unity = logs(UnityPlayer.TAG);
        return unity.get(unity.size() - 1);
    }

    @Test
    public void payOpensThePayScreenAndReportsItsResultToUnity() {
        // With ContainerActivity.paid false, the result is the failure string and the toast shows
        // error code 1; setting paid to true switches the reported message to the success string.
        assertEquals("AndroidObject.ShowMessage1(" + ConstValue.strPF + ")", payAndLeave());
        assertEquals("Pay Result {\"error_code\":1}", ShadowToast.getTextOfLatestToast());
        ContainerActivity.paid = true;
        assertEquals("AndroidObject.ShowMessage1(" + ConstValue.strPS + ")", payAndLeave());
    }

    @Test
    public void localPushPostsTheNotificationWhenItsDelayHasPassed() {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The delay is a string in milliseconds: with 60000, nothing is posted after 59 idled
        // seconds and the notification appears at the 60th.
        main.localPush("Hi", "Come", "60000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // Every local push is looked up under the fixed id 11111111.
        assertNull(shadowOf(manager).getNotification(11111111));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification posted = shadowOf(manager).getNotification(11111111);
        assertEquals("Hi", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come", posted.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(posted.extras.getString(JPushInterface.EXTRA_EXTRA).contains("\"name\":\"jpush\""));

        // Clearing first makes the next lookup see only the second push.
        manager.cancelAll();
        // A delay that is not a number is expected to post at once, after a plain idle with no
        // clock advance.
        main.localPush("Now", "Come", "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Now", shadowOf(manager).getNotification(11111111).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void statCallsReachTheStatServiceWithParsedValues() {
        main.SaveData();
        main.CountLevelStart("L1");
        main.CountLevelFinish("L1");
        main.CountLevelFail("L2");
        main.CountPay("6", "42", "gem", "60", "user", "3");
        main.CountBuy("sword", "2", "30", "gold");
        main.CountUseItem("potion", "1", "5", "gold");
        List<String> stats = logs(QHStatDo.TAG);
        // Element 0 is the init record from launch and is skipped. The expected list shows how
        // each call is mapped: SaveData records OnExit, a level fail adds "Lost", and CountPay's
        // second and fourth arguments trade places (42 and 60).
        assertEquals("[OnExit [], startLevel [L1], finishLevel [L1], failLevel [L2, Lost], "
                + "pay [6, 60, gem, 42, user, 3], buy [sword, 2, 30, gold], use [potion, 1, 5, gold]]",
                stats.subList(1, stats.size()).toString());
        try {
            // Counts are parsed as numbers, so "two" must surface as a NumberFormatException
            // thrown by the call itself.
            main.CountBuy("sword", "two", "30", "gold");
            fail("a non-numeric count throws");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void pauseAndResumeReachThePushService() {
        // The controller drives the activity lifecycle, and the stub's resumed flag shows whether
        // onPause and onResume were forwarded to the push client.
        controller.pause();
        assertFalse(JPushInterface.resumed);
        controller.resume();
        assertTrue(JPushInterface.resumed);
    }

    @Test
    public void networkAvailabilityFollowsTheConnectivityService() {
        assertTrue(ConstTools.isNetworkAvailable(main));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the service reports is set to disconnected, after which isNetworkAvailable
        // is expected to return false.
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(ConstTools.isNetworkAvailable(main));
    }
}
