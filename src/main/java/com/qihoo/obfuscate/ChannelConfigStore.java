package com.qihoo.obfuscate;

import android.content.Context;

import java.io.File;

/**
 * The pay module's stored settings: string values in named SharedPreferences, the downloaded
 * config file, and the operator code with one bit per QHSDKUtils.OPERATOR channel.
 */
final class ChannelConfigStore {
    static final String CONFIG_FILE = "offline_pay_config.json";
    /** Every channel bit set: the code while the server has sent none. */
    static final int ALL_CHANNELS = -1;

    static void putValue(Context context, String prefsName, String key, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    static File getConfigFile(Context context) {
        return new File(context.getFilesDir(), CONFIG_FILE);
    }

    static int getChannelCode(Context context) {
        String code = context.getSharedPreferences("com.qihoopay.sdk", Context.MODE_PRIVATE)
                .getString("server_operator_config", null);
        try {
            return code == null ? ALL_CHANNELS : Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return ALL_CHANNELS;
        }
    }
}
