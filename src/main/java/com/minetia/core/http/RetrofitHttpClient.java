/*
 * Implements an HTTP client on Retrofit, OkHttp and RxJava 1 that runs a RequestBean and reports
 * to a listener. execute dispatches on the bean's method: GET fetches the URL and parses the body
 * with Gson into the bean's response class. GET_FILE runs a DownloadTask that resumes into a .tmp
 * file with a Range header, reports progress through a network interceptor and renames the file
 * into place. Downloads are tracked by URL in a subscription map so stop can cancel them, and
 * their entries are removed on completion or error. Results and errors reach the listener on the
 * Android main thread.
 */
package com.minetia.core.http;

import android.util.Log;

import com.minetia.core.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RetrofitHttpClient implements IHttpClient {

    private static final String TAG = "RetrofitHttpClient";
    
    /**
     * Keyed by request URL; a later download of the same URL replaces the earlier entry, and only
     * downloads add entries, so GET requests cannot be stopped through it.
     */
    private HashMap<String, Subscription> mSubscriptions = new HashMap<String, Subscription>();
    /**
     * Base Retrofit instance; each download derives its own with newBuilder() and a separate
     * OkHttp client, leaving this one unchanged.
     */
    private Retrofit mPrototype;  
    
    /**
     * Returns a fresh builder on each call with a 10 second connect timeout and BASIC logging
     * routed to logcat through logs; callers may override the timeout before building.
     */
    private OkHttpClient.Builder clientBuilder() {
        return new OkHttpClient.Builder() 
            .connectTimeout(10, TimeUnit.SECONDS)        
            .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    logs("log:" + message);    
                }
            }).setLevel(HttpLoggingInterceptor.Level.BASIC));
    }
    
    
    public RetrofitHttpClient() {
         // No client is set, so GET requests use Retrofit's default OkHttp client without the
         // logging interceptor. Every call passes its full URL through @Url, and an absolute URL
         // there replaces this base.
         mPrototype = new Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())        
        .baseUrl("http://example.com")
        .build();
    }
    
    @Override
    public boolean isAvaliable(RequestBean bean) {
        // Reports every bean as supported, whatever its method.
        return true;
    }

    @Override
    public <T> void execute(RequestBean bean, IHttpClientListener<T>  iHttpClientListener) {
        // Only GET_FILE and GET start work; POST, POST_FORM and POST_FORM_WITH_PROGRESS reach
        // default, and the listener is never called for them.
        switch (bean.getHttpMethod()) {
        case GET_FILE:
            DownloadTask<T>  downloadTask = new DownloadTask<T>(bean, iHttpClientListener);
            downloadTask.start();
            break;
        case GET:
            BaseFuc baseFunc = mPrototype.create(BaseFuc.class);
            Observable<Response<ResponseBody>> repos = baseFunc.GET(bean.getUrl());
            parseResponse(repos, bean, iHttpClientListener);
            break;

        default:
            break;
        }
        
        
    }

    @Override
    public boolean stop(RequestBean bean) {
        // Returns true only when a subscription for the URL was found and is now unsubscribed; a
        // null bean or an unknown URL gives false.
        boolean result  = false;
        if (bean != null) {
            Subscription sb = mSubscriptions.get(bean.getUrl());
            if (sb != null) {
                sb.unsubscribe();
                logs("停止任务:" +bean.getUrl() + " result:" + sb.isUnsubscribed());
                result = sb.isUnsubscribed();
            }else {
                logs("停止任务:" +bean.getUrl() + " result:" + false);
            }
        }
        
        return result;
    }
 
    /**
     * Resumes from the partial file's size: a 1024-byte .tmp gives "bytes=1024-", a missing one
     * gives "bytes=0-".
     */
    private String configRangeHeader(File file) {
        String range = "";
        if(file.exists()) {
            range = "bytes="+file.length()+"-";
        }else {
            range = "bytes=0-";
        }
        return range;
    }

    /**
     * Partial data lives beside the target as <path>.tmp until the whole body is written and
     * renamed.
     */
    private String tmpFilePath(String originalPath) {
        return originalPath + ".tmp";
    }
    
    private <T> void parseResponse(Observable<Response<ResponseBody>> ob, final RequestBean bean, final IHttpClientListener<T> listener) {
        // The mapping runs on an io thread because of subscribeOn; a lenient Gson reads the body's
        // character stream with the adapter for the bean's response class.
        ob.map(new Func1<Response<ResponseBody>, T>() {
            @Override
            public T call(Response<ResponseBody> responseBodyResponse) {
                T t = null;
                Gson gson = new GsonBuilder().setLenient().create();
                try {
                    TypeAdapter<T>  adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(bean.getResponseClass()));                    
                    t = adapter.read(gson.newJsonReader(responseBodyResponse.body().charStream()));                 
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fails the stream, so the listener gets onError once on the main thread.
                    throw Exceptions.propagate(e);
                }
                return t;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }

            @Override
            public void onNext(T t) {
                listener.onSuccess(t);
            }
        });
        
    }
    
    private void logs(String content) {
        Log.v(TAG, content);
    }
    
    
    interface BaseFuc {
        @GET
        Observable<Response<ResponseBody>> GET(@Url String url);
        
        @Streaming
        @GET
        Observable<Response<ResponseBody>> download(@Header("Range") String range, @Url String url);
    }
    
    private abstract class RetrofitClientTask<ResponseClz> {      
        
        /**
         * Fallbacks used when the bean's keyed map lacks the timeout or retry entries, as for
         * beans made by constructors instead of builders.
         */
        protected int mTimesToRetry = 2;
        protected int mTimeOutDuration = 15;
        protected RequestBean mRequestBean;
        protected IHttpClientListener<ResponseClz>  mListener;
        public RetrofitClientTask(RequestBean requestBean, IHttpClientListener<ResponseClz> listener) {
            mTimesToRetry = mTimesToRetry;
            mRequestBean = requestBean;
            mListener = listener;
            // Values are cast to Integer, matching what the builders store; an entry of another
            // type throws ClassCastException.
            if (mRequestBean.getParamInfos().get("KEY_REQUEST_TIME_OUT") != null) {
                mTimeOutDuration = (Integer) mRequestBean.getParamInfos().get("KEY_REQUEST_TIME_OUT");
            }
            
            if (mRequestBean.getParamInfos().get("KEY_REQUEST_TIME_OUT_RETRY_TIMES") != null) {
                mTimesToRetry = (Integer) mRequestBean.getParamInfos().get("KEY_REQUEST_TIME_OUT_RETRY_TIMES");
            }
        }
        
        public abstract void start(); 
    }
    
    class NormalTask<T> extends RetrofitClientTask<T> {

        public NormalTask(RequestBean requestBean, IHttpClientListener<T> listener) {
            super(requestBean, listener);
        }

        @Override
        public void start() {
        }
        
    }
    
    class DownloadTask<T> extends RetrofitClientTask<T> {
        
        public DownloadTask(RequestBean requestBean, IHttpClientListener<T> listener) {
            super(requestBean, listener);
        }
        
        @Override
        public void start() {
            // The store path comes from the keyed map filled by DownloadBuilder.
            String originalPath = (String) mRequestBean.getParamInfos().get("KEY_REQUEST_RESPONSE_STOREPATH");
            File file = new File(originalPath);
            // A complete file from an earlier run is deleted so this download replaces it; the
            // .tmp file is kept so the request can resume from it.
            if(file.exists()) {    
                logs("存在已下载文件, 删除~:"+file.delete());
            }
            File file1 = new File(tmpFilePath(originalPath));
            logs("下载文件 tmp文件大小:"+file1.length());
            // Per-download client: connect and read timeouts come from the bean, and the progress
            // interceptor starts its count at the .tmp size so percentages cover the whole file.
            OkHttpClient okHttpClient = RetrofitHttpClient.this.clientBuilder()
                    .connectTimeout(mTimeOutDuration, TimeUnit.SECONDS)
                    .readTimeout(mTimeOutDuration , TimeUnit.SECONDS)
                    .addNetworkInterceptor(new ProgressInterceptor(file1.length(), mListener))
                    .build();
            
            Retrofit retrofit = mPrototype.newBuilder().client(okHttpClient).build();
            
            BaseFuc baseFuc = retrofit.create(BaseFuc.class);
            // The Range header is computed from the same .tmp file that writeResponseBodyToDisk
            // appends to, so the received bytes continue where that file ends.
            Observable<Response<ResponseBody>> responseBodyObservable = baseFuc.download(configRangeHeader(file1), mRequestBean.getUrl());
            parseDownloadResponse(responseBodyObservable, mRequestBean, mListener);
            
        }
        
        private <T> void parseDownloadResponse(Observable<Response<ResponseBody>> ob, final RequestBean bean, final IHttpClientListener<T> listener) {
            // Writing happens inside flatMap after observeOn(io), keeping disk work off the main
            // thread; the subscription is stored under the URL so stop can find it.
            Subscription sb = ob.observeOn(Schedulers.io())
            .flatMap(new Func1<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                @Override
                public Observable<Response<ResponseBody>> call(final Response<ResponseBody> responseBodyResponse) {
                    return Observable.unsafeCreate(new Observable.OnSubscribe<Response<ResponseBody>>() {
                        @Override
                        public void call(Subscriber<? super Response<ResponseBody>> subscriber) {
                            logs("onNext");
                            try {
                                String originalPath = (String) bean.getParamInfos().get("KEY_REQUEST_RESPONSE_STOREPATH");
                                writeResponseBodyToDisk(responseBodyResponse.body(), originalPath);    
                            } catch (Exception e) {                
                                // On a read timeout with retries left, start() issues a new ranged
                                // request from the current .tmp size and stores a new subscription
                                // under the URL, and this attempt ends without onNext or onError;
                                // the retry counter is shared by every restart of this task.
                                if(e instanceof SocketTimeoutException && mTimesToRetry > 0) {
                                   logs("超时重试:"+mRequestBean.getUrl());
                                   start();
                                   --mTimesToRetry;
                                   return;
                                }
                                e.printStackTrace();
                                subscriber.onError(e);
                                return;
                            }
                            logs("下载成功!");
                            // onNext follows only a completed write and rename; the listener then
                            // gets onSuccess(null), since the data is on disk at the store path.
                            subscriber.onNext(responseBodyResponse);                    
                            subscriber.onCompleted();                    
                        }
                    });
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())        
            .subscribe(new Subscriber<Response<ResponseBody>> () {
                @Override
                public void onCompleted() {
                    // Both terminal callbacks remove the URL entry, so stop no longer finds a
                    // finished or failed download.
                    mSubscriptions.remove(bean.getUrl());
                    logs("onCompleted");
                }
                
                @Override
                public void onError(Throwable e) {
                    mSubscriptions.remove(bean.getUrl());
                    logs("onError: "+e.toString());
                    if (listener != null) {
                        listener.onError(e);
                    }
                }

                @Override
                public void onNext(Response<ResponseBody> responseBodyResponse) {
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                }
            });
            mSubscriptions.put(bean.getUrl(), sb);
        }
        
        
        
        private void writeResponseBodyToDisk(ResponseBody body, String path) throws Exception{      
            logs("获取到response 长度是:"+body.contentLength());
            BufferedSink bufferedSink;
            File file = new File(tmpFilePath(path));
            // An existing .tmp is appended to, matching the Range request that began at its
            // length; otherwise the file is created and written from the start.
            if (file.exists()) {
                bufferedSink = Okio.buffer(Okio.appendingSink(file));                
            } else {
                if (!file.canWrite()) {
                    FileUtil.createFileIfNeed(file.getPath());
                } 
                bufferedSink = Okio.buffer(Okio.sink(file));     
            }
            try {
                bufferedSink.writeAll(body.source());
            } finally {
                bufferedSink.close();
            }
            // Renaming only after the full body is written keeps partial data out of the target
            // path; a failed rename throws, which reaches the listener as onError.
            boolean ref = file.renameTo(new File(path));
            if (!ref) {
                throw new Exception("重命名失败:"+path);
            }
        }
     
    }
    /**
     * Network interceptor that wraps the response body so each read adds to a running total used
     * for percentages.
     */
    private class ProgressInterceptor implements Interceptor {
        private long mTotalReaded = 0;
        private long mTotalLeftLength = 0;
        private IHttpClientListener listener;
        public ProgressInterceptor(long readed, IHttpClientListener listener) {
            mTotalReaded = readed;
            this.listener = listener;
        }
        
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            logs("intercept");
            okhttp3.Request request = chain.request();
            final okhttp3.Response response = chain.proceed(request);
            // 总长度 = 本次响应长度 + 已下载的长度
            mTotalLeftLength = response.body().contentLength();
            // Example: 400 bytes already in .tmp and a 600-byte ranged response give a total of
            // 1000; after 100 more bytes are read, mTotalReaded is 500 and the listener gets 50.
            mTotalLeftLength += mTotalReaded;
            return response
                    .newBuilder()
                    .body(new ResponseBody() {
                        @Override
                        public MediaType contentType() {
                            return response.body().contentType();
                        }
    
                        @Override
                        public long contentLength() {
                            return response.body().contentLength();
                        }
    
                        @Override
                        public BufferedSource source() {
                            return Okio.buffer(new ForwardingSource(response.body().source()) {
                                @Override
                                public long read(Buffer sink, long byteCount) throws IOException {
                                    long length = super.read(sink, byteCount);
                                    // A read returning -1 marks the end of the body and adds
                                    // nothing.
                                    mTotalReaded += length == -1 ? 0 : length;
                                    // No progress is reported when the server sends no content
                                    // length, since the total is then unknown; these callbacks run
                                    // on the thread reading the body, which here is an io thread,
                                    // not the main thread.
                                    if(listener != null && response.body().contentLength() != -1) {
                                        listener.onProgress((int) (mTotalReaded* 1.0f/mTotalLeftLength*100));
                                        Log.v("Progress", "progress:"+(int) (mTotalReaded* 1.0f/mTotalLeftLength*100));
                                    }
                                    return length;
                                }
                            });
                        }
                    }).build();
        }    
    }

    
    
}
