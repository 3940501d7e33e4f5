/*
 * Client for a remote billing service. Each request method builds a POST body from the
 * GBPlatform's app id, token and language plus its own arguments, appends a fixed path to the
 * configured base URL, and passes it to HttpRequest with an anonymous listener. Every listener
 * maps the outcome to the caller's GBUserActionHandler: success goes to onSuccess(null), a timeout
 * to onTimeout, a server error to that response's error code, and exceptions or connection
 * failures to one fixed code. The login call stores user info and the token on the platform and
 * fills the owned-product list, and owned() refreshes that list. Every call except verifyPurchase
 * then sends the stored token as partyToken.
 */
package com.minetia.common.billingServer;

import android.util.Log;

import com.minetia.commom.membership.BaseResponse_v2;
import com.minetia.commom.membership.LoginOwedInfoSuccessBean;
import com.minetia.commom.membership.OwnedInfoSuccessBean;
import com.minetia.commom.membership.PurchaseVerifyBean;
import com.minetia.commom.membership.ServiceResponse_v2;
import com.minetia.common.membership_v2.GBMemberShip_V2;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.RequestBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GBBilling {
    /**
     * Relative paths appended to the base URL. Each request method uses exactly one of them, and
     * both addResource overloads share the same path.
     */
    private static final String ownedUrl = "/billingws/ws/rest/resource_v2/owned";
    private static final String loginOwedUrl = "/billingws/ws/rest/resource_v2/authenAndowned.json";
    private static final String VerifyPurchaseUrl = "/billingws/ws/rest/resource_v2/rechargeBathVerifyOrder.json";
    private static final String addResourceUrl = "/billingws/ws/rest/resource_v2/addResource.json";
    private static final String exchangeUrl = "/billingws/ws/rest/resource_v2/exchange.json";
    private static final String consumptionUrl = "/billingws/ws/rest/resource_v2/consumption.json";
    /**
     * Base URL, empty until set. An empty or null value makes every request method return at once,
     * without sending anything and without calling its listener.
     */
    private String billingServerURL = "";

    public GBBilling(String serverURL) {
        setBillingServerURL(serverURL);
    }

    public void setBillingServerURL(String url) {
        billingServerURL = url;
    }

    /**
     * Returns the base URL, or null when it is empty. The thrown exception is caught at once and
     * only skips the assignment. A null field also gives null, because equals then throws a
     * NullPointerException that the same catch absorbs.
     */
    public String getBillingServerURL() {
        String url = null;
        try {
            if (billingServerURL.equals("")) throw new Exception("BillingServerURL is empty!");
            url = billingServerURL;
        } catch (Exception ex) {
        }
        return url;
    }

    /**
     * Owned resources reported by the server. The getter creates the list lazily, and both the
     * login and owned() callbacks fill it.
     */
    private ArrayList<LoginOwedInfoSuccessBean.ResourceBean> ownedProductInfoList;

    /**
     * Appends every value of the map to the list and ignores the keys. A non-null map never
     * removes entries, so a refresh must first pass null, which empties the list, as owned() does.
     * Passing the same map twice leaves each bean in the list twice.
     */
    public void setOwnedProductInfoList(Map<String, LoginOwedInfoSuccessBean.ResourceBean> ownedMap) {
        if (ownedMap == null)
            getOwnedProductInfoList().clear();
        else {
            for (String key : ownedMap.keySet()) {
                LoginOwedInfoSuccessBean.ResourceBean bean = ownedMap.get(key);
                Log.v("tobin", "加入服务端已购买产品信息 产品:" + bean);
                getOwnedProductInfoList().add(bean);
            }
        }
    }

    /**
     * Creates the list on first use so callers never get null. The live field is returned, so a
     * caller's changes show up in later reads.
     */
    public ArrayList<LoginOwedInfoSuccessBean.ResourceBean> getOwnedProductInfoList() {
        if (ownedProductInfoList == null) {
            ownedProductInfoList = new ArrayList<LoginOwedInfoSuccessBean.ResourceBean>();
        }
        return ownedProductInfoList;
    }

    /**
     * Copies the account fields of the login response into a new GBUserInfo and marks it as a
     * membership-platform user. As a side effect it stores the response token on the platform,
     * which later requests send as partyToken. A null userInfoDto throws NullPointerException
     * here, and the caller's catch absorbs it.
     */
    public GBUserInfo getUserInfo(LoginOwedInfoSuccessBean loginSucessBean, GBPlatform platform){
        GBUserInfo userInfo = new GBUserInfo();
        userInfo.setUserName(loginSucessBean.userInfoDto.getUserName());
        userInfo.setUserId("" + loginSucessBean.userInfoDto.getUserId());
        userInfo.setNickName(loginSucessBean.userInfoDto.getNick());
        userInfo.setPassword(loginSucessBean.userInfoDto.getPassword());
        userInfo.setEmail(loginSucessBean.userInfoDto.getEmail());
        platform.setToken(loginSucessBean.userInfoDto.getToken());
        userInfo.setEnUserType(GBPlatform.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
        return userInfo;
    }


    /**
     * Logs in with user name and password and fetches owned products in the same request.
     * inputType carries the value of the given type, and autoAddApp is 1 when bAddFlag is set and
     * 0 otherwise. On success the platform gets the user info and token and is saved, and the
     * owned products are appended to the list.
     */
    public void ownedLoginByType(final GBMemberShip_V2.MemberShipUserType type, String usrName, String psw, final GBPlatform platform, boolean isHttps, boolean bAddFlag, final GBPlatform.GBUserActionHandler listener) {
        if (getBillingServerURL() != null) {
            // Reads the field directly. The check above has already ensured it is neither null nor
            // empty.
            String url = billingServerURL + loginOwedUrl;
            if (isHttps)
                url = GBPlatform.changeHttp(url.toString());
            // The login body uses the key appId with a capital I, whereas the other bodies built
            // here use appid.
            JsonObject jsobj = new JsonObject();
            jsobj.addProperty("appId", platform.getAppId());
            jsobj.addProperty("userName", usrName);
            jsobj.addProperty("password", psw);
            jsobj.addProperty("inputType", type.GetValues());
            jsobj.addProperty("autoAddApp", bAddFlag ? 1 : 0);
            // The body is the JSON text. Request time and timeout come from the platform, and the
            // response is parsed as ServiceResponse_v2.
            RequestBean request = new RequestBean(url, jsobj.toString(), platform.getnRequestTime(), platform.getnRequestTimeOut(), ServiceResponse_v2.class, RequestBean.HttpMethod.POST);
            HttpRequest.httpRequest(request, new HttpListener<ServiceResponse_v2>() {
                @Override
                public void onDoBeforeRequest(RequestBean requestBean) {

                }

                @Override
                public void onSuccess(RequestBean request, ServiceResponse_v2 serviceResponse) {
                    // User info is set before save, so the saved state includes the new user. Any
                    // exception, such as a null data field, skips the remaining steps and is only
                    // printed. The listener below is still told of success.
                    try {
                        LoginOwedInfoSuccessBean loginSucessBean = serviceResponse.data;
                        platform.setUserInfo(getUserInfo(loginSucessBean, platform));
                        // Appends without clearing, so two logins with no owned() call in between
                        // keep the earlier entries as well.
                        GBBilling.this.setOwnedProductInfoList(loginSucessBean.owned);
                        platform.save();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The handler receives null, so callers read results from the platform or from
                    // getOwnedProductInfoList, not from the callback.
                    if (listener != null)
                        listener.onSuccess(null);
                }

                @Override
                public void onTimeOut(RequestBean requestBean, Exception e) {
                    if (listener != null)
                        listener.onTimeout();
                }

                @Override
                public void onError(RequestBean request, ServiceResponse_v2 baseResponse) {
                    // Passes the server's error code through unchanged.
                    if (listener != null)
                        listener.onError(baseResponse.getErrorCode());
                }

                @Override
                public void onException(RequestBean requestBean, Exception e) {
                    // Exceptions and connection failures are reported with the same fixed code.
                    // The exception and the connect error number are dropped.
                    if (listener != null)
                        listener.onError("GB2411055");
                }

                @Override
                public void onConnectError(RequestBean requestBean, int i) {
                    if (listener != null)
                        listener.onError("GB2411055");
                }
            });
        }
    }

    /**
     * Refreshes the owned products for the current app. It sends platform.getToken(), so it
     * depends on a token stored earlier, for example by ownedLoginByType.
     */
    public void owned(boolean isHttps, final GBPlatform platform, final GBPlatform.GBUserActionHandler listener) {
        if (getBillingServerURL() != null) {
            String url = getBillingServerURL() + ownedUrl;
            JsonObject jsobj = new JsonObject();
            if (isHttps)
                url = GBPlatform.changeHttp(url.toString());
            jsobj.addProperty("appid", platform.getAppId());
            // The token comes from the platform, not from this object, so it reflects whichever
            // login last set it.
            jsobj.addProperty("partyToken", platform.getToken());
            RequestBean request = new RequestBean(url, jsobj.toString(), platform.getnRequestTime(), platform.getnRequestTimeOut(), OwnedInfoSuccessBean.class, RequestBean.HttpMethod.POST);
            HttpRequest.httpRequest(request, new HttpListener<OwnedInfoSuccessBean>() {
                @Override
                public void onDoBeforeRequest(RequestBean request) {
                }

                @Override
                public void onSuccess(RequestBean request, OwnedInfoSuccessBean beanResponse) {
                    try {
                        Log.v("tobin", beanResponse + "");
                        // Clearing first turns the append-only setter into a replace. If data is
                        // null, the second call clears the list again and leaves it empty.
                        GBBilling.this.setOwnedProductInfoList(null);
                        GBBilling.this.setOwnedProductInfoList(beanResponse.data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Called even when the update above threw, so success here does not guarantee
                    // the list was refreshed.
                    if (listener != null)
                        listener.onSuccess(null);
                }

                @Override
                public void onTimeOut(RequestBean request, Exception e) {
                    if (listener != null)
                        listener.onTimeout();
                }

                @Override
                public void onError(RequestBean request, OwnedInfoSuccessBean baseResponse) {
                    if (listener != null)
                        listener.onError(baseResponse.getErrorCode());
                }

                @Override
                public void onException(RequestBean request, Exception e) {
                    if (listener != null)
                        listener.onError("GB2411055");
                }

                @Override
                public void onConnectError(RequestBean request, int errorCode) {
                    if (listener != null)
                        listener.onError("GB2411055");
                }
            });
        }
    }

    /**
     * Verifies a batch of purchases by serializing the whole PurchaseVerifyBean with Gson, so its
     * field names become the JSON keys. Unlike the other calls, it adds no app id or token from
     * the platform. The response body is ignored, and success is reported with null.
     */
    public void verifyPurchase(PurchaseVerifyBean paramList, boolean isHttps, final GBPlatform platform, final GBPlatform.GBUserActionHandler listener) {
        if (getBillingServerURL() != null) {
            String url = getBillingServerURL() + VerifyPurchaseUrl;

            if (isHttps)
                url = GBPlatform.changeHttp(url.toString());

            // A lenient Gson instance. Only toJson is used, on the bean passed in.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            String longString = gson.toJson(paramList);

            RequestBean request = new RequestBean(url, longString, platform.getnRequestTime(), platform.getnRequestTimeOut(), ServiceResponse_v2.class, RequestBean.HttpMethod.POST);
            HttpRequest.httpRequest(request, new HttpListener<ServiceResponse_v2>() {
                @Override
                public void onDoBeforeRequest(RequestBean request) {
                }

                @Override
                public void onSuccess(RequestBean request, ServiceResponse_v2 baseResponse) {
                    if (listener != null)
                        listener.onSuccess(null);
                }

                @Override
                public void onTimeOut(RequestBean request, Exception e) {
                    if (listener != null)
                        listener.onTimeout();
                }

                @Override
                public void onError(RequestBean request, ServiceResponse_v2 baseResponse) {
                    if (listener != null)
                        listener.onError(baseResponse.getErrorCode());
                }

                @Override
                public void onException(RequestBean request, Exception e) {
                    if (listener != null)
                        listener.onError("GB2411055");
                }

                @Override
                public void onConnectError(RequestBean request, int errorCode) {
                    if (listener != null)
                        listener.onError("GB2411055");
                }
            });

        }
    }

    /**
     * Credits virtual resources to the user, with a free-text note. Each bean's value is parsed
     * before the request is built, so one bad value throws out of this method and nothing is sent.
     * An empty list sends an empty array, and a null list throws NullPointerException.
     */
    public void addResource(List<GBVirtualResourceBean> virtualResList, String note, boolean isHttps, final GBPlatform platform, final GBPlatform.GBUserActionHandler listener){
        if(getBillingServerURL()!=null){
            String url = getBillingServerURL()+addResourceUrl;
            if(isHttps)
                url = GBPlatform.changeHttp(url.toString());
            JsonObject jsobj=new JsonObject();
            // The same four account fields head the body of this overload, the other overload,
            // exchange and consumption.
            jsobj.addProperty("appid",platform.getAppId());
            jsobj.addProperty("language",platform.getLanguageType());
            jsobj.addProperty("partyName",platform.getPlatfromTypeStr());
            jsobj.addProperty("partyToken",platform.getToken());
            jsobj.addProperty("note", note);

            JsonArray resJsonArray = new JsonArray();
            for (GBVirtualResourceBean gbVirtualResourceBean : virtualResList) {
                JsonObject res = new JsonObject();
                res.addProperty("resourceName", gbVirtualResourceBean.resourceName);
                // Integer.parseInt accepts only plain decimal ints. For example, "10" becomes 10,
                // but "10.5", " 10" or a value beyond the int range throws NumberFormatException.
                res.addProperty("value", Integer.parseInt(gbVirtualResourceBean.value));
                resJsonArray.add(res);
            }
            // Both overloads send the array under this same key, so a change to it must be made in
            // both.
            jsobj.add("resouces", resJsonArray);

            // The response is parsed as BaseResponse_v2, and only its error code is read, on
            // failure.
            RequestBean request=new RequestBean(url,jsobj.toString(),platform.getnRequestTime(),platform.getnRequestTimeOut(),BaseResponse_v2.class,RequestBean.HttpMethod.POST);
            HttpRequest.httpRequest(request,new HttpListener<BaseResponse_v2>() {
                @Override
                public void onDoBeforeRequest(RequestBean requestBean) {

                }

                @Override
                public void onSuccess(RequestBean requestBean, BaseResponse_v2 baseResponse) {
                    if(listener!=null)
                        listener.onSuccess(null);
                }

                @Override
                public void onTimeOut(RequestBean requestBean, Exception e) {
                    if(listener!=null)
                        listener.onTimeout();
                }

                @Override
                public void onError(RequestBean requestBean, BaseResponse_v2 baseResponse) {
                    if(listener!=null)
                        listener.onError(baseResponse.getErrorCode());
                }

                @Override
                public void onException(RequestBean requestBean, Exception e) {
                    if(listener!=null)
                        listener.onError("GB2411055");
                }

                @Override
                public void onConnectError(RequestBean requestBean, int i) {
                    if(listener!=null)
                        listener.onError("GB2411055");
                }
            });
        }
    }

    /**
     * Builds the same request as the overload above, minus the note key. The two bodies differ
     * only in that field, so changes to the shared fields must be repeated in both to keep them
     * alike.
     */
    public void addResource(List<GBVirtualResourceBean> virtualResList, boolean isHttps, final GBPlatform platform, final GBPlatform.GBUserActionHandler listener){
        if(getBillingServerURL()!=null){
            String url = getBillingServerURL()+addResourceUrl;
            if(isHttps)
                url = GBPlatform.changeHttp(url.toString());
            JsonObject jsobj=new JsonObject();
            jsobj.addProperty("appid",platform.getAppId());
            jsobj.addProperty("language",platform.getLanguageType());
            jsobj.addProperty("partyName",platform.getPlatfromTypeStr());
            jsobj.addProperty("partyToken",platform.getToken());

            JsonArray resJsonArray = new JsonArray();
            for (GBVirtualResourceBean gbVirtualResourceBean : virtualResList) {
                JsonObject res = new JsonObject();
                res.addProperty("resourceName", gbVirtualResourceBean.resourceName);
                // Same parsing rule as the other overload: a non-numeric value throws before
                // anything is sent.
                res.addProperty("value", Integer.parseInt(gbVirtualResourceBean.value));
                resJsonArray.add(res);
            }
            jsobj.add("resouces", resJsonArray);

            RequestBean request=new RequestBean(url,jsobj.toString(),platform.getnRequestTime(),platform.getnRequestTimeOut(),BaseResponse_v2.class,RequestBean.HttpMethod.POST);
            HttpRequest.httpRequest(request,new HttpListener<BaseResponse_v2>() {
                @Override
                public void onDoBeforeRequest(RequestBean requestBean) {

                }

                @Override
                public void onSuccess(RequestBean requestBean, BaseResponse_v2 baseResponse) {
                    if(listener!=null)
                        listener.onSuccess(null);
                }

                @Override
                public void onTimeOut(RequestBean requestBean, Exception e) {
                    if(listener!=null)
                        listener.onTimeout();
                }

                @Override
                public void onError(RequestBean requestBean, BaseResponse_v2 baseResponse) {
                    if(listener!=null)
                        listener.onError(baseResponse.getErrorCode());
                }

                @Override
                public void onException(RequestBean requestBean, Exception e) {
                    if(listener!=null)
                        listener.onError("GB2411055");
                }

                @Override
                public void onConnectError(RequestBean requestBean, int i) {
                    if(listener!=null)
                        listener.onError("GB2411055");
                }
            });
        }
    }

    /**
     * Exchanges one resource for another. The from object carries id, name and value, and the to
     * object carries only name and value. Values are passed as the strings held in the beans, so
     * unlike addResource they are sent as JSON strings, not numbers.
     */
    public void exchange(GBVirtualResourceBean from, GBVirtualResourceBean to, boolean isHttps, final GBPlatform platform, final GBPlatform.GBUserActionHandler listener){
        if(getBillingServerURL()!=null){
            String url = getBillingServerURL()+exchangeUrl;
            if(isHttps)
                url = GBPlatform.changeHttp(url.toString());
            JsonObject jsobj=new JsonObject();
            JsonObject fromJs = new JsonObject();
            JsonObject toJs = new JsonObject();
            jsobj.addProperty("appid",platform.getAppId());
            jsobj.addProperty("language",platform.getLanguageType());
            jsobj.addProperty("partyName",platform.getPlatfromTypeStr());
            jsobj.addProperty("partyToken",platform.getToken());
            fromJs.addProperty("id", from.id);
            fromJs.addProperty("resourceName", from.resourceName);
            fromJs.addProperty("value", from.value);
            toJs.addProperty("resourceName", to.resourceName);
            toJs.addProperty("value", to.value);
            jsobj.add("from", fromJs);
            // The from and to objects are nested under their own keys, while the account fields
            // stay at the top level.
            jsobj.add("to", toJs);

            // The response is parsed as BaseResponse_v2, and the listener gets no data on success.
            RequestBean request = new RequestBean(url, jsobj.toString(), platform.getnRequestTime(), platform.getnRequestTimeOut(), BaseResponse_v2.class, RequestBean.HttpMethod.POST);
            HttpRequest.httpRequest(request, new HttpListener<BaseResponse_v2>() {
                @Override
                public void onDoBeforeRequest(RequestBean requestBean) {

                }

                @Override
                public void onSuccess(RequestBean requestBean, BaseResponse_v2 baseResponse) {
                    if (listener != null)
                        listener.onSuccess(null);
                }

                @Override
                public void onTimeOut(RequestBean requestBean, Exception e) {
                    if (listener != null)
                        listener.onTimeout();
                }

                @Override
                public void onError(RequestBean requestBean, BaseResponse_v2 baseResponse) {
                    if (listener != null)
                        listener.onError(baseResponse.getErrorCode());
                }

                @Override
                public void onException(RequestBean requestBean, Exception e) {
                    if (listener != null)
                        listener.onError("GB2411055");
                }

                @Override
                public void onConnectError(RequestBean requestBean, int i) {
                    if (listener != null)
                        listener.onError("GB2411055");
                }
            });
        }
    }

    /**
     * Consumes a single resource. id, name and value go at the top level of the body, next to the
     * account fields, not into a nested object, and value is sent as the string held in the bean.
     */
    public void consumption(GBVirtualResourceBean resBean, boolean isHttps, final GBPlatform platform, final GBPlatform.GBUserActionHandler listener){
        if(getBillingServerURL()!=null){
            String url = getBillingServerURL()+consumptionUrl;
            if(isHttps)
                url = GBPlatform.changeHttp(url.toString());
            JsonObject jsobj=new JsonObject();
            jsobj.addProperty("appid",platform.getAppId());
            jsobj.addProperty("language",platform.getLanguageType());
            jsobj.addProperty("partyName",platform.getPlatfromTypeStr());
            jsobj.addProperty("partyToken",platform.getToken());
            jsobj.addProperty("id",resBean.id);
            jsobj.addProperty("resourceName",resBean.resourceName);
            jsobj.addProperty("value",resBean.value);

            // Like the other calls, the listener below reports only the outcome. Any updated state
            // must be read by a later request such as owned().
            RequestBean request = new RequestBean(url, jsobj.toString(), platform.getnRequestTime(), platform.getnRequestTimeOut(), BaseResponse_v2.class, RequestBean.HttpMethod.POST);
            HttpRequest.httpRequest(request, new HttpListener<BaseResponse_v2>() {
                @Override
                public void onDoBeforeRequest(RequestBean requestBean) {

                }

                @Override
                public void onSuccess(RequestBean requestBean, BaseResponse_v2 baseResponse) {
                    if (listener != null)
                        listener.onSuccess(null);
                }

                @Override
                public void onTimeOut(RequestBean requestBean, Exception e) {
                    if (listener != null)
                        listener.onTimeout();
                }

                @Override
                public void onError(RequestBean requestBean, BaseResponse_v2 baseResponse) {
                    // Passes the server's error code through unchanged, as in the other listeners.
                    if (listener != null)
                        listener.onError(baseResponse.getErrorCode());
                }

                @Override
                public void onException(RequestBean requestBean, Exception e) {
                    // Exceptions and connection failures share one fixed code, the same one the
                    // other methods use.
                    if (listener != null)
                        listener.onError("GB2411055");
                }

                @Override
                public void onConnectError(RequestBean requestBean, int i) {
                    if (listener != null)
                        listener.onError("GB2411055");
                }
            });
        }
    }
}
