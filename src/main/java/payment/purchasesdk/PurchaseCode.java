/*
 * Maps each result code to a short description and a longer reason. A code other than the four
 * named ones gets a generic text, and its reason includes the code: 1005 gives "未知原因，错误码1005".
 */
package payment.purchasesdk;

/** 计费结果码 */
public final class PurchaseCode {
	/** 订购成功 */
	public static final int ORDER_OK = 1001;
	/** 订购未支付 */
	public static final int ORDER_UNPAID = 1002;
	/** 未设置APPID或APPKEY */
	public static final int APPINFO_INVALID = 1003;
	/** SIM卡未就绪 */
	public static final int SIM_NOT_READY = 1004;

	static String getDescription(int code) {
		switch (code) {
		case ORDER_OK:
			return "订购成功";
		case ORDER_UNPAID:
			return "订购未支付";
		case APPINFO_INVALID:
			return "应用信息错误";
		case SIM_NOT_READY:
			return "SIM卡不可用";
		default:
			return "未知错误";
		}
	}

	static String getReason(int code) {
		switch (code) {
		case ORDER_OK:
			return "计费服务已确认支付";
		case ORDER_UNPAID:
			return "计费服务未确认支付";
		case APPINFO_INVALID:
			return "请先调用setAppInfo设置APPID和APPKEY";
		case SIM_NOT_READY:
			return "未检测到可用的SIM卡，无法计费";
		default:
			return "未知原因，错误码" + code;
		}
	}
}
