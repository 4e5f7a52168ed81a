/*
 * Runs one carrier-billed payment: sendSMS reads order fields from a map, rejects a repeat within
 * 10 seconds of a stored time and a non-numeric amount, then branches on SshellPayment.simType.
 * Types 0 and 1 fetch carrier pay data, register SMSReceiver for the send broadcast, text a
 * message built from that data and start a 20-second timeout task. Type 2 passes the order to
 * YPPurchase with an IAPListener on handler. Each failure goes to the listener as a numeric code
 * and message and ends the call. The receiver, timeout tasks and handler all get this instance and
 * share the fields sendSMS sets.
 */
package com.lannolix.minismspay;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.unicom.smspurchase.PurSecurityIF;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import payment.purchasesdk.YPPurchase;

public class SMSInfo
{
	protected static final String S_CONTEXT = "DC";
	protected static final String SMS_NUM = "10655560";
	protected static final String PAY_TIME_LONG = "pau_time_long";
	protected static final int MAX_MONEY = 300;
	protected static final String ACTION_SMS_SEND = "lab.example.sms.send";
	protected static final String ACTION_SMS_DELIVERY = "lab.example.sms.delivery";
	Timer timer;
	TimerTask timerTask;
	Context context;
	SshellPayListener listener;
	boolean sendStarted = false;
	/**
	 * Cleared just before each timeout timer is scheduled.
	 */
	boolean smsResponded = false;
	
	/**
	 * Holds the amount parsed by the latest sendSMS that got past parsing.
	 */
	int money = 0;
	
	SMSReceiver smsReceiver;
	
	/**
	 * Receives this instance; the type 2 branch passes it to IAPListener.
	 */
	Handler handler = new PaymentHandler(this);

	/**
	 * Returns the package of the top activity in the most recent running task; get(0) needs at
	 * least one task in the list.
	 */
	protected static String getPackage(Context context) 
	{ 
       ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
       List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1); 
       ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0); 
       return runningTaskInfo.topActivity.getPackageName();
   		
    }
	protected void sendSMS(final Context context, final Map orderinfo, final SshellPayListener listener)
	{
		this.context = context;
		this.listener = listener;
		TelephonyManager teleMan = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = teleMan.getSimOperator();
		// String.valueOf turns a missing key into the text "null", so these strings are never
		// null; a missing channelId becomes "null".
		String cporderid = String.valueOf(orderinfo.get("customorderno"));
		String paycode = String.valueOf(orderinfo.get("productId"));
		String channelid = String.valueOf(orderinfo.get("channelId"));
		String appid = String.valueOf(orderinfo.get("appKey"));
		String price = String.valueOf(orderinfo.get("money"));
		
		// With pay_type 1, channels 100000 and 100001 are both sent as 100002.
		if ( SshellPayment.pay_type == 1 )
		{
			if (("100000").equals(channelid) || ("100001").equals(channelid))
			{
				channelid = "100002";
			}
		}
		
		long tCurrentTime = System.currentTimeMillis();
		long tPrevTime = ResourceTool.getLongShareData(this.context, PAY_TIME_LONG);

		 
		// Example: a payment stored 4000 ms ago gives code 118 and stops; if the stored time is
		// later than now, the check is skipped.
		if (tCurrentTime > tPrevTime && (tCurrentTime - tPrevTime) < 10000)
		{			
			listener.onPaymentResponse(118, "支付操作频繁，请稍后再试");
			return;
		}
		
		try{			
			// "6" gives 6, while "6.00" or empty text throws and gives code 113.
			money = Integer.valueOf(price);
		}catch(NumberFormatException ex){
			ex.printStackTrace();
			listener.onPaymentResponse(113, "支付金额错误");
			return;
		}
		
		// A null operator code ends with 108 before any branch.
		if (simOperator != null) 
		{
			if (SshellPayment.simType == 0) 
			{
				//----------------------获取联通支付信息-------------------
								
				String loadData = "unicom";
				
				String prevres = ResourceTool.getShareData(context, "pay_list");
				// The cached pay_list text and the price go in with the carrier name; a null map
				// gives 117.
				Map outpayinfo = PurSecurityIF.gettelecomXmlStringLoad(context,price, prevres, loadData);
				if (outpayinfo == null){
					listener.onPaymentResponse(117, "获取支付信息错误");
					return;
				}

				smsReceiver = new SMSReceiver(this);
				// Priority 1000 and the SEND_SMS permission requirement mean only broadcasters
				// holding that permission reach the receiver, which is registered before sending
				// so the send-status broadcast is not missed.
				IntentFilter iFilter = new IntentFilter(ACTION_SMS_SEND);
				iFilter.setPriority(1000);
				context.registerReceiver(smsReceiver, iFilter, android.Manifest.permission.SEND_SMS, null);
					
				SmsManager smsManager = SmsManager.getDefault();
				
				Intent sentIntent = new Intent(ACTION_SMS_SEND);
				// setPackage keeps the send-status broadcast inside this app.
				sentIntent.setPackage(context.getPackageName());
				PendingIntent sentPI = PendingIntent.getBroadcast(context,0, sentIntent, 0);
				
				Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
				PendingIntent deliveryPI = PendingIntent.getBroadcast(context, 0, deliveryIntent, 0);
				
				String subimsi = ResourceTool.getSubscriberId(context);
				
				// A non-empty subscriber id replaces the operator code in the message text.
				if("".equals(subimsi) == false){
					simOperator = subimsi;
				}
				
				String deviceid = ResourceTool.getDeviceId(context);
				Date date = new Date();				
				
				String msgContent = null;
				
				//未传入订单号时生成订单号
				if ( "".equals(cporderid) )				
				{
					String callbackurl = PurSecurityIF.getCustomOrderNumber(paycode);
					String smsvercode = PurSecurityIF.miniSmsVerCode(appid, String.valueOf(outpayinfo.get("unicom_smsnum")), channelid, callbackurl, paycode);		
					// "".endsWith(x) is true only when x is empty, so an empty generated order
					// number gives 117.
					if ( "".endsWith(callbackurl) )
					{
						listener.onPaymentResponse(117, "获取支付信息错误");
						return;
					}					
					// Layout: carrier prefix, paycode, check code, channel, then operator, device
					// id and order number, each after a "*".
					msgContent = String.valueOf(outpayinfo.get("unicom_smsmsg")) + paycode + smsvercode + channelid + "*"+ simOperator + "*" +deviceid +"*" + callbackurl;
				}
				else
				{
					String smsvercode = PurSecurityIF.miniSmsVerCode(appid, String.valueOf(outpayinfo.get("unicom_smsnum")), channelid, cporderid, paycode);		
					msgContent = String.valueOf(outpayinfo.get("unicom_smsmsg")) + paycode + smsvercode + channelid + "*"+ simOperator + "*" +deviceid +"*" + cporderid;
				}
							
				try {	
					
					// A send exception gives 133 and returns before any timer starts.
					smsManager.sendTextMessage(String.valueOf(outpayinfo.get("unicom_smsnum")), null, msgContent, sentPI, deliveryPI);	
											
				} catch (Exception e) {
					e.printStackTrace();
					listener.onPaymentResponse(133, "授权失败");
					return;
				} 
								
				// The flag is reset before the 20000 ms timeout is scheduled on a new Timer.
				smsResponded = false;
				timer = new Timer();
				timerTask = new  UnicomTimeoutTask(this);
				timer.schedule(timerTask, 20000);				
			} 
			else if(SshellPayment.simType == 1) 
			{
				//----------------------获取电信支付信息-------------------
				
				String loadData = "telecom";
				
				String prevres = ResourceTool.getShareData(context, "pay_list");
				Map outpayinfo = PurSecurityIF.gettelecomXmlStringLoad(context,price, prevres, loadData);
				if (outpayinfo == null){
					listener.onPaymentResponse(117, "获取支付信息错误");
					return;
				}

				smsReceiver = new SMSReceiver(this);
				IntentFilter iFilter = new IntentFilter(ACTION_SMS_SEND);
				iFilter.setPriority(1000);
				context.registerReceiver(smsReceiver, iFilter, android.Manifest.permission.SEND_SMS, null);
					
				Intent sentIntent = new Intent(ACTION_SMS_SEND);
				sentIntent.setPackage(context.getPackageName());
				PendingIntent sentPI = PendingIntent.getBroadcast(context,0, sentIntent, 0);
				
				Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
				PendingIntent deliveryPI = PendingIntent.getBroadcast(context, 0, deliveryIntent, 0);
				
				SmsManager smsManager = SmsManager.getDefault();
							
				// Layout: carrier prefix, "1", paycode, channel, then text from
				// getMiniTelSmsContext; the order number appears only through that call.
				String msgContent = String.valueOf(outpayinfo.get("tele_smsmsg")) + "1" + paycode + channelid + PurSecurityIF.getMiniTelSmsContext(appid,paycode,cporderid) ;
																		
				try {						
					smsManager.sendTextMessage(String.valueOf(outpayinfo.get("tele_smsnum")), null, msgContent, sentPI, deliveryPI);
											
				} catch (Exception e) {
					e.printStackTrace();
					listener.onPaymentResponse(133, "授权失败");
					return;
				} 
								
				smsResponded = false;
				timer = new Timer();
				timerTask = new  TelecomTimeoutTask(this);
				timer.schedule(timerTask, 20000);								
				
			}
			else if(SshellPayment.simType == 2)
			{
				IAPListener mListener = new IAPListener(handler);
				YPPurchase mPurchase = YPPurchase.getInstance();
				// Order numbers up to 16 characters go to YPPurchase; longer ones are sent as
				// null.
				if (cporderid != null && cporderid.length() <= 16){
					String customid = channelid;
					// Only the last three characters are used, so "100002" becomes "002"; shorter
					// channels pass unchanged.
					if ( channelid.length() > 3 )
					{
						customid = channelid.substring(channelid.length()-3, channelid.length());
					}
					try {
						mPurchase.order(this.context, paycode, mListener, customid, cporderid);
					} catch (Exception e) {
						e.printStackTrace();
						listener.onPaymentResponse(133, "授权失败");
					}
				} else {
					String customid = channelid;
					if ( channelid.length() > 3 )
					{
						customid = channelid.substring(channelid.length()-3, channelid.length());
					}
					try {
						mPurchase.order(this.context, paycode, mListener,customid, null);
					} catch (Exception e) {
						e.printStackTrace();
						listener.onPaymentResponse(133, "授权失败");
					}
				}
				
			} 
			else
			{
				// A simType other than 0, 1 or 2 gives code 108.
				listener.onPaymentResponse(108, "获取运营商失败");
			}
		} 
		else 
		{
			listener.onPaymentResponse(108, "获取运营商失败");
		}
	}
	
}
