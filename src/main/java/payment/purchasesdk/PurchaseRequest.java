package payment.purchasesdk;

import android.os.Handler;

import java.util.HashMap;

/** One order or pay info request, and the listener that gets its result. */
final class PurchaseRequest {
	private final OnSMSPurchaseListener listener;

	PurchaseRequest(OnSMSPurchaseListener listener, HashMap result, Handler handler) {
		this.listener = listener;
	}

	void onBillingFinish(int code, HashMap result) {
		listener.onBillingFinish(code, result);
	}
}
