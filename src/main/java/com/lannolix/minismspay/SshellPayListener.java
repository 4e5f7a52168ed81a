package com.lannolix.minismspay;

/**
 * Receives the result of a payment: a code and a message. Besides the codes below, SMSInfo
 * answers 108 (no operator), 113 (bad amount), 117 (no pay info), 118 (too frequent) and 133
 * (send refused); a China Mobile order answers its own PurchaseCode.
 */
public interface SshellPayListener
{
	int PAY_SUCCESS = 100;
	int SEND_FAILED = 101;
	int TIMEOUT = 102;

	void onPaymentResponse(int code, String msg);
}
