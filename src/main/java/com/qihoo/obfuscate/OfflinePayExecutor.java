/*
 * Runs the offline carrier-SMS payment entry. run writes default priorities and limits on first
 * use, initializes statistics, starts a config sync when the environment check passes, and ends
 * the Activity in airplane mode. It then tries the UNICOM_SMS, CMCC_SMS and CTCC_SMS routes in
 * that order, each needing a ready SIM with a matching operator code or subscriber ID, the route's
 * config files, an enabled channel code, a productId whose price has limit info, and a matching
 * package name and app key; if none applies it tries the "select_channel" fallback. Many failures
 * show a toast and finish the Activity. Otherwise payType and channel are handed to the Activity
 * as an OfflinePayControl through a reflectively called setActivityControl.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.djsdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.djsdk.common.AppInfo;
import com.qihoo.gamecenter.djsdk.common.ModuleLayer;
import com.qihoo.gamecenter.djsdk.common.QHSDKUtils;
import com.qihoo.stat.QHStatDo;
import com.unicom.dcLoader.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its fields carry state between run's route checks, the channel search and the control object
 * created at the end.
 */
public final class OfflinePayExecutor implements ModuleLayer.ExecutorByUI {
	Intent intent = null;
	/**
	 * Set by run; createTipView dereferences it, so calling that before run throws
	 * NullPointerException.
	 */
	Activity activity = null;

	/**
	 * Every path that reaches the reflection call sets this to "UNICOM_SMS", "CMCC_SMS",
	 * "CTCC_SMS" or "select_channel".
	 */
	private String payType = "";// 渠道支付类型
	/**
	 * Set by the channel search; it stays "" for "select_channel" and for a carrier route whose
	 * channel list is empty.
	 */
	private String channel = "";// 当前选中的渠道
	/**
	 * Set to true only when every channel of the chosen route is over its limit; this makes run
	 * show a limit message and finish.
	 */
	private boolean allChannelsExceeded = false;
	private boolean pullState = false;
	private boolean offlineEnabled = false;
	/**
	 * Replaced by the list from ChannelLimitStore.getChannels when the matching route is chosen.
	 */
	private List unicomChannels = new ArrayList();
	private List cmccChannels = new ArrayList();
	private List ctccChannels = new ArrayList();

	// 构建屏幕底部的话费支付提示视图
	static View createTipView(OfflinePayExecutor executor) {
		// The root is sized from the display's pixel width and height, not from a parent layout.
		Display display = executor.activity.getWindowManager().getDefaultDisplay();
		LinearLayout root = new LinearLayout(executor.activity);
		root.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(), display.getHeight()));
		// The root fills the whole display, and its gravity pins the tip block to its bottom edge.
		root.setGravity(Gravity.BOTTOM);
		LinearLayout content = new LinearLayout(executor.activity);
		content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The tip text sits above the version label.
		content.setOrientation(LinearLayout.VERTICAL);
		TextView tipText = new TextView(executor.activity);
		tipText.setText("使用话费支付，将用您的手机发一条扣费请求短信，短信通讯费由运营商收取");
		tipText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Text size is in dp and follows DeviceUtils scaling rather than raw pixels.
		tipText.setTextColor(Color.WHITE);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils.scaleSize(executor.activity, 13.3F));
		content.addView(tipText);
		TextView versionText = new TextView(executor.activity);
		// The SDK version label is aligned to the bottom right, below the tip text.
		versionText.setText(SdkVersion.get());
		versionText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		versionText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		versionText.setTextColor(Color.WHITE);
		versionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils.scaleSize(executor.activity, 13.3F));
		content.addView(versionText);
		root.addView(content);
		return root;
	}

	@Override
	public final void run(ActivityControlInterface context, int requestCode,
			Intent data) {
		this.intent = data;
		// The ActivityControlInterface must be an Activity; otherwise this cast throws
		// ClassCastException.
		this.activity = (Activity) context;

		// The carrier SDK is initialized before any preference or route work.
		Utils.getInstances().initSDK(activity, 0);

		// The "haveset" flag marks that first-use defaults have been written; later runs keep
		// whatever values the config sync stored.
		boolean haveSet = activity != null ? activity.getSharedPreferences(
				"com.qihoo.sdk.setdefault", Context.MODE_PRIVATE).getBoolean("haveset", false)
				: false;// haveSet 为 false 时需要写入默认配置

		// The flag is committed before the defaults are written. Priorities are colon-separated
		// channel names, and limits are strings per channel, for example YDYBK with a day limit of
		// 200 and a month limit of 1000.
		if (false == haveSet) {
			if (activity != null) {
				activity.getSharedPreferences("com.qihoo.sdk.setdefault",
						Context.MODE_PRIVATE).edit()
						.putBoolean("haveset", true).commit();
			}
			// 第一次使用,设置渠道优先级
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.chanelpriority", "ydpriority", "YDYBK:");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.chanelpriority", "ltpriority",
					"LTWSD:LTYBK:");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.chanelpriority", "dxpriority",
					"DXLT:DXYBK");

			// 第一次使用,设置各渠道日限额和月限额
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.daylimit", "YDYBK", "200");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.monthlimit", "YDYBK", "1000");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.daylimit", "LTYBK", "200");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.monthlimit", "LTYBK", "300");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.daylimit", "LTWSD", "100");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.monthlimit", "LTWSD", "300");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.daylimit", "DXYBK", "50");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.monthlimit", "DXYBK", "100");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.daylimit", "DXLT", "60");
			ChannelConfigStore.putValue(activity,
					"com.qihoopay.sdk.monthlimit", "DXLT", "100");

		} else {
			// Only traces, leaving the stored values as they are.
			DebugLog.trace();
		}

		// 初始化统计模块
		QHStatDo.init(activity.getApplicationContext());
		QHStatDo.set360SdkVersion(SdkVersion.get(), "360dj", "STAT_APP_KEY_PLACEHOLDER");
		QHStatDo.setDebug(false);

		// The callback receives a weak reference so a pending sync does not hold the Activity. On
		// success it overwrites the values written above.
		if (PayEnvChecker.check(activity)) {
			WeakReference<Context> weakActivity = new WeakReference<Context>(activity);
			new ConfigSyncTask(activity, new ConfigSyncCallback(this, weakActivity))
					.execute(new String[0]);
		}

		// This check runs after the sync is started, so the sync still begins even when payment is
		// refused here.
		if (DeviceUtils.isAirplaneMode(activity)) {
			ToastUtil.show(activity, "飞行模式下，无法进行支付");
			activity.finish();
			return;
		}

		Context unicomContext = activity;
		Intent payIntent = intent;
		Map statParams = new HashMap();
		boolean unicomSupported;
		// Without a context or an intent this route is marked unsupported and selection moves on
		// to the next one.
		if ((unicomContext == null) || (payIntent == null)) {
			unicomSupported = false;
		} else {
			TelephonyManager unicomTelephony = (TelephonyManager) unicomContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			int unicomSimState = unicomTelephony.getSimState();
			DebugLog.trace();
			// Without a ready SIM the carrier is never identified and this route is skipped.
			boolean isUnicom = unicomSimState == TelephonyManager.SIM_STATE_READY;// SIM 卡就绪时再判断运营商

			// The SIM operator code must equal one of the listed codes; failing that, the
			// subscriber ID must start with one. For example, a subscriber ID starting with
			// "46006" passes even when the operator code is empty.
			if (isUnicom) {
				String unicomOperator = unicomTelephony.getSimOperator();
				DebugLog.trace();
				if ((!TextUtils.isEmpty(unicomOperator))
						&& ((unicomOperator.equals("46001")) || (unicomOperator.equals("46006")))) {
					isUnicom = true;
				} else {
					// 运营商号不匹配时再按 IMSI 判断是否联通卡
					String unicomSubscriberId = unicomTelephony.getSubscriberId();
					DebugLog.trace();
					if ((!TextUtils.isEmpty(unicomSubscriberId))
							&& ((unicomSubscriberId.startsWith("46001")) || (unicomSubscriberId
									.startsWith("46006")))) {
						isUnicom = true;
					} else {
						isUnicom = false;
					}
				}
			}
			//如果不是联通卡，或`china_unicom.xml`和`wo.xml`文件不存在 -->判断其他运营商
			if ((!isUnicom) || (!(UnicomChannelStore.hasFile(unicomContext,
					"china_unicom.xml")))
					|| (!(UnicomChannelStore.hasFile(unicomContext,
							"wo.xml")))) {
				// A missing config file or an unmatched SIM sends selection on to the CMCC_SMS
				// route.
				unicomSupported = false;
			} else {

				//===============================获取通道支持方法
				int unicomMethodCode = ChannelConfigStore
						.getChannelCode(unicomContext);
				// Either of the two channel codes is enough. If both are disabled the payment ends
				// here with a toast instead of trying the next carrier.
				if ((QHSDKUtils.OPERATOR.CUCC_YBK.available(unicomMethodCode))
						|| (QHSDKUtils.OPERATOR.CUCC_WSD.available(unicomMethodCode))) {
					// A missing productId does not end payment; selection just moves on to the
					// next route.
					String unicomProductId = payIntent.getStringExtra("productId");
					if (TextUtils.isEmpty(unicomProductId)) {
						unicomSupported = false;
					} else {
						//==============================================获取首选渠道
						List unicomChannelList = ChannelLimitStore
								.getChannels(unicomContext, "UNICOM_SMS");
						String unicomFirstChannel;
						// An empty channel list makes "LTYBK" the channel used for the price
						// lookup.
						if ((unicomChannelList != null) && (unicomChannelList.size() == 0))
							unicomFirstChannel = "LTYBK";
						else
							unicomFirstChannel = (String) unicomChannelList.get(0);

						// The price is looked up for the first channel only. Empty limit info ends
						// the payment rather than trying another carrier.
						ProductPriceData unicomPrice = ProductPriceRepo.INSTANCE
								.findProduct(unicomContext,
										unicomProductId,
										unicomFirstChannel);
						//===================================================
						if (TextUtils.isEmpty(unicomPrice.limitInfo)) {
							ToastUtil.show(unicomContext, "暂不支持该额度计费");
							activity.finish();
							return;
						} else if (!(UnicomChannelStore.matches(unicomContext,
								"packagename",
								AppInfo.getPackageName(unicomContext)))) {
							// Both the package name and the app key must match the stored values
							// for this route to be used.
							unicomSupported = false;
						} else {
							unicomSupported = (UnicomChannelStore.matches(unicomContext,
									"appkey",
									AppInfo.getAppKey(unicomContext)));
						}
					}
				} else {
					ToastUtil.show(unicomContext, "联通话费支付暂不可用");
					activity.finish();
					return;
				}
			}
		}

		//===========================如果支持联通计费的通道
		if (unicomSupported) {
			// The channel list is read again here and searched for the first channel within its
			// limits.
			payType = "UNICOM_SMS";//支付通道是联通
			unicomChannels = ChannelLimitStore.getChannels(activity,
					"UNICOM_SMS");
			int unicomIndex = 0;
			// After this loop, channel holds the first channel within its limits, with
			// allChannelsExceeded false. If all are exceeded, channel is the last one and
			// allChannelsExceeded is true. An empty list leaves both unchanged.
			if (unicomChannels.size() != 0) {
				unicomIndex = 0;
				while (unicomIndex < unicomChannels.size()) {
					channel = ((String) unicomChannels.get(unicomIndex));
					boolean unicomChannelExceeded = ChannelLimitStore.isLimitExceeded(activity, channel);
					if (!(unicomChannelExceeded)) {
						allChannelsExceeded = false;
						break;
					}
					allChannelsExceeded = true;
					unicomIndex++;
				}
			}

			//------------所有渠道都满足时提示限额并结束
			if (allChannelsExceeded) {
				// When every channel is exceeded, channel holds the last one, so only that
				// channel's limits are checked. The daily message takes precedence over the
				// monthly one, and if neither is over, the Activity finishes without a message.
				// For example, with two channels both exceeded, the second channel is checked.
				boolean is_day_excess = ChannelLimitStore.isDailyExceeded(activity,
						channel);
				if (is_day_excess) {
					ToastUtil.show(activity, "话费支付金额已超过当日限额");
				} else {
					boolean is_month_excess = ChannelLimitStore
							.isMonthlyExceeded(activity, channel);
					if (is_month_excess) {
						ToastUtil.show(activity, "话费支付金额已超过当月限额");
					}
				}
				activity.finish();
				return;
			}

			//----------显示首选通道, 进行统计-----------
			statParams.put("paytype", payType);
			statParams.put("channel", channel);
			// The dialog-show event records the route and the chosen channel.
			QHStatDo.event("360PaySdk_Offline_pay_dialog_show", statParams);
		} else {
			///=======是移动
			Context cmccContext = activity;
			// The CMCC_SMS route repeats the UNICOM_SMS checks with its own operator codes, config
			// file and channel code.
			TelephonyManager cmccTelephony = (TelephonyManager) cmccContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			int cmccSimState = cmccTelephony.getSimState();
			DebugLog.trace();
			// The same two-step match: four operator codes, then the same four as subscriber ID
			// prefixes.
			boolean isCmcc = cmccSimState == TelephonyManager.SIM_STATE_READY;

			if (isCmcc) {
				String cmccOperator = cmccTelephony.getSimOperator();
				DebugLog.trace();
				if ((!TextUtils.isEmpty(cmccOperator))
						&& ((cmccOperator.equals("46000")) || (cmccOperator.equals("46002")) || (cmccOperator
								.equals("46007")) | (cmccOperator
								.equals("46020")))) {
					isCmcc = true;
				} else {
					String cmccSubscriberId = cmccTelephony.getSubscriberId();
					DebugLog.trace();
					if ((!TextUtils.isEmpty(cmccSubscriberId))
							&& ((cmccSubscriberId.startsWith("46000"))
									|| (cmccSubscriberId.startsWith("46002"))
									|| (cmccSubscriberId.startsWith("46007")) || (cmccSubscriberId
										.startsWith("46020")))) {
						isCmcc = true;
					} else {
						isCmcc = false;
					}
				}
			}

			//----------------------------判断是否支持移动方式支付----------------
			boolean cmccSupported;
			// Only the single file "mmpay.xml" is required for this route, and its presence is
			// checked through UnicomChannelStore.
			if ((!isCmcc) || (!(UnicomChannelStore.hasFile(cmccContext,
					"mmpay.xml")))) {
				cmccSupported = false;
			} else {

				//------------------------------计费通道是否可用----------------
				int cmccMethodCode = ChannelConfigStore.getChannelCode(cmccContext);
				DebugLog.trace();
				// Only CMCC_YBK enables this route. If it is disabled the payment ends here with a
				// toast.
				if (!(QHSDKUtils.OPERATOR.CMCC_YBK.available(cmccMethodCode))) {
					ToastUtil.show(cmccContext, "移动话费支付暂不可用");
					activity.finish();
					return;
				} else {
					String cmccProductId = payIntent.getStringExtra("productId");
					if (TextUtils.isEmpty(cmccProductId)) {
						cmccSupported = false;
					} else {

						//---------------------查询"渠道"----------------------
						List cmccChannelList = ChannelLimitStore
								.getChannels(cmccContext, "CMCC_SMS");//context, payType
						String cmccFirstChannel;
						// An empty channel list makes "YDYBK" the channel used for the price
						// lookup.
						if (cmccChannelList != null && cmccChannelList.size() == 0)
							cmccFirstChannel = "YDYBK";
						else
							cmccFirstChannel = (String) cmccChannelList.get(0);

						ProductPriceData cmccPrice = ProductPriceRepo.INSTANCE
								.findProduct(cmccContext,
										cmccProductId,
										cmccFirstChannel);
						// Empty limit info ends the payment here; it does not fall through to
						// CTCC_SMS.
						if (TextUtils.isEmpty(cmccPrice.limitInfo)) {
							ToastUtil.show(cmccContext, "暂不支持该额度计费");
							activity.finish();
							return;
						} else if (!(CmccChannelStore.matches(cmccContext,
								"packagename",
								AppInfo.getPackageName(cmccContext)))) {
							//---------------------判断包名和`appkey`是否一致----------
							cmccSupported = false;
						} else {
							// The package name and app key are checked through CmccChannelStore
							// for this route.
							cmccSupported = (CmccChannelStore.matches(cmccContext,
									"appkey",
									AppInfo.getAppKey(cmccContext)));
						}
					}
				}
			}

			// Uses the same channel search and limit handling as the UNICOM_SMS route, here with
			// the CMCC_SMS list.
			if (cmccSupported) {
				payType = "CMCC_SMS";
				cmccChannels = ChannelLimitStore.getChannels(activity,
						"CMCC_SMS");
				int cmccIndex = 0;
				if (cmccChannels.size() != 0) {
					cmccIndex = 0;
					while (cmccIndex < cmccChannels.size()) {
						channel = (String) cmccChannels.get(cmccIndex);
						boolean cmccChannelExceeded = ChannelLimitStore.isLimitExceeded(activity,
								channel);
						if (!(cmccChannelExceeded)) {
							allChannelsExceeded = false;
							break;
						}
						allChannelsExceeded = true;
						cmccIndex++;
					}
				}

				//所有渠道都满足时提示限额并结束
				if (allChannelsExceeded) {
					boolean is_day_excess = ChannelLimitStore.isDailyExceeded(
							activity, channel);
					if (is_day_excess) {
						ToastUtil.show(activity, "话费支付金额已超过当日限额");
					} else {
						boolean is_month_excess = ChannelLimitStore
								.isMonthlyExceeded(activity, channel);
						if (is_month_excess) {
							ToastUtil.show(activity, "话费支付金额已超过当月限额");
						}
					}
					activity.finish();
					return;
				}

				//显示首选渠道
				statParams.put("paytype", payType);
				statParams.put("channel", channel);
				QHStatDo.event("360PaySdk_Offline_pay_dialog_show", statParams);

			} else {
				// The CTCC_SMS route is tried only after both earlier routes have been rejected
				// without ending the payment.
				Context ctccContext = activity;
				TelephonyManager ctccTelephony = (TelephonyManager) ctccContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				int ctccSimState = ctccTelephony.getSimState();
				DebugLog.trace();
				boolean isCtcc = ctccSimState == TelephonyManager.SIM_STATE_READY;

				// Two operator codes are matched first, then the same two as subscriber ID
				// prefixes.
				if (isCtcc) {
					String ctccOperator = ctccTelephony.getSimOperator();
					DebugLog.trace();

					//判断是属于电信的范围  不为空  46003 46005
					if ((!TextUtils.isEmpty(ctccOperator))
							&& ((ctccOperator.equals("46003")) || (ctccOperator
									.equals("46005")))) {
						isCtcc = true;
					} else {
						String ctccSubscriberId = ctccTelephony.getSubscriberId();
						DebugLog.trace();
						if ((!TextUtils.isEmpty(ctccSubscriberId))
								&& ((ctccSubscriberId.startsWith("46003")) || (ctccSubscriberId
										.startsWith("46005")))) {
							isCtcc = true;
						} else {
							isCtcc = false;
						}
					}
				}

				boolean ctccSupported;
				// Only "china_telecom.xml" is required for this route.
				if ((!isCtcc)
						|| (!(UnicomChannelStore.hasFile(ctccContext,
								"china_telecom.xml")))) {
					ctccSupported = false;
				} else {
					int ctccMethodCode = ChannelConfigStore
							.getChannelCode(ctccContext);
					DebugLog.trace();
					// The route is available if either CTCC_LT or CTCC_YBK is enabled; only when
					// both are disabled does the payment end.
					if (!(QHSDKUtils.OPERATOR.CTCC_LT
							.available(ctccMethodCode))
							&& !(QHSDKUtils.OPERATOR.CTCC_YBK
									.available(ctccMethodCode))) {
						ToastUtil.show(ctccContext, "电信话费支付暂不可用");
						activity.finish();
						return;
					} else {
						String ctccProductId = payIntent.getStringExtra("productId");
						if (TextUtils.isEmpty(ctccProductId)) {
							ctccSupported = false;
						} else {

							//===============================电信通道
							List ctccChannelList = ChannelLimitStore
									.getChannels(ctccContext,
											"CTCC_SMS");
							String ctccFirstChannel;
							// An empty channel list makes "DXLT" the channel used for the price
							// lookup.
							if (ctccChannelList != null && ctccChannelList.size() == 0)
								ctccFirstChannel = "DXLT";
							else
								ctccFirstChannel = (String) ctccChannelList.get(0);

							ProductPriceData ctccPrice = ProductPriceRepo.INSTANCE
									.findProduct(ctccContext,
											ctccProductId,
											ctccFirstChannel);

							if (TextUtils.isEmpty(ctccPrice.limitInfo)) {
								ToastUtil.show(ctccContext, "暂不支持该额度计费");
								activity.finish();
								return;
							} else if (!(CtccChannelStore.matches(ctccContext,
									"packagename",
									AppInfo.getPackageName(ctccContext)))) {
								// The package name and app key are checked through
								// CtccChannelStore for this route.
								ctccSupported = false;
							} else {
								ctccSupported = (CtccChannelStore.matches(ctccContext,
										"appkey",
										AppInfo.getAppKey(ctccContext)));
							}
						}
					}

				}

				// Uses the same channel search and limit handling as the other carrier routes,
				// here with the CTCC_SMS list.
				if (ctccSupported) {
					payType = "CTCC_SMS";
					ctccChannels = ChannelLimitStore.getChannels(activity,
							"CTCC_SMS");
					int ctccIndex = 0;
					if (ctccChannels.size() != 0) {
						ctccIndex = 0;
						while (ctccIndex < ctccChannels.size()) {
							channel = (String) ctccChannels.get(ctccIndex);
							boolean ctccChannelExceeded = ChannelLimitStore.isLimitExceeded(activity,
									channel);
							if (!(ctccChannelExceeded)) {
								allChannelsExceeded = false;
								break;
							}
							allChannelsExceeded = true;
							ctccIndex++;
						}
					}
					if (allChannelsExceeded) {
						boolean is_day_excess = ChannelLimitStore.isDailyExceeded(
								activity, channel);
						if (is_day_excess) {
							ToastUtil.show(activity, "话费支付金额已超过当日限额");
						} else {
							boolean is_month_excess = ChannelLimitStore
									.isMonthlyExceeded(activity, channel);
							if (is_month_excess) {
								ToastUtil.show(activity, "话费支付金额已超过当月限额");
							}
						}
						activity.finish();
						return;
					}

					statParams.put("paytype", payType);
					statParams.put("channel", channel);
					QHStatDo.event("360PaySdk_Offline_pay_dialog_show", statParams);
				} else {
					// The fallback is reached when no carrier route applies, for example when the
					// SIM is not ready or its operator matches none of the lists.
					Activity selectActivity = activity;
					Intent selectIntent = intent;
					int selectMethodCode = ChannelConfigStore.getChannelCode(selectActivity);
					DebugLog.trace();
					boolean canSelectChannel;
					// Payment ends only when all five channel codes are disabled; any single
					// enabled code lets the checks continue.
					if (!(QHSDKUtils.OPERATOR.CMCC_YBK.available(selectMethodCode))
							&& (!QHSDKUtils.OPERATOR.CUCC_YBK.available(selectMethodCode))
							&& !(QHSDKUtils.OPERATOR.CTCC_LT.available(selectMethodCode))
							&& !(QHSDKUtils.OPERATOR.CTCC_YBK.available(selectMethodCode))
							&& !(QHSDKUtils.OPERATOR.CUCC_WSD.available(selectMethodCode))) {
						//如果所有的计费通道都不可以使用
						ToastUtil.show(selectActivity, "当前通道已关闭，暂不能支付");
						activity.finish();
						canSelectChannel = false;
					} else {
						// All four carrier config files must be present, unlike the carrier
						// routes, which need only their own.
						if (!(UnicomChannelStore.hasFile(selectActivity,
								"china_telecom.xml"))
								|| !(UnicomChannelStore.hasFile(selectActivity,
										"china_unicom.xml"))
								|| !(UnicomChannelStore.hasFile(selectActivity,
										"mmpay.xml"))
								|| !(UnicomChannelStore.hasFile(selectActivity,
										"wo.xml"))) {
							canSelectChannel = false;
						} else {
							String selectProductId = selectIntent.getStringExtra("productId");
							String cpDefine = selectIntent.getStringExtra("cpDefine");
							// cpDefine must be exactly 16 characters, so a 15- or 17-character
							// value makes the fallback unavailable.
							if ((!TextUtils.isEmpty(selectProductId))
									&& (!(TextUtils.isEmpty(cpDefine))) && (cpDefine
										.length() == 16)) {
								if ((TextUtils.isEmpty(cpDefine))
										|| (cpDefine.length() > 32)) {
									DebugLog.trace();
									canSelectChannel = false;
								} else if (!(ChannelStateStore.matches(selectActivity,
										"packagename",
										AppInfo.getPackageName(selectActivity)))) {
									// The package name and then the app key are checked through
									// ChannelStateStore.
									canSelectChannel = false;
								} else {
									canSelectChannel = (ChannelStateStore.matches(selectActivity,
											"appkey",
											AppInfo.getAppKey(selectActivity)));
								}
							} else {
								canSelectChannel = false;
							}
						}
					}

					//如果所有的通道都不支持使用, 直接finish
					if (!canSelectChannel) {
						// Apart from the all-channels-disabled case, this exit shows no toast.
						activity.finish();
						return;
					}

					//检测不到手机卡时无法话费支付
					TelephonyManager selectTelephony = (TelephonyManager) activity
							.getSystemService(Context.TELEPHONY_SERVICE);
					// The SIM check comes after the eligibility checks, so an eligible app without
					// a ready SIM gets a specific message.
					int selectSimState = selectTelephony.getSimState();
					DebugLog.trace();
					if (selectSimState != TelephonyManager.SIM_STATE_READY) {
						ToastUtil.show(activity, "未检测到手机卡，无法进行话费支付");
						activity.finish();
						return;
					}
					// No channel is chosen here, so channel stays "" for the control object.
					payType = "select_channel";
					statParams.put("paytype", payType);
					QHStatDo.event("360PaySdk_Offline_pay_dialog_show", statParams);
					DebugLog.trace();
				}
			}
		}

		//==================通过反射把支付控制对象交给 Activity
		DebugLog.trace();
		// getDeclaredMethod only finds setActivityControl if it is declared on the Activity's own
		// runtime class, not on a superclass. Any reflection failure is printed, and run returns
		// without finishing the Activity.
		try {
			Method setActivityControl = activity
					.getClass()
					.getDeclaredMethod("setActivityControl",
							ActivityControlInterface.class);
			// The control receives the original context together with the payType and channel
			// chosen above.
			setActivityControl.invoke(activity, new OfflinePayControl(this,
					context, payType, channel));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
