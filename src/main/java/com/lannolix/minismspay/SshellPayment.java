package com.lannolix.minismspay;

import android.content.Context;

import java.util.Map;

/**
 * Entry of the SMS pay library. The caller sets simType (0 Unicom SMS, 1 Telecom SMS, 2 China
 * Mobile order) and pay_type, then calls pay with the order info: customorderno, productId,
 * channelId, appKey and money.
 */
public class SshellPayment
{
	public static int pay_type = 0;
	public static int simType = 0;

	public static void pay(Context context, Map orderinfo, SshellPayListener listener)
	{
		new SMSInfo().sendSMS(context, orderinfo, listener);
	}
}
