package com.lannolix.minismspay;

/** Reports a timeout when the Telecom pay SMS got no sent broadcast in time. */
class TelecomTimeoutTask extends UnicomTimeoutTask
{
	TelecomTimeoutTask(SMSInfo info)
	{
		super(info, "电信短信支付超时");
	}
}
