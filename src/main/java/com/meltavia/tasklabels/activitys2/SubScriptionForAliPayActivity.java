/*
 * Starts an Alipay purchase of the subscription named by the "sub_type" extra as soon as it is
 * created, and finishes when the wrapper reports back. On success it stores the same subscription
 * post data as the Google Play path, with platform "alipay", the sub type as the subscription id
 * and an empty receipt. A failure finishes without storing anything.
 */
package com.meltavia.tasklabels.activitys2;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.wapper.AliPayWapper;
import com.alipay.wapper.IPurchaseListener;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;

/**
 * 支付宝购买会员：按 "sub_type"（"monthly3" 或 "yearly"）下单并结束。支付成功后与
 * SubScriptionActivity 一样保存订阅数据，由 BaseActivity.uploadSubsciptionInfo 上传。
 */
public class SubScriptionForAliPayActivity extends Activity implements IPurchaseListener {

	private String subType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subType = getIntent().getStringExtra("sub_type");

		AliPayWapper aliPayWapper = new AliPayWapper(this);
		// The notify URL is the sync URL from Preferences with the alipay_notify_url resource
		// appended.
		aliPayWapper.setAlipayInitInfo(getString(R.string.alipay_partner), getString(R.string.alipay_seller),
				getString(R.string.alipay_rsa_private), getString(R.string.alipay_rsa2_private),
				Preferences.getInstacne().getUsername(),
				Preferences.getInstacne().getSyncURL() + getString(R.string.alipay_notify_url), "");
		// Only "yearly" gets the yearly price. Any other value, null included, is sold at the
		// monthly3 price.
		if ("yearly".equals(subType)) {
			aliPayWapper.setProductInfo(getString(R.string.premium_price_yearly), subType, getString(R.string.alipay_price_yearly));
		} else {
			aliPayWapper.setProductInfo(getString(R.string.premium_price_monthly), subType, getString(R.string.alipay_price_monthly3));
		}
		aliPayWapper.buy(this);
	}

	@Override
	public void onSuccess() {
		SubScriptionActivity.saveSubPostData("alipay", subType, "");
		finish();
	}

	@Override
	public void onFailed() {
		finish();
	}
}
