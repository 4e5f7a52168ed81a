package com.qihoo.gamecenter.djsdk.common;

import android.content.Intent;

/** Stand-in for 360's SDK module layer: the type of a module that a pay screen runs. */
public class ModuleLayer {
    public interface ExecutorByUI {
        void run(ActivityControlInterface control, int requestCode, Intent data);
    }
}
