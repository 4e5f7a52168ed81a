package payment.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;

import mm.yp.purchasesdk.common.SdkConfig;

final class PurchaseDispatcher {
	/** 0 when an order can be placed, else the code of what is missing. */
	static int checkEnvironment(Context context) {
		if (TextUtils.isEmpty(SdkConfig.getAppId()) || TextUtils.isEmpty(SdkConfig.getAppKey())) {
			return PurchaseCode.APPINFO_INVALID;
		}
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return PurchaseCode.SIM_NOT_READY;
		}
		return 0;
	}

	/** Gives the result to the request's listener on the handler's thread. */
	static void dispatchResponse(final HashMap result, Handler handler, final PurchaseRequest request,
			final int code) {
		if (request == null) {
			return;
		}
		if (handler == null || handler.getLooper() == Looper.myLooper()) {
			request.onBillingFinish(code, result);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					request.onBillingFinish(code, result);
				}
			});
		}
	}
}
