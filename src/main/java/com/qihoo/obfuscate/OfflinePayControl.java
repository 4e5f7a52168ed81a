package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.djsdk.common.ActivityControlInterface;

/**
 * The pay screen's control for the chosen route; when made it shows the tip view at the bottom
 * of the executor's activity.
 */
final class OfflinePayControl implements ActivityControlInterface {
    OfflinePayControl(OfflinePayExecutor executor, ActivityControlInterface context,
                      String payType, String channel) {
        View tipView = OfflinePayExecutor.createTipView(executor);
        executor.activity.addContentView(tipView, tipView.getLayoutParams());
    }
}
