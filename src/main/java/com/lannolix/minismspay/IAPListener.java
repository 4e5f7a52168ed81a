package com.lannolix.minismspay;

import android.os.Handler;

import java.util.HashMap;

import payment.purchasesdk.OnSMSPurchaseListener;
import payment.purchasesdk.YPPurchase;

/** Forwards a China Mobile order's code and its description to the payment handler. */
class IAPListener implements OnSMSPurchaseListener
{
	private final Handler handler;

	IAPListener(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onBillingFinish(int code, HashMap result)
	{
		handler.obtainMessage(code, YPPurchase.getDescription(code)).sendToTarget();
	}
}
