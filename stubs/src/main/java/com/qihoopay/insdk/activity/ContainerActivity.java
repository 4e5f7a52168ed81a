package com.qihoopay.insdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.djsdk.common.ActivityControlInterface;
import com.qihoo.obfuscate.OfflinePayExecutor;
import com.qihoopay.insdk.matrix.Matrix;

/**
 * Stand-in for 360's pay screen: runs the offline pay module with itself as the host, keeps the
 * control that the module hands it, and when it finishes answers the Matrix callback. No billing
 * happens here, so the answer is unpaid (error_code 1) unless a test sets {@link #paid}.
 */
public class ContainerActivity extends Activity implements ActivityControlInterface {
    /** Set by tests only. */
    public static boolean paid;
    private ActivityControlInterface control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new OfflinePayExecutor().run(this, 0, getIntent());
    }

    public void setActivityControl(ActivityControlInterface control) {
        this.control = control;
    }

    @Override
    public void finish() {
        if (!isFinishing()) {
            Matrix.answer(paid ? 0 : 1);
        }
        super.finish();
    }
}
