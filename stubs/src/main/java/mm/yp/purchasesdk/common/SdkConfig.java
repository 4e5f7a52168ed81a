/*
 * Settings sit in static fields, each set replacing the last; context, SDK id and pay mode have no
 * getter.
 */
package mm.yp.purchasesdk.common;

import android.content.Context;

/** Stand-in for China Mobile's SDK settings: keeps what the order library sets. */
public class SdkConfig {
    public static int uiMode;
    private static Context context;
    private static String paycode;
    private static String userData;
    private static String sdkId;
    private static int payMode;
    private static String appId;
    private static String appKey;

    public static void setContext(Context value) {
        context = value;
    }

    public static void setPaycode(String value) {
        paycode = value;
    }

    public static void setUserData(String value) {
        userData = value;
    }

    public static void setSdkId(String value) {
        sdkId = value;
    }

    public static void setPayMode(int value) {
        payMode = value;
    }

    public static void setAppInfo(String id, String key) {
        appId = id;
        appKey = key;
    }

    public static String getPaycode() {
        return paycode;
    }

    public static String getUserData() {
        return userData;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }
}
