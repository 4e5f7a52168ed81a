/*
 * Holds a pay code and its app id. Only code in this package can create one, because the
 * constructor is package-private.
 */
package payment.purchasesdk;

/** 计费信息：计费点与其所属应用 */
public class PayInfo {
	public final String paycode;
	public final String appId;

	PayInfo(String paycode, String appId) {
		this.paycode = paycode;
		this.appId = appId;
	}
}
