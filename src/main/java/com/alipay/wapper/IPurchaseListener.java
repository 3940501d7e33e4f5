/*
 * Callback told whether a payment started by AliPayWapper.buy succeeded or failed.
 */
package com.alipay.wapper;

public interface IPurchaseListener
{
	void onSuccess();
	void onFailed();
}
