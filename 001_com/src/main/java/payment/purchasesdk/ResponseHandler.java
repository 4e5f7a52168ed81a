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
	public final void handleMessage(Message paramMessage) {
		int i = paramMessage.arg1;

		// Cast happens before the switch, so every message's obj must be a PurchaseRequest or
		// null.
		PurchaseRequest orderRequest = (PurchaseRequest) paramMessage.obj;
		switch (paramMessage.what) {
		// Only what == 2 is handled, with arg1 passed on as the result code.
		case 2: 
			PurchaseDispatcher.dispatchResponse(null, purchase.responseHandler, orderRequest, i);
			break;
		default:
			break;
		}
		super.handleMessage(paramMessage);
	}
}
