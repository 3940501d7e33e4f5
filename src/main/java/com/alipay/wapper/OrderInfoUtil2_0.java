/*
 * Builds the parameter map of an Alipay app-pay order, turns it into a URL-encoded query string,
 * and signs the same map into a "sign=" parameter. buildOrderParamMap stamps the current time into
 * the map, so the map passed to buildOrderParam should also be the one passed to getSign;
 * otherwise the signed timestamp differs from the sent one. getSign sorts the keys and signs the
 * raw values with the private key, and the rsa2 flag decides both the declared sign_type and the
 * hash used.
 */
package com.alipay.wapper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 构造支付宝 app 支付订单参数（alipay.trade.app.pay）及签名
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String appId, String price, String sellerId,
                                                         String subject, String body, String passbackParams,
                                                         String notifyUrl, String outTradeNo, boolean rsa2) {
        // HashMap keeps no key order, so getSign sorts the keys itself while buildOrderParam takes
        // them as they come.
        Map<String, String> keyValues = new HashMap<String, String>();

        keyValues.put("app_id", appId);

        StringBuilder biz = new StringBuilder();
        // biz_content is JSON written by hand, with the fixed timeout and product code fields
        // first.
        biz.append("{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\"");
        // price, sellerId and outTradeNo go in unescaped, so the JSON stays valid only while they
        // hold no quote or backslash.
        biz.append(",\"total_amount\":\"").append(price).append("\"");
        biz.append(",\"seller_id\":\"").append(sellerId).append("\"");
        // A null subject or body makes escapeJson return null, which StringBuilder appends as the
        // four letters null.
        biz.append(",\"subject\":\"").append(escapeJson(subject)).append("\"");
        biz.append(",\"body\":\"").append(escapeJson(body)).append("\"");
        biz.append(",\"out_trade_no\":\"").append(outTradeNo).append("\"");
        // Unlike subject and body, a null passbackParams leaves the field out entirely.
        if (passbackParams != null) {
            biz.append(",\"passback_params\":\"").append(escapeJson(passbackParams)).append("\"");
        }
        biz.append("}");
        keyValues.put("biz_content", biz.toString());

        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("notify_url", notifyUrl);
        // Must agree with the rsa2 flag later given to getSign, which picks SHA256 or SHA1 from
        // it.
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Device time zone; Locale.US keeps the digits ASCII whatever the user's locale.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        keyValues.put("version", "1.0");

        return keyValues;
    }

    /**
     * key=value pairs joined by "&", values URL-encoded
     */
    public static String buildOrderParam(Map<String, String> map) {
        // Each value is URL-encoded, with "&" between pairs and none after the last; {subject=a b}
        // gives "subject=a+b".
        List<String> keys = new ArrayList<String>(map.keySet());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            sb.append(buildKeyValue(key, map.get(key), true));
            if (i < keys.size() - 1) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * "sign=" and the URL-encoded signature of the sorted, unencoded pairs
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // Sorted keys, raw values: app_id, biz_content, charset, method, and so on,
        // alphabetically.
        Collections.sort(keys);
        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            authInfo.append(buildKeyValue(key, map.get(key), false));
            if (i < keys.size() - 1) {
                authInfo.append("&");
            }
        }
        // When signing fails this yields just "sign=".
        String oriSign = sign(authInfo.toString(), rsaKey, rsa2);
        return "sign=" + encode(oriSign);
    }

    private static String buildKeyValue(String key, String value, boolean isEncode) {
        // A null value becomes empty, so a null notify_url gives "notify_url=".
        if (value == null) {
            value = "";
        }
        return key + "=" + (isEncode ? encode(value) : value);
    }

    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the ones added before quotes are not doubled again;
        // a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback to the raw
            // value is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * SHA1withRSA or SHA256withRSA with a Base64 PKCS#8 key; "" when the key cannot sign
     */
    private static String sign(String content, String privateKey, boolean rsa2) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(priPKCS8);
            // SHA1 when rsa2 is false.
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(priKey);
            // UTF-8 bytes match the charset declared in the map, so Chinese subjects sign as the
            // server reads them.
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, so no encoded line breaks end up in the
            // parameter.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as bad Base64 or a key that is not PKCS#8, lands here.
            e.printStackTrace();
        }
        return "";
    }
}
