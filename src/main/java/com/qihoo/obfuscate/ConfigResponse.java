package com.qihoo.obfuscate;

import java.util.HashMap;

/**
 * The pay config that the config server sends. The limit and extra-entry maps hold String keys
 * and String values.
 */
final class ConfigResponse {
    int resultCode;
    String serverConfig;
    String ydpPriority;
    String ltpPriority;
    String dxpPriority;
    String serverTime;
    HashMap dayLimits = new HashMap();
    HashMap monthLimits = new HashMap();
    HashMap spConfig = new HashMap();
}
