/*
 * Static helpers with no state of their own. Every call reopens the same private preferences file,
 * so a time written by setLongShareData is seen by the next getLongShareData in the process.
 */
package com.lannolix.minismspay;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * The library's stored values, in SharedPreferences named SMSInfo.S_CONTEXT, and the phone's
 * ids; "" or 0 stands for a missing value.
 */
class ResourceTool
{
	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(SMSInfo.S_CONTEXT, Context.MODE_PRIVATE);
	}

	static String getShareData(Context context, String key)
	{
		return prefs(context).getString(key, "");
	}

	static long getLongShareData(Context context, String key)
	{
		return prefs(context).getLong(key, 0);
	}

	static void setLongShareData(Context context, String key, long value)
	{
		// commit writes synchronously, so the value is stored before the caller goes on; its
		// boolean result is not checked.
		prefs(context).edit().putLong(key, value).commit();
	}

	static String getSubscriberId(Context context)
	{
		String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		// getSubscriberId may return null, for example with no SIM, so callers get "" instead of
		// null.
		return id == null ? "" : id;
	}

	static String getDeviceId(Context context)
	{
		String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return id == null ? "" : id;
	}
}
