/*
 * Each public method passes its own name and its arguments in order to record, which writes one
 * info line, such as "startLevel [1]" for startLevel("1"), and keeps nothing.
 */
package com.qihoo.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for 360's statistics service: each call logs its record, the name and its values,
 * under the tag "QHStat".
 */
public class QHStatDo {
    public static final String TAG = "QHStat";

    private static void record(String name, Object... values) {
        Log.i(TAG, name + " " + Arrays.toString(values));
    }

    public static void init(Context context) {
        record("init", context.getPackageName());
    }

    public static void set360SdkVersion(String version, String channel, String appKey) {
        record("set360SdkVersion", version, channel, appKey);
    }

    public static void setDebug(boolean debug) {
        record("setDebug", debug);
    }

    public static void OnExit() {
        record("OnExit");
    }

    public static void startLevel(String level) {
        record("startLevel", level);
    }

    public static void finishLevel(String level) {
        record("finishLevel", level);
    }

    public static void failLevel(String level, String reason) {
        record("failLevel", level, reason);
    }

    public static void pay(int price, int amount, String name, int billNo, String user, String userLevel) {
        record("pay", price, amount, name, billNo, user, userLevel);
    }

    public static void buy(String item, int count, int coin, String coinType) {
        record("buy", item, count, coin, coinType);
    }

    public static void use(String item, int count, int coin, String coinType) {
        record("use", item, count, coin, coinType);
    }

    public static void event(String name, Map params) {
        record("event", name, params);
    }
}
