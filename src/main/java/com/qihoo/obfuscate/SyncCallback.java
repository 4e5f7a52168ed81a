package com.qihoo.obfuscate;

/**
 * Receives the outcome of a ConfigSyncTask: local code 0 with a ConfigResponse, or a non-zero
 * local code, its message and null.
 */
interface SyncCallback {
    void onConfigSynced(int localErrCode, String localErrMsg, Object resultObj);
}
