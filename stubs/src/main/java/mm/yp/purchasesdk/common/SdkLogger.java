package mm.yp.purchasesdk.common;

import android.util.Log;

/** Stand-in for China Mobile's SDK logger: writes to the Android log. */
public class SdkLogger {
    public static void init() {
        Log.d("SdkLogger", "init");
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
