package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.djsdk.common.IDispatcherCallback;

/**
 * Stand-in for 360's pay and sign-in service: init answers at once that it is done;
 * invokeActivity keeps the callback, which the pay screen answers, and starts the screen.
 */
public class Matrix {
    private static IDispatcherCallback payCallback;

    public static void init(Activity activity, boolean landscape, IDispatcherCallback callback) {
        callback.onFinished("{\"error_code\":0,\"content\":\"init done\"}");
    }

    public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
        payCallback = callback;
        activity.startActivity(intent);
    }

    /** Answers the kept callback once with the given pay result. */
    public static void answer(int errorCode) {
        IDispatcherCallback callback = payCallback;
        payCallback = null;
        if (callback != null) {
            callback.onFinished("{\"error_code\":" + errorCode + "}");
        }
    }
}
