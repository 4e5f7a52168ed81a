package com.qihoo.obfuscate;

import android.content.Context;

/** All three carrier config assets together, for the select-channel route. */
final class ChannelStateStore {
    static boolean matches(Context context, String key, String value) {
        return UnicomChannelStore.matches(context, key, value)
                && CmccChannelStore.matches(context, key, value)
                && CtccChannelStore.matches(context, key, value);
    }
}
