package com.qihoo.obfuscate;

import android.util.Log;

final class DebugLog {
    /** Logs the method that called it, with its line. */
    static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d("DebugLog", caller.getClassName() + "." + caller.getMethodName() + ":"
                + caller.getLineNumber());
    }
}
