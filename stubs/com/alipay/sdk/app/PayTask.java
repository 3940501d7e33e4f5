// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, which no registry serves. No payment
// can be made here, so every payment answers "unpaid": resultStatus 6001 (user cancelled), never
// the 9000 that means paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Answers with the keys the SDK uses: resultStatus, result and memo.
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "user cancelled");
		return result;
	}

	public String getVersion() {
		return "0-stand-in";
	}
}
