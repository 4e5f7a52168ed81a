/*
 * Receives messages on the given looper and, for what code 2, hands the PurchaseRequest in obj and
 * the result code in arg1 to PurchaseDispatcher.dispatchResponse.
 */
package payment.purchasesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResponseHandler extends Handler {
	private YPPurchase purchase;

	ResponseHandler(YPPurchase purchase, Looper looper) {
		super(looper);
		this.purchase = purchase;
	}

	@Override
	public final void handleMessage(Message msg) {
		int code = msg.arg1;

		PurchaseRequest orderRequest = (PurchaseRequest) msg.obj;
		switch (msg.what) {
		case 2: 
			PurchaseDispatcher.dispatchResponse(null, purchase.responseHandler, orderRequest, code);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
