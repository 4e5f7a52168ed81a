/*
 * Each instance starts a HandlerThread of its own. submitOrder reads the app id, pay code and user
 * data on the caller's thread, charges on the worker, then sends message what 2 with the code as
 * arg1 and the request as obj. setResponseHandler must be called before an order completes.
 */
package payment.purchasesdk;

import android.os.Handler;
import android.os.HandlerThread;

import mm.yp.purchasesdk.billing.BillingService;
import mm.yp.purchasesdk.common.SdkConfig;

/** Places orders on a worker thread of its own and posts their codes to the response handler. */
final class TaskExecutor {
	private final Handler worker;
	private Handler responseHandler;

	TaskExecutor(String name) {
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		worker = new Handler(thread.getLooper());
	}

	void setResponseHandler(Handler handler) {
		responseHandler = handler;
	}

	void submitOrder(final PurchaseRequest request) {
		// Read before posting, so the order uses the config as it stood at submit time.
		final String appId = SdkConfig.getAppId();
		final String paycode = SdkConfig.getPaycode();
		final String userData = SdkConfig.getUserData();
		worker.post(new Runnable() {
			@Override
			public void run() {
				int code = BillingService.charge(appId, paycode, userData) ? PurchaseCode.ORDER_OK
						: PurchaseCode.ORDER_UNPAID;
				responseHandler.obtainMessage(2, code, 0, request).sendToTarget();
			}
		});
	}

	PayInfo requestPayInfo(PurchaseRequest request) {
		// Answers at once on the caller's thread without using the worker; the request is not
		// used.
		return new PayInfo(SdkConfig.getPaycode(), SdkConfig.getAppId());
	}
}
