package mm.yp.purchasesdk.common;

import android.util.Log;

/** Stand-in for China Mobile's SDK logger: writes to the Android log. */
public class SdkLogger {
    private static boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static void log(String tag, String message) {
        if (initialized) {
            Log.d(tag, message);
        }
    }
}
