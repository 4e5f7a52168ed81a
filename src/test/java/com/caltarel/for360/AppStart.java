package com.caltarel.for360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.qihoo.gamecenter.djsdk.server.ConfigServer;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android and the Unity engine would (README's start command; not named like a
 * test, so plain test runs skip it). Android's part: a phone with a ready SIM of operator
 * -Dsim (default 46001), the config server stand-in, MainActivity launched, every started screen
 * launched and left with back, and the clock run until nothing is due. Unity's part: the calls in
 * -Dcalls, "Method arg ..." separated by ';'. Logs (messages to Unity, stats, notifications) and
 * toasts go to stdout.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class AppStart {
    /** What the config server stand-in sends unless -Dconfig gives other JSON. */
    static final String CONFIG = "{\"resultCode\":0,\"serverConfig\":\"31\",\"ydpPriority\":\"YDYBK:\","
            + "\"ltpPriority\":\"LTWSD:LTYBK:\",\"dxpPriority\":\"DXLT:DXYBK\",\"serverTime\":\"0\","
            + "\"dayLimits\":{\"LTWSD\":\"100\"},\"monthLimits\":{\"LTWSD\":\"300\"},\"spConfig\":{}}";
    private int toastsShown;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ConfigServer.serve(System.getProperty("config", CONFIG));
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator(System.getProperty("sim", "46001"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            Object[] args = new Object[words.length - 1];
            System.arraycopy(words, 1, args, 0, args.length);
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method method = MainActivity.class.getMethod(words[0], types);
            method.invoke(main, args);
            settle(main);
        }
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        printToasts();
        ConfigServer.stop();
    }

    /** Runs what is due, then launches each screen the app started and leaves it with back. */
    private void settle(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        printToasts();
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
                intent = shadowOf(from).getNextStartedActivity()) {
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("screen " + screen.getSimpleName() + " " + intent.getExtras());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            printToasts();
            if (!activity.isFinishing()) {
                System.out.println("back from " + screen.getSimpleName());
                // Back finishes a screen that is not its task's root; Robolectric's onBackPressed
                // shadow would skip the screen's own finish(), so finish() is called as back does.
                activity.finish();
            }
            shadowOf(Looper.getMainLooper()).idle();
            printToasts();
        }
    }

    private void printToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text");
            System.out.println("toast: " + text);
        }
    }
}
