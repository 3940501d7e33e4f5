/*
 * Builds a signed Alipay order from the stored merchant and product settings, runs the SDK payment
 * away from the calling thread and reports the outcome to an IPurchaseListener. Callers set
 * credentials with setAlipayInitInfo and item details with setProductInfo before calling buy. buy
 * generates a fresh trade number, signs the order parameters and starts a worker thread. The
 * worker posts the SDK result map to mHandler, which turns the result status into onSuccess or
 * onFailed. The merchant IDs and keys are static, so every instance shares whatever values were
 * set last.
 */
package com.alipay.wapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AliPayWapper {
    private String TAG = "AliPayWapper";
    /**
     * These are static, so values set through any instance apply to all of them; until
     * setAlipayInitInfo runs, they are empty strings.
     */
    public static String PARTNER = "";
    public static String SELLER = "";
    public static String RSA_PRIVATE = "";
    public static String RSA2_PRIVATE = "";
    /**
     * Only the seven-argument setAlipayInitInfo writes this; the six-argument form leaves it
     * unchanged, and it is null if it was never set.
     */
    private String mPassbackParams;
    private String mStrCallBackUrl;
    /**
     * getOutTradeNo overwrites this on every buy, so after a purchase it holds the generated trade
     * number rather than the value passed to setAlipayInitInfo.
     */
    private String mStrOrderInfo;
    private String mStrSubject;
    private String mStrBody;
    private String mStrPrice;
    private IPurchaseListener mPurchaselistener = null;
    private Activity mActivity;

    /**
     * These are the what codes for messages handled by mHandler; buy posts SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public AliPayWapper(Activity activity) {
        mActivity = activity;
    }

    public void setAlipayInitInfo(String strPartner, String strSeller,
                                  String strRsaPrivate1, String strRsaPrivate2,
                                  String strPassbackParams, String strCallBackUrl, String strOrderInfo) {
        PARTNER = strPartner;
        SELLER = strSeller;
        RSA_PRIVATE = strRsaPrivate1;
        RSA2_PRIVATE = strRsaPrivate2;
        mPassbackParams = strPassbackParams;
        mStrCallBackUrl = strCallBackUrl;
        mStrOrderInfo = strOrderInfo;
    }

    public void setAlipayInitInfo(String strPartner, String strSeller,
                                  String strRsaPrivate1, String strRsaPrivate2,
                                  String strCallBackUrl, String strOrderInfo) {
        PARTNER = strPartner;
        SELLER = strSeller;
        RSA_PRIVATE = strRsaPrivate1;
        RSA2_PRIVATE = strRsaPrivate2;
        mStrCallBackUrl = strCallBackUrl;
        mStrOrderInfo = strOrderInfo;
    }


    /**
     * These values are passed to buildOrderParamMap as the order's subject, body and price, so
     * they must be set before buy.
     */
    public void setProductInfo(String strSubject, String strBody, String strPrice) {
        mStrSubject = strSubject;
        mStrBody = strBody;
        mStrPrice = strPrice;
    }

    /**
     * 支付宝支付业务
     */
    public void buy(IPurchaseListener purchaseListener) {
        mPurchaselistener = purchaseListener;
        // A non-empty RSA2 key selects RSA2 signing with that key. Otherwise RSA_PRIVATE signs,
        // and false is also passed to the order builder.
        boolean rsa2 =  (RSA2_PRIVATE.length()>0);
        Map<String,String> params = OrderInfoUtil2_0.buildOrderParamMap(PARTNER,mStrPrice,SELLER,mStrSubject,mStrBody,mPassbackParams,mStrCallBackUrl,getOutTradeNo(),rsa2);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String sign = OrderInfoUtil2_0.getSign(params, rsa2? RSA2_PRIVATE : RSA_PRIVATE, rsa2);
        // The final order string is the parameter string joined with '&' to the signature string
        // from getSign.
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(mActivity);

                // payV2 returns its result map only once the payment finishes, which is why it
                // runs on the new thread started below rather than the caller's thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back through mHandler, so the listener callbacks run on the
                // handler's thread rather than on the worker thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * get the SDK version
     */
    public String getSDKVersion() {
        // A new PayTask is built on each call just to read the SDK version string.
        PayTask payTask = new PayTask(mActivity);
        return payTask.getVersion();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * AliPayWapper must be created on a thread that has a Looper, normally the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (mPurchaselistener != null) {
                            mPurchaselistener.onSuccess();
                        }
                        Log.i(TAG, "支付成功");

                    } else {
                        // 判断resultStatus 为非"9000"则代表支付失败
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Log.i(TAG, "支付结果确认中");
                            // A pending confirmation is reported through onFailed just like a real
                            // failure, so the listener cannot tell the two apart.
                            if (mPurchaselistener != null) {
                                mPurchaselistener.onFailed();
                            }
                        } else {
                            Log.i(TAG, "支付失败");
                            if (mPurchaselistener != null) {
                                mPurchaselistener.onFailed();
                            }
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Log.i(TAG, "检查结果为(是否支持支付)：" + msg.obj);
                    mPurchaselistener.onFailed();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 生成订单号，同时保存到 mStrOrderInfo
     *
     * @see #buy(IPurchaseListener)
     */
    public String getOutTradeNo() {
        // The trade number is the 10-digit MMddHHmmss time plus a random int, cut to 15
        // characters. For example, 0315142530 followed by 123456789 gives 031514253012345. A
        // negative int brings its minus sign into the result.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.US);
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        mStrOrderInfo = key + r.nextInt();
        mStrOrderInfo = mStrOrderInfo.substring(0, 15);
        return mStrOrderInfo;
    }


}
