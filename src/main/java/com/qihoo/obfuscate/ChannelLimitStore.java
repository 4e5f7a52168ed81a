package com.qihoo.obfuscate;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel priorities and limits. The stored day and month limits are what a channel may still
 * take; a channel whose limit is 0 or less is exceeded, one with none stored is not.
 */
final class ChannelLimitStore {
    static List getChannels(Context context, String payType) {
        String key;
        if ("UNICOM_SMS".equals(payType)) {
            key = "ltpriority";
        } else if ("CMCC_SMS".equals(payType)) {
            key = "ydpriority";
        } else if ("CTCC_SMS".equals(payType)) {
            key = "dxpriority";
        } else {
            return new ArrayList();
        }
        String priority = context.getSharedPreferences("com.qihoopay.sdk.chanelpriority",
                Context.MODE_PRIVATE).getString(key, "");
        List channels = new ArrayList();
        for (String channel : priority.split(":")) {
            if (channel.length() != 0) {
                channels.add(channel);
            }
        }
        return channels;
    }

    static boolean isDailyExceeded(Context context, String channel) {
        return isExceeded(context, "com.qihoopay.sdk.daylimit", channel);
    }

    static boolean isMonthlyExceeded(Context context, String channel) {
        return isExceeded(context, "com.qihoopay.sdk.monthlimit", channel);
    }

    /** True when the channel's day or month limit is exceeded, so the scan skips it. */
    static boolean isLimitExceeded(Context context, String channel) {
        return isDailyExceeded(context, channel) || isMonthlyExceeded(context, channel);
    }

    private static boolean isExceeded(Context context, String prefsName, String channel) {
        String limit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getString(channel, null);
        try {
            return limit != null && Integer.parseInt(limit.trim()) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
