package com.lannolix.minismspay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands results (what: code, obj: message) to the payment's listener on the main thread. */
class PaymentHandler extends Handler
{
	private final SMSInfo info;

	PaymentHandler(SMSInfo info)
	{
		super(Looper.getMainLooper());
		this.info = info;
	}

	@Override
	public void handleMessage(Message msg)
	{
		info.listener.onPaymentResponse(msg.what, (String) msg.obj);
	}
}
