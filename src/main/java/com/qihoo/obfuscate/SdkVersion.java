package com.qihoo.obfuscate;

final class SdkVersion {
    /** The pay module's version, as the tip view shows it. */
    static String get() {
        return "DJ0.1.5";
    }
}
