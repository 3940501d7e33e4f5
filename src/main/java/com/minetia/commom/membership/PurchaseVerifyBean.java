/*
 * Builds a Google Play purchase verification request. Both constructors set the inherited app id
 * and party token, turn the price text into a number, store product id and purchase token as a
 * JSON string, and wrap each resource name as a ResourceBean with value 1. They differ only in
 * taking one name or a list of names.
 */
package com.minetia.commom.membership;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseVerifyBean extends requestBaseBean_v2 {

	/**
	 * Only its two fields shape the JSON in storeOrderNumber, e.g.
	 * {"productId":"p1","purchaseToken":"t1"}; Gson reads fields, not toString.
	 */
	private static class GooglePlayOrderData {
		private String productId;
		private String purchaseToken;

		public GooglePlayOrderData(String productId, String purchaseToken) {
			this.productId = productId;
			this.purchaseToken = purchaseToken;
		}

		@Override
		public String toString() {
			return productId + purchaseToken;
		}

	}

	public PurchaseVerifyBean(String appId,
	String partyToken,
	String resouceName,
	String currencyValue,
	String currencyType,
	String cardNumber,
	String productID,
	String purchaseToken,
	boolean isVerifyOnServer) {
		this.appid = appId;
		this.partyToken = partyToken;		
		this.currencyType = currencyType;
		this.currencyValue = toDouble(currencyValue);
		this.storeType = "google_play";
		this.tradeOutNo  = null;
		// Server verification selects mode 2, otherwise mode 3.
		this.verifyMode = isVerifyOnServer == true ?  2 : 3;
		// Gson leaves out null fields by default, so a null purchase token yields just
		// {"productId":"p1"}.
		this.storeOrderNumber = new  GsonBuilder().setLenient().create().toJson(new GooglePlayOrderData(productID, purchaseToken));
		this.cardNo =cardNumber;			
		LoginOwedInfoSuccessBean.ResourceBean resourceBean = new LoginOwedInfoSuccessBean.ResourceBean(resouceName);	
		this.recharges = Arrays.asList(resourceBean);
	}

	public PurchaseVerifyBean(String appId,
			String partyToken,
			List<String> resouceNames,
			String currencyValue,
			String currencyType,
			String cardNumber,
			String productID,
			String purchaseToken,
			boolean isVerifyOnServer) {
		this.appid = appId;
		this.partyToken = partyToken;
		this.currencyType = currencyType;
		this.currencyValue = toDouble(currencyValue);
		this.storeType = "google_play";
		this.tradeOutNo  = null;
		this.verifyMode = isVerifyOnServer == true ?  2 : 3;
		this.storeOrderNumber = new  GsonBuilder().setLenient().create().toJson(new GooglePlayOrderData(productID, purchaseToken));
		this.cardNo = cardNumber;
		List<LoginOwedInfoSuccessBean.ResourceBean> resourceBeans = new ArrayList<>();
		// One bean per name in list order, duplicates kept; an empty list gives empty recharges
		// and a null list throws NullPointerException.
		for (String resouceName : resouceNames) {
			LoginOwedInfoSuccessBean.ResourceBean resourceBean = new LoginOwedInfoSuccessBean.ResourceBean(resouceName);
			resourceBeans.add(resourceBean);
		}
		this.recharges = resourceBeans;
	}

	String storeType;
	String storeOrderNumber;
	String currencyType;
	double currencyValue;
	int verifyMode;
	String tradeOutNo;
	String cardNo;
	List<LoginOwedInfoSuccessBean.ResourceBean> recharges;
	
	public static final String PAYTYPE_APPLESTORE = "apple_store";
	public static final String PAYTYPE_GOOGLEPLAY = "google_play";
	public static final String PAYTYPE_FACEBOOKSTORE = "facebook_store";
	public static final String PAYTYPE_PAYPAL = "paypal";
	public static final String PAYTYPE_ALIPAY = "alipay";

	private static final String ZengZe_Price = "[^0-9.]";

	/**
	 * 将价格字符串转换为数值
	 */
	private double toDouble(String value){
		double result = 0.0;
		try {
			// Strips every character other than digits and dots, then parses: "US$4.99" becomes
			// 4.99 and "1,234.50" becomes 1234.5. Text that still fails to parse, such as "" or
			// "1.2.3", gives 0.0; a null value throws NullPointerException.
			result = Double.parseDouble(value.replaceAll(ZengZe_Price, ""));
		} catch (NumberFormatException e) {
		}
		return result;
	}
}
