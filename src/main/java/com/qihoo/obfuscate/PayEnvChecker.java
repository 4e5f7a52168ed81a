package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether a config sync may start: a network is connected and no sync is running.
 */
final class PayEnvChecker {
    static boolean check(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected() && !SyncStateManager.isRunning();
    }
}
