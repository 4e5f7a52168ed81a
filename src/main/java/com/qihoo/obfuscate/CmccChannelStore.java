/*
 * Tells whether China Mobile's asset has an element named key whose text is value, using the
 * Unicom store's shared XML reader.
 */
package com.qihoo.obfuscate;

import android.content.Context;

/** China Mobile's config asset, mmpay.xml. */
final class CmccChannelStore {
    static boolean matches(Context context, String key, String value) {
        return UnicomChannelStore.assetMatches(context, "mmpay.xml", key, value);
    }
}
