package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine: a message to a game object is delivered by logging it as
 * {@code object.method(arg)} under the tag "UnityPlayer".
 */
public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i(TAG, obj + "." + method + "(" + arg + ")");
    }
}
