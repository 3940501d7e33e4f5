/*
 * Registers and unregisters this device's GCM registration id with the membership server.
 * registerGCM checks the device and manifest, then either asks GCM for an id or, when one is
 * stored, calls registRemotePushOnOurServer. That method runs registRemotePushToOurServerImp on an
 * AsyncTask. Both that method and the public register try a JSON POST up to MAX_ATTEMPTS times
 * with doubling backoff, and set GCMRegistrar's registered-on-server flag on success. unregister
 * posts a single removal request and clears the flag on success. The static token and retValue
 * fields are overwritten by each request, so failure messages show the last server retValue.
 */
package com.minetia.tasklabels;

import static com.minetia.tasklabels.CommonUtilities.SENDER_ID;
import static com.minetia.tasklabels.CommonUtilities.TAG;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minetia.common.Constants;
import com.minetia.commom.membership.ServerConnection;
import com.minetia.tasklabels.model.GenRegister;
import com.minetia.tasklabels.model.ServiceResponse;
import com.minetia.tasklabels.model.ServiceResponseContent;
import com.minetia.tasklabels.model.UnRegister;
import com.minetia.tasklabels.utils.JacksonUtils;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;

import java.io.IOException;
import java.util.Properties;
import java.util.Random;

public final class ServerUtilities {

    /**
     * Attempts per registration call; after the fifth failure the loop ends without sleeping
     * again.
     */
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Base delay before the second attempt. A random 0–999 ms is added once per call, and the
     * delay doubles after each failed attempt.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    private static String token;
    /**
     * Last retValue read from any parsed server response. The retry loops log it and the
     * unregister error message includes it.
     */
    private static String retValue;
    private static Properties pList;
    /**
     * Reference to the running registration task, cleared in onPostExecute. A new call replaces it
     * without cancelling a task already started.
     */
    private static AsyncTask<Void, Void, Void> mRegisterTask = null;

    /**
     * 注册 deviceId 和 regId 向我们的服务器
     */
    public static boolean register(final Context context,
            final String regId) {
        Log.i(TAG, "registering device (regId = " + regId + ")");

        TaskLabelsApp applicationContext = ((TaskLabelsApp) context
                .getApplicationContext());
        // 获取Bijiba服务器的token
        token = Preferences.getInstacne().getToken();
        Log.i(TAG, "register token loaded");
        // Server A url
        final String SERVER_URL = Preferences.getInstacne()
                .getMembserShipURL() + context.getString(R.string.server_url);
        final String serverUrl = SERVER_URL + "setDeviesByToken";
        Log.i(TAG, "serverUrl:" + serverUrl);
        // The starting delay lies between 2000 and 2999 ms. With 2500, the four retries sleep
        // 2500, 5000, 10000 and 20000 ms, 37.5 s in total before the fifth attempt ends the loop.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple
        // times.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d(TAG, "Attempt #" + i + " to register");
            CommonUtilities.displayMessage(
                    context,
                    context.getString(R.string.server_registering, i,
                            MAX_ATTEMPTS));
             // Each attempt goes to the five-argument register, which posts with push server type
             // 2 and parses the reply with Jackson.
             if (register(serverUrl, token, regId, "android", context)) {
                // Setting the flag lets GCMIntentService.onUnregistered send a server
                // unregistration later.
                GCMRegistrar.setRegisteredOnServer(context, true);
                String message = context
                        .getString(R.string.server_registered);
                CommonUtilities.displayMessage(context, message);
                return true;
            }
            Log.e(TAG, "Failed to register on attempt " + retValue);
            // Breaking here skips the sleep after the final attempt and falls through to the error
            // message.
            if (i == MAX_ATTEMPTS) {
                break;
            }
            try {
                Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                Thread.sleep(backoff);
            } catch (InterruptedException e1) {
                Log.d(TAG,"Thread interrupted: abort remaining retries!");
                Thread.currentThread().interrupt();
                return false;
            }
            // increase backoff exponentially
            backoff *= 2;
        }
        String message = context.getString(R.string.server_register_error,
                MAX_ATTEMPTS);
        CommonUtilities.displayMessage(context, message);
        return false;
    }

    /**
     * device 向服务器注销GCM
     */
    public static void unregister(final Context context, final String devies) {
        // Delegates with the token currently held in Preferences. Callers that must use a token no
        // longer stored call the three-argument overload directly.
        unregister(context, devies, Preferences.getInstacne().getToken());
    }

    /**
     * userToken: the token the device was registered with (log out clears the stored one first)
     */
    public static void unregister(final Context context, final String devies, final String userToken) {
        Log.i(TAG, "unregistering device (devies = " + devies + ")");

        TaskLabelsApp applicationContext = ((TaskLabelsApp) context
                .getApplicationContext());
        // Stores the given token in the shared static field before the request is built.
        token = userToken;
        final String SERVER_URL = Preferences.getInstacne()
                .getMembserShipURL() + context.getString(R.string.server_url);
        final String serverUrl = SERVER_URL
                + "removeDeviesByToken";
        // 向 Bijiba 服务器注销GCM
        if (unregister2ServerHttpRequest(serverUrl, token, devies,
                "android")) {
            // Clearing the flag makes later onUnregistered callbacks skip the server call.
            GCMRegistrar.setRegisteredOnServer(context, false);
            String message = context.getString(R.string.server_unregistered);
            CommonUtilities.displayMessage(context, message);
        } else {
            // At this point the device is unregistered from GCM, but still
            // registered in our Bijiba server.
            String message = context.getString(R.string.server_unregister_error,retValue);
            // On failure the registered-on-server flag stays set, and the last server retValue is
            // put into the error text.
            CommonUtilities.displayMessage(context, message);
        }

    }

    /**
     * 注册发送 deviceId 和 token低昂给我们服务器
     * 
     * @param serverUrl
     *            服务器 地址
     * @param token
     *            用户登录信息
     * @param register_id
     *            GCM 返回注册的Id
     * @param type
     *            平台类型
     * @param context
     * @return
     */
    public static boolean register(final String serverUrl, final String token,final String register_id, final String type,final Context context) {
        boolean rt = false;

        // The body holds the device id from getGBDeviceId, the platform type, the user token, the
        // GCM registration id and push server type 2, serialized to JSON by JacksonUtils.
        GenRegister genRegister = new GenRegister();
        genRegister.setDevies(CommonUtilities.getGBDeviceId(context));
        genRegister.setSysType(type);
        genRegister.setToken(token);
        genRegister.setPushToken(register_id);
        genRegister.setPushServerType(2);
        String data = JacksonUtils.genJson(genRegister);

        Log.e(TAG, "data prepared");
        // HTTP Request
        String responseStr = new ServerConnection().connect(serverUrl, data,
                "POST", "json");

        Log.e(TAG, "response:" + responseStr);

        // 创建ObjectMapper对象
        ObjectMapper objectMapper = new ObjectMapper();
        // Only a retCode of exactly "success" returns true. Parse errors, a missing response
        // object or a missing retCode are printed, and every such path returns false.
        try {
            // 将全部的json内容转换为Content类对应的对象
            ServiceResponse serviceResponse = objectMapper.readValue(
                    responseStr, ServiceResponse.class);
            ServiceResponseContent serviceResponseContent = serviceResponse
                    .getServiceResponse();
            String retCode = serviceResponseContent.getRetCode();
            // retValue is saved before the success check, so the retry loop can log the server's
            // reason when the code is not "success".
            retValue = serviceResponseContent.getRetValue();
            if (retCode.equals("success")) {
                Log.e(TAG, "response:success");
                return true;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "response:fail");

        return rt;
    }

    /**
     * 向 GCM 注册；已有 regId 时向我们的服务器注册
     */
    public static void registerGCM(Context appContext) {
        // Any exception, for example checkDevice or checkManifest rejecting the device or
        // manifest, is logged and swallowed, so callers never see a failure.
        try {
            GCMRegistrar.checkDevice(appContext);
            GCMRegistrar.checkManifest(appContext);
            String regId = GCMRegistrar.getRegistrationId(appContext);
            Log.v(TAG, "regId:" + regId);
            // An empty stored id starts GCM registration. The new id arrives later through
            // GCMIntentService.onRegistered, which performs the server registration.
            if (regId.equals("")) {
                GCMRegistrar.register(appContext, SENDER_ID);
                Log.v(TAG, "regId:" + GCMRegistrar.getRegistrationId(appContext));
            } else {
                // With an id already stored, only the server registration is repeated.
                registRemotePushOnOurServer(appContext, regId);
            }

        } catch (Exception e) {
            Log.e(TAG, "encounter exception");
            e.printStackTrace();
        }

    }

    public static void registRemotePushOnOurServer(final Context appContext,final String regId) {

        Log.e(TAG, "it is before registered");
        Log.e(TAG, "it is not registed");
        // The retries sleep and make blocking HTTP calls, so they run on the AsyncTask's
        // background thread. The boolean result is discarded.
        mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.e(TAG, "it is registing....");
                registRemotePushToOurServerImp(appContext,regId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the main thread and drops the reference once the
                // background work ends.
                mRegisterTask = null;
            }
        };

        // execute AsyncTask
        mRegisterTask.execute(null, null, null);
    }


    /**
     * 注册 deviceId 和 regId 向我们的服务器
     */
    private static boolean registRemotePushToOurServerImp(final Context context, final String regId) {

        Log.i(TAG, "registering device (regId = " + regId + ")");

        TaskLabelsApp applicationContext = ((TaskLabelsApp) context
                .getApplicationContext());
        // 获取Bijiba服务器的token
        token = Preferences.getInstacne().getToken();
        Log.i(TAG, "register token loaded");
        // Server A url
        final String SERVER_URL = Preferences
                .getInstacne().getMembserShipURL() + context.getString(R.string.server_url);
        final String serverUrl = SERVER_URL
                + "setDeviesByToken";
        Log.e(TAG, "serverUrl:" + serverUrl);
        // Uses the same backoff as register: 2000–2999 ms at first, doubled after each of the
        // first four failures.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple
        // times.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d(TAG, "Attempt #" + i + " to register");
            CommonUtilities.displayMessage(
                    context,
                    context.getString(R.string.server_registering, i,
                            MAX_ATTEMPTS));
            // Each attempt sends push server type 1 and parses the reply with Gson instead of
            // Jackson.
            if (registRemotePushToOurServerHttpRequest(serverUrl,
                    token, regId, "android", context)) {
                GCMRegistrar.setRegisteredOnServer(context, true);
                String message = context
                        .getString(R.string.server_registered);
                CommonUtilities.displayMessage(context, message);
                return true;
            }
            Log.e(TAG, "Failed to register on attempt " + retValue);
            // Breaking here skips the sleep after the final attempt and falls through to the error
            // message.
            if (i == MAX_ATTEMPTS) {
                break;
            }
            try {
                Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                Thread.sleep(backoff);
            } catch (InterruptedException e1) {
                // Restoring the interrupt status lets the caller see the interruption; false is
                // returned without the final error message.
                Log.d(TAG,"Thread interrupted: abort remaining retries!");
                Thread.currentThread().interrupt();
                return false;
            }
            // increase backoff exponentially
            backoff *= 2;
        }
        String message = context.getString(R.string.server_register_error,
                MAX_ATTEMPTS);
        CommonUtilities.displayMessage(context, message);
        return false;
    }

    /**
     *
     *注册
     * @param serverUrl
     *            服务器 地址
     * @param token
     *            用户登录信息
     * @param register_id
     *            GCM 返回注册的Id
     * @param type
     *            平台类型
     * @param context  上下文
     * @return
     */
    private static boolean registRemotePushToOurServerHttpRequest(final String serverUrl, final String token,final String register_id, final String type, final Context context) {

        // The body matches the five-argument register except that the push server type is 1.
        GenRegister genRegister = new GenRegister();
        genRegister.setDevies(CommonUtilities.getGBDeviceId(context));
        genRegister.setSysType(type);
        genRegister.setToken(token);
        genRegister.setPushToken(register_id);
        genRegister.setPushServerType(1);
        String data = JacksonUtils.genJson(genRegister);

        // HTTP Request
        String responseStr = new ServerConnection().connect(serverUrl, data,"POST", "json");
        Log.v(TAG,responseStr);
        // The response is also logged at info level when DEBUG_MODE is on.
        if (Constants.DEBUG_MODE) {
            Log.i(TAG, "response:" + responseStr);
        }
        boolean  resStatus = false;
        // Any exception, including a null or unparsable response or a missing retCode, is
        // swallowed and leaves resStatus false.
        try {
            Gson gson = new Gson();
            ServiceResponse serviceResponse = gson.fromJson(responseStr,ServiceResponse.class);
            ServiceResponseContent serviceResponseContent = serviceResponse.getServiceResponse();
            String retCode = serviceResponseContent.getRetCode();
            retValue = serviceResponseContent.getRetValue();
            if (retCode.equals("success")) {
                Log.v(TAG, "regist our server sucess");
                resStatus = true;
            } else {
                Log.v(TAG, "regist our server false");
                resStatus = false;
            }
        } catch (Exception e) {
        }
        return resStatus;
    }


    /**
     * Builds an unregister request whose push server type is 2 or 1, depending on a Preferences
     * flag. The reply is parsed with Jackson, and true is returned only on retCode "success".
     */
    public static boolean unregister2Server(final String serverUrl,
            final String token, final String devies, final String type) {
        boolean rt = false;
        UnRegister unRegister = new UnRegister();
        unRegister.setDevies(devies);
        unRegister.setSysType(type);
        unRegister.setToken(token);
        unRegister.setPushServerType(Preferences.getInstacne().isBijiBaoApp()? 2:1);
        String data = JacksonUtils.genJson(unRegister);
        Log.i(TAG, "data prepared");
        // HTTP
        // Request
        String responseStr = new ServerConnection().connect(serverUrl, data,"POST", "json");

        Log.i(TAG, "response:" + responseStr);

        // 创建ObjectMapper对象
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // 将全部的json内容转换为Content类对应的对象
            ServiceResponse serviceResponse = objectMapper.readValue(responseStr, ServiceResponse.class);
            ServiceResponseContent serviceResponseContent = serviceResponse. getServiceResponse();
            String retCode = serviceResponseContent.getRetCode();
            retValue = serviceResponseContent.getRetValue();
            // Every parse failure or non-success code falls through to return false.
            if (retCode.equals("success")) {

                return true;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return rt;
    }

    /**
     *
     *
     * @param serverUrl
     *            网站地址
     * @param token
     *            登录信息
     * @param devies
     *            deviceId
     * @param type
     *            平台类型
     * @return true false
     */
    private static boolean unregister2ServerHttpRequest(final String serverUrl,final String token, final String devies, final String type) {
        boolean resStatus = false;

        UnRegister unRegister = new UnRegister();
        unRegister.setDevies(devies);
        unRegister.setSysType(type);
        unRegister.setToken(token);
        // The push server type is fixed at 1, matching registRemotePushToOurServerHttpRequest.
        int serverType = 1;
        unRegister.setPushServerType(serverType);
        String data = JacksonUtils.genJson(unRegister);
        Log.i(TAG, "data prepared");
        // HTTP
        // Request
        String responseStr = new ServerConnection().connect(serverUrl, data,"POST", "json");
        if (Constants.DEBUG_MODE) {
            Log.i(TAG, "response:" + responseStr);
        }

        // Only runtime exceptions from Gson or a missing response field are caught. The result
        // stays false in those cases and for any retCode other than "success".
        try {
            Gson gson = new Gson();
            ServiceResponse serviceResponse = gson.fromJson(responseStr,ServiceResponse.class);
            ServiceResponseContent serviceResponseContent = serviceResponse.getServiceResponse();
            String retCode = serviceResponseContent.getRetCode();
            retValue = serviceResponseContent.getRetValue();
            if (retCode.equals("success")) {
                resStatus = true;
            } else {
                resStatus = false;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return resStatus;
    }

}
