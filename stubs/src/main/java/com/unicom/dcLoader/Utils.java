package com.unicom.dcLoader;

import android.app.Activity;
import android.util.Log;

/** Stand-in for Unicom's pay loader: records that the SDK was initialised, and for which screen. */
public class Utils {
    private static final Utils INSTANCE = new Utils();
    public Activity activity;
    public int mode;

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        Log.i("dcLoader", "initSDK " + activity.getClass().getName() + " " + mode);
    }
}
