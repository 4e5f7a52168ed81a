package payment.purchasesdk;

import java.util.HashMap;

/** 计费结果回调 */
public interface OnSMSPurchaseListener {
	/**
	 * @param code 结果码，见 PurchaseCode
	 * @param result 计费结果信息，可能为null
	 */
	void onBillingFinish(int code, HashMap result);
}
