/*
 * Here init only keeps the application context, and onResume and onPause only flip a flag, where
 * the real client starts its push service and reports sessions; local notifications are posted
 * directly through NotificationManager.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Calendar;
import java.util.Set;

/**
 * Stand-in for the push service's client. A local notification is posted through
 * NotificationManager on the main looper when its broadcast time comes; inside the silence
 * window it is posted without sound or vibration. The other calls keep what they are given.
 */
public class JPushInterface {
    public static final String TAG = "JPush";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final String CHANNEL_ID = "jpush_local";

    public static boolean debugMode;
    public static Context context;
    public static boolean resumed;
    public static Set<Integer> pushDays;
    public static int pushStartHour;
    public static int pushEndHour;
    private static int silenceStart = -1;
    private static int silenceEnd = -1;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setSilenceTime(Context ctx, int startHour, int startMinute, int endHour, int endMinute) {
        silenceStart = startHour * 60 + startMinute;
        silenceEnd = endHour * 60 + endMinute;
    }

    public static void setPushTime(Context ctx, Set<Integer> days, int startHour, int endHour) {
        pushDays = days;
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    public static void onResume(Context ctx) {
        resumed = true;
    }

    public static void onPause(Context ctx) {
        resumed = false;
    }

    public static void addLocalNotification(final Context ctx, final JPushLocalNotification local) {
        long delay = Math.max(0, local.getBroadcastTime() - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                post(ctx, local);
            }
        }, delay);
    }

    static boolean inSilence(long now) {
        if (silenceStart < 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (silenceStart <= silenceEnd) {
            return minute >= silenceStart && minute < silenceEnd;
        }
        return minute >= silenceStart || minute < silenceEnd;
    }

    private static void post(Context ctx, JPushLocalNotification local) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(ctx, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(ctx);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(local.getTitle())
                .setContentText(local.getContent())
                .getExtras().putString(EXTRA_EXTRA, local.getExtras());
        boolean silent = inSilence(System.currentTimeMillis());
        if (!silent) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        manager.notify((int) local.getNotificationId(), builder.build());
        Log.i(TAG, "notification " + local.getNotificationId() + " " + local.getTitle() + ": "
                + local.getContent() + " " + local.getExtras() + (silent ? " (silent)" : ""));
    }
}
