/*
 * Sends requests along two paths. The static httpRequest runs on the calling thread: it serves
 * from a lazily built cache when allowed, otherwise builds a parameter map for HttpUtil by HTTP
 * method, maps HttpUtil's result code to listener callbacks, and retries through onFailed. The
 * instance method request uses the caches and clients that init registers on the singleton and
 * hands the request to the first client that accepts it. GET_FILE downloads with an expected MD5
 * are hashed on a three-thread pool, and the outcome is posted to the main thread. Until init
 * runs, request finds no client and fires nothing after onDoBeforeRequest.
 */
package com.minetia.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.minetia.core.cache.GBCommonCache;
import com.minetia.core.cache.ICache;
import com.minetia.core.util.FileUtil;
import com.minetia.core.util.MD5Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http请求类
 */
public class HttpRequest {
    private static String TAG = HttpRequest.class
            .getSimpleName();

    /**
     * While false, logs writes nothing.
     */
    private static boolean debug = false;
    private static final HttpRequest INSTANCE = new HttpRequest();

    public static void init(Context ctx) {
        // Each call appends one more cache, under the httpCache folder of the cache directory with
        // a 5 MB (1024 * 1024 * 5) size argument, and one more RetrofitHttpClient.
        INSTANCE.mCaches.add(GBCommonCache.get(new File(FileUtil.getCacheDirFile(ctx), "httpCache"), 1024 * 1024 * 5, 200));
        INSTANCE.mClients.add(new RetrofitHttpClient());
    }

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    /**
     * Moves the blocking httpRequest onto a new thread, which it starts and returns; retry sleeps
     * also happen on that thread.
     */
    public static <T extends IResponseBean> Thread httpAsyncRequest(final RequestBean request, final HttpListener<T> httpListener) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpRequest.httpRequest(request, httpListener);
            }
        };
        thread.start();
        return thread;
    }

    public static <T extends IResponseBean> void httpRequest(final RequestBean request, final HttpListenerX<T> httpListener, HttpRequestListener requestListener) {
        // The cast only selects the overload; cache hits still reach onSuccessFromCache because
        // the callee checks the listener's runtime type.
        httpRequest(request, (HttpListener<T>) httpListener, requestListener);
    }

    /**
     * Blocks the caller for the whole exchange, including retry sleeps and nested retries.
     */
    public static <T extends IResponseBean> void httpRequest(final RequestBean request, final HttpListener<T> httpListener, HttpRequestListener requestListener) {
        // step1 onDoBeforeRequest callBack
        if (httpListener != null) {
            httpListener.onDoBeforeRequest(request);
        }
        // step2 requestTime 的初始化
        if (request.getNeedRequestTime() == 0 || request.getRequestTime() == 0) {
            // Resets the retry budget when either value is zero. For example, requestTime 3 with
            // needRequestTime 0 becomes 3, while a budget that a retry has reduced to 2 stays 2.
            request.setNeedRequestTime(request.getRequestTime());
        }
        logs("请求Url:" + request.getUrl() + "\t请求体body:" + request.getData());

        // step3 request
        T result;
        // cache
        if (request.isCache() && !request.isRefreshCache()) {
            // A cache hit returns early, so no network call, status handling or retry happens.
            String cacheResponse = getResponseFromCache(request);
            if (cacheResponse != null) {
                result = analyzeData(cacheResponse, request.getResponseClass());
                logs("(缓存)请求成功Url:" + request.getUrl() + " 结果为成功:" + result);
                // isInstance is false for null, so a null listener falls through to the null check
                // below.
                if (HttpListenerX.class.isInstance(httpListener)) {
                    ((HttpListenerX<T>) httpListener).onSuccessFromCache(request, result);
                } else if (httpListener != null) {
                    httpListener.onSuccess(request, result);
                }
                return;
            }
        }
        HttpUtil httpUtil = new HttpUtil();
        int httpResultType = 0;
        if (request.getHttpMethod() == RequestBean.HttpMethod.POST) {// POST
            logs("请求体方式:POST");
            HashMap<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_CONTENT_URL, request.getUrl());
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_TIME_OUT, request.getTimeout());
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_CONTENT_TYPE, request.getAppType());
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_DATA, request.getData());
            if (request instanceof RequestFileBean) {// 下载文件
                logs("\nPOST->下载");
                requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_RESPONSE_STOREPATH,
                        ((RequestFileBean) request).getFilePath());
            } else {// 常规请求
                logs("\nPOST->常规");
            }
            httpResultType = httpUtil.httpPost(requestMap);
        } else if (request.getHttpMethod() == RequestBean.HttpMethod.POST_FORM_WITH_PROGRESS
                || request.getHttpMethod() == RequestBean.HttpMethod.POST_FORM) {
            // Both form methods go through the progress upload; progress is dropped when
            // requestListener is null.
            logs("请求体方式:POST_FORM_WITH_PROGRESS");
            HashMap<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_CONTENT_URL, request.getUrl());
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_TIME_OUT, request.getTimeout());
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_DATA, request.getData());
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_FORM_UPLOADS, request.getUploadNodes());
            httpResultType = httpUtil.httpFormPostFileWithProgress(requestMap, new HttpUtil.httpUtilListener() {
                @Override
                public void onProgress(double progress) {
                    if (requestListener != null) {
                        requestListener.onProgress(progress);
                    }
                }
            });
        } else {// GET OR ( 文件下载 ):
            // Every remaining method is sent as GET, and the request body is not included.
            HashMap<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_CONTENT_URL, request.getUrl());
            requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_TIME_OUT, request.getTimeout());
            logs("请求体方式:GET");
            // 文件下载
            if (request instanceof RequestFileBean) {
                requestMap.put(HttpConstant.HttpRequestConstant.KEY_REQUEST_RESPONSE_STOREPATH, ((RequestFileBean) request).getFilePath());
            }
            httpResultType = httpUtil.httpGet(requestMap);
        }
        // step4 处理结果
        if (httpResultType == 0) {
            // As handled here, code 0 means a reply arrived, 1 a bad status, 2 an exception, and 3
            // a timeout or other exception. After success the budget goes back to requestTime, so
            // the same bean can be sent again with full retries.
            request.setNeedRequestTime(request.getRequestTime());
            // 请求成功
            result = analyzeData(httpUtil.getResponseStr(), request.getResponseClass());
            if (result == null) {
                // The reply could not be turned into the response class.
                if (httpListener != null) {
                    httpListener.onException(request, new Exception("响应无法解析为" + request.getResponseClass().getName()));
                }
            } else if (result.isSuccess()) {
                if (httpListener != null) {
                    logs("请求成功Url:" + request.getUrl() + " 结果为成功:" + result);
                    httpListener.onSuccess(request, result);
                }
                // Only replies that parse and report success are cached, stored as the raw
                // response string.
                if (request.isCache()) {
                    logs("本次请求结果会进行缓存");
                    putResponseToCache(request, httpUtil.getResponseStr());
                }
            } else {
                // 接口访问失败
                if (httpListener != null) {
                    logs(request.getUrl() + "请求成功,结果为失败:" + result.getErrorCode() + result.getErrorMessage());
                    httpListener.onError(request, result);
                }
            }
        } else if (httpResultType == 1) {
            // 网络请求返回码错误
            if (!onFailed(request, httpListener, requestListener)) {
                // Reached only when onFailed did not re-send; when it did, the nested call has
                // already reported the outcome, so reporting here would duplicate callbacks.
                request.setNeedRequestTime(request.getNeedRequestTime() - 1);
                request.addFailedTime();
                // 网络请求返回码错误
                if (httpListener != null) {
                    logs(request.getUrl() + "连接错误,statusCode: " + httpUtil.getStatus());
                    httpListener.onConnectError(request, httpUtil.getStatus());
                }
            }
        } else if (httpResultType == 2) {
            // 接口请求失败
            if (!onFailed(request, httpListener, requestListener)) {
                request.setNeedRequestTime(request.getNeedRequestTime() - 1);
                request.addFailedTime();
                if (httpListener != null) {
                    logs(request.getUrl() + "请求异常:" + httpUtil.getE());
                    httpListener.onException(request, httpUtil.getE());
                }
            }
        } else if (httpResultType == 3) {
            // 超时
            if (!onFailed(request, httpListener, requestListener)) {
                request.setNeedRequestTime(request.getNeedRequestTime() - 1);
                request.addFailedTime();
                if (httpListener != null) {
                    // Only a SocketTimeoutException goes to onTimeOut; any other exception under
                    // code 3 goes to onException.
                    if(httpUtil.getE() instanceof SocketTimeoutException){
                        logs(request.getUrl() + "请求超时:" + httpUtil.getE());
                        httpListener.onTimeOut(request, httpUtil.getE());

                    }else{
                        logs(request.getUrl() + "请求异常:" + httpUtil.getE());
                        httpListener.onException(request, httpUtil.getE());
                    }
                }
            }
        }
    }
    /**
     * Filled only by init; request reads from the first cache that supports String values.
     */
    private final ArrayList<ICache> mCaches = new ArrayList<>();
    private final ArrayList<IHttpClient> mClients = new ArrayList<>();

    /**
     * Has no retry logic, and the thread that callbacks run on depends on the client. If no client
     * accepts the request, the listener receives nothing after onDoBeforeRequest.
     */
    public <T extends IResponseBean> void request(final RequestBean request, final HttpListener<T> httpListener, HttpRequestListener requestListener) {
        // step1 onDoBeforeRequest callBack
        if (httpListener != null) {
            httpListener.onDoBeforeRequest(request);
        }
        // step2 requestTime 的初始化
        if (request.getNeedRequestTime() == 0 || request.getRequestTime() == 0) {
            request.setNeedRequestTime(request.getRequestTime());
        }
        logs("请求Url:" + request.getUrl() + "\t请求体body:" + request.getData());

        // step3 request
        // cache
        if (request.isCache() && !request.isRefreshCache()) {
            String cacheResponse = null;
            // Stops at the first cache that supports String, even when it returns null, so later
            // caches are never consulted.
            for (ICache cache : mCaches) {
                if (cache.isAvaliable(String.class)) {
                    cacheResponse = cache.getValue(String.class, request.getCacheKey());
                    break;
                }
            }
            if (cacheResponse != null) {
                T result = analyzeData(cacheResponse, request.getResponseClass());
                logs("(缓存)请求成功Url:" + request.getUrl() + " 结果为成功:" + result);
                if (httpListener != null && HttpListenerX.class.isInstance(httpListener)) {
                    ((HttpListenerX<T>) httpListener).onSuccessFromCache(request, result);
                }else if (httpListener != null) {
                    httpListener.onSuccess(request, result);
                }
                return;
            }
        }
        for (final IHttpClient client : mClients) {
            if (client.isAvaliable(request)) {
                client.execute(request, new IHttpClientListener<T>() {
                    @Override
                    public void onError(Throwable e) {
                        if (httpListener != null) {
                            httpListener.onException(request, (Exception) e);
                        }
                    }

                    @Override
                    public void onProgress(int percent) {
                        if (requestListener != null) {
                            requestListener.onProgress(percent);
                        }
                    }

                    @Override
                    public void onSuccess(final T response) {
                        // For GET_FILE, both the save path and the optional expected MD5 come from
                        // the request's parameter info.
                        if (request.getHttpMethod() == RequestBean.HttpMethod.GET_FILE) {
                            final String filePath = (String) request.getParamInfos().get(HttpConstant.HttpRequestConstant.KEY_REQUEST_RESPONSE_STOREPATH);
                            String md5 = (String) request.getParamInfos().get(HttpConstant.HttpRequestConstant.KEY_REQUEST_RESPONSE_MD5_VAILD);
                            //计算文件md5
                            if (md5 != null) {
                                // Hashing runs on the pool, and the return keeps the plain
                                // onSuccess below from also firing; the result reaches the
                                // listener later on the main thread.
                                executors.execute(new FileChecker(filePath, md5) {
                                    @Override
                                    public void isFileValid(boolean isVaild) {
                                        if (isVaild) {
                                            if (httpListener != null) {
                                                httpListener.onSuccess(request, response);
                                            }
                                        } else {
                                            if (httpListener != null) {
                                                new File(filePath).delete();
                                                httpListener.onException(request, new FileInvalidException("文件错误"));
                                            }
                                        }
                                    }
                                });
                                return;
                            }
                        }
                        if (httpListener != null) {
                            httpListener.onSuccess(request, response);
                        }
                    }
                });
                // Only the first client that accepts the request is used.
                break;
            }
        }
    }

    /**
     * Returns true at the first accepting client that reports it stopped the request, and false
     * when none did.
     */
    public boolean cancel(RequestBean bean) {
        boolean isCancel = false;
        for (IHttpClient client : mClients) {
            if (client.isAvaliable(bean) && client.stop(bean)) {
                isCancel = true;
                break;
            }
        }
        return isCancel;
    }

    public static <T extends IResponseBean> void httpRequest(final RequestBean request, final HttpListener<T> httpListener) {
        httpRequest(request, httpListener, null);
    }

    public static <T extends IResponseBean> void httpRequest(final RequestBean request, final HttpListenerX<T> httpListener) {
        httpRequest(request, httpListener, null);
    }

    /**
     * 尝试重连
     *
     * @return 是否已重新发起请求
     */
    protected static <T extends IResponseBean> boolean onFailed(final RequestBean request, final HttpListener<T> httpListener) {
        return onFailed(request, httpListener, null);
    }

    /**
     * needRequestTime -1 means unlimited retries with a growing pause of 1000 ms times the failure
     * count, capped at 60000 ms from 60 failures on. For example, the third counted failure sleeps
     * 3000 ms.
     */
    private static <T extends IResponseBean> boolean onFailed(final RequestBean request, final HttpListener<T> httpListener, HttpRequestListener requestListener) {
        boolean isReConnect = false;
        if (request.getNeedRequestTime() == -1) {
            request.addFailedTime();
            int sleepTime = 1000;
            if (request.getFailedTime() < 60) {
                sleepTime *= request.getFailedTime();
            } else {
                sleepTime = 60000;
            }
            try {
                Thread.sleep(sleepTime);// 停一会儿
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and returns false, so the caller reports the failure
                // instead of retrying.
                Thread.currentThread().interrupt();
                return isReConnect;
            }
            // Each retry nests another full httpRequest call inside this one.
            httpRequest(request, httpListener, requestListener);
            isReConnect = true;
        } else if (request.getNeedRequestTime() > 1) {
            // With requestTime 3: the first failure lowers the budget 3 to 2 and retries, and the
            // second lowers it 2 to 1 and retries. The third finds 1, so it returns false and the
            // caller reports the failure, which makes three attempts in all.
            request.setNeedRequestTime(request.getNeedRequestTime() - 1);
            httpRequest(request, httpListener, requestListener);
            isReConnect = true;
        }
        return isReConnect;
    }

    protected static <T extends IResponseBean> T analyzeData(String data, Class<?> clz) {
        Object obj = null;
        // For FileResponseBean, success is Boolean.valueOf(data): true only for "true" in any
        // letter case, and false for null. StringResponseBean stores the raw text. Any other class
        // is parsed by lenient Gson; if parsing throws, a no-arg instance is returned instead, and
        // null is returned if that also fails.
        if (FileResponseBean.class.isAssignableFrom(clz)) {
            try {
                obj = clz.newInstance();
                FileResponseBean fileResponse = (FileResponseBean) obj;
                fileResponse.setSuccess(Boolean.valueOf(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StringResponseBean.class.isAssignableFrom(clz)) {
            try {
                obj = clz.newInstance();
                StringResponseBean stringResponse = (StringResponseBean) obj;
                stringResponse.setResponseData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Gson gson = new GsonBuilder().setLenient().create();
            try {
                obj = gson.fromJson(data, clz);
            } catch (Exception e1) {
                try {
                    obj = clz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return (T) obj;
    }

    public static boolean isAtHome() {
        HttpUtil httpUtil = new HttpUtil();
        return httpUtil.isAtHome();
    }

    /**
     * request widens its integer percent to double when passing it on.
     */
    public interface HttpRequestListener {
        void onProgress(double percent);
    }

    /**
     * 判断文件不完整
     */
    public class FileInvalidException extends Exception {

        public FileInvalidException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Any failure, including a file that cannot be opened or a hash mismatch, reports false; both
     * outcomes are posted through mHandler.
     */
    private abstract class FileChecker implements Runnable {
        private String mfilePath;
        private String mMD5;

        public FileChecker(String filePath, String MD5) {
            this.mfilePath = filePath;
            this.mMD5 = MD5;
        }

        public abstract void isFileValid(boolean isVaild);

        @Override
        public void run() {
            try {
                String md5 = MD5Util.md5(new FileInputStream(mfilePath));
                // The comparison is exact and case-sensitive, so the expected value must match
                // MD5Util's text format.
                if (!md5.equals(mMD5)) {
                    HttpRequest.logs("校验失败 path:" + mfilePath + " 本地文件MD5:" + md5 + " 目标文件MD5:" + mMD5);
                    throw new Exception("file md5 not match!");
                } else {
                    HttpRequest.logs("校验成功 path:" + mfilePath + " 本地文件MD5:" + md5 + " 目标文件MD5:" + mMD5);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFileValid(true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFileValid(false);
                    }
                });
            }
        }
    }

    /**
     * Created on first use from the first caller's context, with the same directory and arguments
     * that init uses.
     */
    private static GBCommonCache mCache = null;

    private static GBCommonCache getCache(Context context) {
        if (mCache == null) {
            mCache = GBCommonCache.get(new File(FileUtil.getCacheDirFile(context), "httpCache"), 1024 * 1024 * 5, 200);
        }
        return mCache;
    }

    private static void putResponseToCache(RequestBean bean, String Response) {
        // Entries are stored under getCacheKey for the bean's own validity time.
        getCache(bean.getContext()).put(bean.getCacheKey(), Response, bean.getCacheVaildTime());
    }

    private static String getResponseFromCache(RequestBean bean) {
        return getCache(bean.getContext()).getAsString(bean.getCacheKey());
    }

    public static boolean hasCache(RequestBean bean) {
        return getResponseFromCache(bean) != null;
    }

    /**
     * Three threads, used only for MD5 checks of downloaded files.
     */
    private final ExecutorService executors = Executors.newFixedThreadPool(3);

    /**
     * Bound to the main looper, so isFileValid always runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private static void logs(String content) {
        if (debug) {
            Log.v(TAG, content);
        }
    }
}
