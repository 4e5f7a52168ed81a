package com.qihoo.obfuscate;

/**
 * Whether a config sync is running in this process.
 */
final class SyncStateManager {
    private static volatile boolean running;

    static boolean isRunning() {
        return running;
    }

    static void markRunning() {
        running = true;
    }

    static void reset() {
        running = false;
    }
}
