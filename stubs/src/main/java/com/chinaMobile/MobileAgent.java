package com.chinaMobile;

import android.content.Context;
import android.util.Log;

/** Stand-in for China Mobile's statistics agent: records the init. */
public class MobileAgent {
    public static String paycode;
    public static String sdkId;

    public static void init(Context context, String code, String id) {
        paycode = code;
        sdkId = id;
        Log.i("MobileAgent", "init " + code + " " + id);
    }
}
