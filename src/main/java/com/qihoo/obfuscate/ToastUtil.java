/*
 * Shows text briefly as a toast over the given context.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.widget.Toast;

final class ToastUtil {
    static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
