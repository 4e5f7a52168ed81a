package com.lannolix.minismspay;

import java.util.TimerTask;

/** Reports a timeout when the pay SMS got no sent broadcast in time. */
class UnicomTimeoutTask extends TimerTask
{
	private final SMSInfo info;
	private final String message;

	UnicomTimeoutTask(SMSInfo info)
	{
		this(info, "联通短信支付超时");
	}

	protected UnicomTimeoutTask(SMSInfo info, String message)
	{
		this.info = info;
		this.message = message;
	}

	@Override
	public void run()
	{
		if (!info.smsResponded)
		{
			info.handler.obtainMessage(SshellPayListener.TIMEOUT, message).sendToTarget();
			info.context.unregisterReceiver(info.smsReceiver);
		}
	}
}
