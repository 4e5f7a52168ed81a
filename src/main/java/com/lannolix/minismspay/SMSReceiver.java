package com.lannolix.minismspay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the sent broadcast of the pay SMS: stops the timeout, and reports success (storing the
 * pay time) or a send failure.
 */
class SMSReceiver extends BroadcastReceiver
{
	private final SMSInfo info;

	SMSReceiver(SMSInfo info)
	{
		this.info = info;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		info.smsResponded = true;
		if (info.timer != null)
		{
			info.timer.cancel();
		}
		info.context.unregisterReceiver(this);
		if (getResultCode() == Activity.RESULT_OK)
		{
			ResourceTool.setLongShareData(info.context, SMSInfo.PAY_TIME_LONG, System.currentTimeMillis());
			info.listener.onPaymentResponse(SshellPayListener.PAY_SUCCESS, "支付成功");
		}
		else
		{
			info.listener.onPaymentResponse(SshellPayListener.SEND_FAILED, "短信发送失败");
		}
	}
}
