/*
 * Exposes the SMS billing entry points through a single lazily created instance. Its constructor
 * starts a background looper thread, builds a ResponseHandler on that looper and gives the handler
 * to the TaskExecutor. Both getPayInfo and order validate their arguments, write the call's
 * settings through static SdkConfig setters and check the environment with PurchaseDispatcher.
 * When that check returns 0 they pass a PurchaseRequest to the executor; otherwise the error code
 * goes to the listener or the request. setAppInfo stores the trimmed app id and key.
 */
package payment.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.chinaMobile.MobileAgent;

import mm.yp.purchasesdk.common.SdkConfig;
import mm.yp.purchasesdk.common.SdkLogger;
import mm.yp.purchasesdk.sms.SMSReceiver;

/**
 * 移动支付入口类
 */
public class YPPurchase {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static YPPurchase instance; // 单例实例
	public static final String TAG = YPPurchase.class.getSimpleName();
	private SMSReceiver smsReceiver = null;
	private TaskExecutor taskExecutor = new TaskExecutor("purchase-task");

	private HandlerThread responseThread = new HandlerThread("Response-thread");
	/**
	 * Package-private so ResponseHandler can read it and pass it to dispatchResponse; it is also
	 * placed into each PurchaseRequest.
	 */
	Handler responseHandler;

	private YPPurchase() {
		// The thread has to be started before getLooper, so that a looper exists when the handler
		// is built on it.
		responseThread.start();
		responseHandler = new ResponseHandler(this, responseThread.getLooper());
		taskExecutor.setResponseHandler(responseHandler);
		SdkLogger.init();
	}

	/** 获取错误码描述 */
	public static String getDescription(int code) {
		return PurchaseCode.getDescription(code);
	}

	/** 获取单例实例 */
	public static YPPurchase getInstance() {
		// The first call runs the constructor, which also starts the response thread.
		if (instance == null) {
			instance = new YPPurchase();
		}
		return instance;
	}

	/** 获取错误码原因 */
	public static String getReason(int code) {
		return PurchaseCode.getReason(code);
	}

	/**
	 * 获取计费提示信息
	 * 
	 * @param paramContext 调用此sdk的activity
	 * @param paycode 计费点
	 * @param paramOnPurchaseListener 计费结果回调监听器
	 * @return 计费信息；检查未通过时为null
	 */
	public PayInfo getPayInfo(Context paramContext, String paycode, OnSMSPurchaseListener paramOnPurchaseListener)
			throws Exception {
		PayInfo obj = null;
		SdkLogger.log(TAG, "enter order ");

		// Argument errors are thrown to the caller; the listener only hears about a failed
		// environment check.
		if ((paramContext == null) || (!(paramContext instanceof Activity))) {
			throw new Exception("Context Object is null or Context Object is not instance of Activity");
		}
		if (paramOnPurchaseListener == null) {
			throw new Exception("OnPurchaseListener Object is null");
		}
		if ((paycode == null) || (paycode.trim().length() == 0)) {
			throw new Exception("Paycode is null");
		}
		SdkLogger.log(TAG, "enter order 1");

		// Set before the request is built and before the environment check, so the SDK config
		// holds this call's context and paycode.
		SdkConfig.setContext(paramContext);
		SdkConfig.setPaycode(paycode);
		int code = 0;

		PurchaseRequest orderRequest = (new PurchaseRequest(paramOnPurchaseListener, null, responseHandler));

		// The receiver is created once and reused by later calls on this instance.
		if (this.smsReceiver == null)
			smsReceiver = new SMSReceiver();

		// 返回码非0时无法继续计费
		if ((code = PurchaseDispatcher.checkEnvironment(paramContext)) != 0) {
			paramOnPurchaseListener.onBillingFinish(code, null);
		} else {
			obj = this.taskExecutor.requestPayInfo(orderRequest);
		}
		return obj;
	}

	/**
	 * 计费主方法
	 * 
	 * @param paramContext 调用此sdk的activity
	 * @param paycode 计费点
	 * @param paramOnPurchaseListener 计费结果回调监听器
	 * @param jPaySdkId SDK标识，同时传给MobileAgent
	 * @param userdata 自定义字段，长度不应当超过16字节
	 */
	public void order(Context paramContext, String paycode, OnSMSPurchaseListener paramOnPurchaseListener,
			String jPaySdkId, String userdata) throws Exception {
		SdkLogger.log(TAG, "enter order ");
		if ((paramContext == null) || (!(paramContext instanceof Activity))) {
			throw new Exception("Context Object is null or Context Object is not instance of Activity");
		}
		if (paramOnPurchaseListener == null) {
			throw new Exception("OnPurchaseListener Object is null");
		}
		if ((paycode == null) || (paycode.trim().length() == 0)) {
			throw new Exception("Paycode is null");
		}
		// Length is tested after trimming, so 16 characters pass and 17 are rejected. A null
		// userdata is allowed and is stored as an empty string below.
		if (userdata != null && userdata.trim().length() > 16) {
			throw new Exception("UserData Error! UserData's length must be greater than 16."
					+ "You have input " + userdata.length() + " bytes");
		}
		if (userdata == null) {
			SdkConfig.setUserData("");
		} else {
			SdkConfig.setUserData(userdata);
		}
		// A null id is stored as an empty string, but MobileAgent.init below gets the original
		// jPaySdkId, which may still be null.
		if (jPaySdkId == null) {
			SdkConfig.setSdkId("");
		} else {
			SdkConfig.setSdkId(jPaySdkId);
		}
		SdkLogger.log(TAG, "enter order 1");

		SdkConfig.setContext(paramContext);
		SdkConfig.setPaycode(paycode);
		int code = 0;

		// order sets pay mode 1 and UI mode 2 on every call; getPayInfo sets neither.
		SdkConfig.setPayMode(1);
		SdkConfig.uiMode = 2;
		PurchaseRequest orderRequest = (new PurchaseRequest(paramOnPurchaseListener, null, responseHandler));

		if (this.smsReceiver == null)
			smsReceiver = new SMSReceiver();

		// 返回码非0时无法继续计费
		if ((code = PurchaseDispatcher.checkEnvironment(paramContext)) != 0) {
			// Unlike getPayInfo, the failure code is reported through the request rather than
			// straight to the listener.
			orderRequest.onBillingFinish(code, null);
		} else {
			// MobileAgent is initialised only after the environment check passes, and before the
			// order is submitted.
			MobileAgent.init(paramContext, paycode, jPaySdkId);
			this.taskExecutor.submitOrder(orderRequest);
		}
	}

	/**
	 * 设置APPID,APPKEY
	 * 
	 * @param appId app id
	 * @param appKey app key
	 * @throws Exception app参数错误
	 */
	public void setAppInfo(String appId, String appKey) throws Exception {
		// Whitespace-only values are rejected, and the trimmed forms are what get stored.
		if ((appId == null) || (appKey == null) || (appId.trim().length() == 0)
				|| (appKey.trim().length() == 0)) {
			throw new Exception("invalid app parameter, pls check it");
		}
		// Logger init runs here as well as in the constructor.
		SdkLogger.init();
		SdkConfig.setAppInfo(appId.trim(), appKey.trim());
	}
}
