/*
 * Retrofit declaration of the membership web service, where each method posts to a path under
 * ws/rest/memws/. Each returns an RxJava 1 Observable of BasicResponse, so a request goes out only
 * when something subscribes. Most calls send a HashMap of parameters as the request body, encoded
 * by whatever converter the Retrofit instance was built with. The multipart methods send a part
 * named data, and all but one overload also send a list of file parts.
 */
package com.minetia.common.membership_v2;

import com.minetia.core.http.BasicResponse;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface MemberShipHttpService {
    @POST("ws/rest/memws/signup.json")
    Observable<BasicResponse> signup(@Body HashMap<String, Object> params);
    
    @POST("ws/rest/memws/login.json")
    Observable<BasicResponse> login(@Body HashMap<String, Object> params);

    @POST("ws/rest/memws/logout.json")
    Observable<BasicResponse> logout(@Body HashMap<String, Object> params);
    
    @POST("ws/rest/memws/isNameExistBatch.json")
    Observable<BasicResponse> isNameExistBatch(@Body HashMap<String, Object> params);
    
    @POST("ws/rest/memws/isUserNameExist.json")
    Observable<BasicResponse> isUserNameExist(@Body HashMap<String, Object> params);
    
    /**
     * push notification相关接口
     * */
    @POST("ws/rest/memws/removePNDevices.json")
    Observable<BasicResponse> removePNDevices(@Body HashMap<String, Object> params);
    
    @POST("ws/rest/memws/addPNDevices.json")
    Observable<BasicResponse> addPNDevices(@Body HashMap<String, Object> params);

    /** 根据userid获取用户详细信息 */
    @POST("ws/rest/memws/getUserInfo.json")
    Observable<BasicResponse> getUserInfo(@Body HashMap<String, Object> params);
    
    /**
     * Method names here do not always match the endpoint. This one posts to
     * callAfterThridPartyLogin, bindThirdParty posts to bindExistingAccount, and
     * registerByThirdParty posts to bindNewAccount.
     */
    @POST("ws/rest/memws/callAfterThridPartyLogin.json")
    Observable<BasicResponse> loginByThridParty(@Body HashMap<String, Object> params);
    
    @POST("ws/rest/memws/bindExistingAccount.json")
    Observable<BasicResponse> bindThirdParty(@Body HashMap<String, Object> params);
    
    @POST("ws/rest/memws/unbindAccount.json")
    Observable<BasicResponse> unbindAccount(@Body HashMap<String, Object> params);
    
    @POST("ws/rest/memws/updateCrediential.json")
    Observable<BasicResponse> updateCrediential(@Body HashMap<String, Object> params);

    /**
     * The data part is sent as the given RequestBody. Each element of files is added as its own
     * part, so the caller sets each part's name when building it.
     */
    @Multipart
    @POST("ws/rest/memws/signupWithFiles.json")
    Observable<BasicResponse> signupWithFiles(@Part("data") RequestBody description,
                                              @Part ArrayList<MultipartBody.Part> files);

    @POST("ws/rest/memws/bindNewAccount.json")
    Observable<BasicResponse> registerByThirdParty(@Body HashMap<String, Object> params);
    
    @POST("ws/rest/memws/thirdPartyChangePassWord.json")
    Observable<BasicResponse> thirdPartyChangePassWord(@Body HashMap<String, Object> params);
    
    /*---------------------不带图片的更新用户信息-----------------------------------------------*/
    @Multipart
    @POST("ws/rest/memws/updateUserInfoWithFiles.json")
    Observable<BasicResponse> updateUserInfoWithFiles(@Part("data") RequestBody description,
                                                      @Part ArrayList<MultipartBody.Part> files);
    /**
     * Overload for the same updateUserInfoWithFiles endpoint that sends only the data part, for
     * updates that carry no files.
     */
    @Multipart
    @POST("ws/rest/memws/updateUserInfoWithFiles.json")
    Observable<BasicResponse> updateUserInfoWithFiles(@Part("data") RequestBody description);

    @Multipart
    @POST("ws/rest/memws/bindNewAccountWithFiles.json")
    Observable<BasicResponse> registerByThirdPartyWithFile(@Part("data") RequestBody description,
                                                           @Part ArrayList<MultipartBody.Part> files);

}
