package com.qihoo.gamecenter.djsdk.common;

/** Stand-in for 360's SDK callback: receives the answer of a call as JSON text. */
public interface IDispatcherCallback {
    void onFinished(String data);
}
