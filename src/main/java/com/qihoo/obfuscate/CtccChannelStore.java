/*
 * Tells whether China Telecom's asset has an element named key whose text is value, using the
 * Unicom store's shared XML reader.
 */
package com.qihoo.obfuscate;

import android.content.Context;

/** China Telecom's config asset, china_telecom.xml. */
final class CtccChannelStore {
    static boolean matches(Context context, String key, String value) {
        return UnicomChannelStore.assetMatches(context, "china_telecom.xml", key, value);
    }
}
