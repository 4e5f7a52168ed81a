package com.qihoo.obfuscate;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

final class DeviceUtils {
    /** A size meant for a 720-pixel-wide screen, scaled to this screen's shorter side. */
    static float scaleSize(Context context, float size) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return size * Math.min(metrics.widthPixels, metrics.heightPixels) / 720F;
    }

    static boolean isAirplaneMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
