/*
 * Builds one shared Retrofit client for an app-specific subclass. getInstance creates the subclass
 * named through setSonClassNme by reflection, and its constructor runs createRetrofit, which asks
 * the subclass for getBaseUrl. That client gets a 10-second connect timeout, body-level logging, a
 * lenient Gson converter and an RxJava call adapter. Callers build services from getRetrofit, or
 * from a copy with another base URL, and pass Observables to toSubscribe. setSonClassNme must run
 * before the first getInstance, or getInstance returns null.
 */
package com.minetia.core.http;

import android.util.Log;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Constructor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 管理Retrofit请求,线程池为rxJava 
 */
public abstract class RetrofitHttpMethods {
    private final static String TAG = "RetrofitHttpMethods";
    
    /**
     * Fully qualified class name that getInstance loads with Class.forName; it is null until
     * setSonClassNme runs. Changing it after the singleton exists has no effect, because
     * getInstance returns the existing INSTANCE.
     */
    protected static String SON_CLASS_NAME = null;

    /**
     * Seconds, and applied only to the connect timeout; read and write timeouts keep OkHttp's own
     * settings.
     */
    private  static final int DEFAULT_TIMEOUT = 10;
    protected Retrofit mRetrofit;
    
    /**
     * 设置子类的类名,getInstance通过反射创建此类的实例
     * @param childStr
     */
	public static void setSonClassNme(String childStr){
		SON_CLASS_NAME = childStr;
	}
	
    protected RetrofitHttpMethods() {
        // createRetrofit calls the abstract getBaseUrl while this constructor runs, before
        // subclass field initializers have run, so an override must not depend on subclass
        // instance fields.
        mRetrofit = createRetrofit();
    }
    
    public abstract String getBaseUrl();
    
    /**
     * 构造Retrofit
     */
    private Retrofit createRetrofit(){
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            //打印retrofit日志
            @Override
            public void log(String message) {
            	// isDebugMode is checked for every log line, so a subclass override decides at log
            	// time; the base version returns true, so everything is logged.
            	if(isDebugMode()){
            		Log.i(TAG, message);
            	}
            }
        });
        // BODY level logs headers plus full request and response bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).addInterceptor(interceptor);
        
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(getBaseUrl())
                .build();
        
        return retrofit;
    }
    
    public Retrofit getRetrofit(){
        return mRetrofit;
    }
    
    /**
     * newBuilder keeps the client, converter and call adapter of mRetrofit and changes only the
     * base URL; each call builds a new Retrofit and leaves mRetrofit as it is.
     */
    public Retrofit getRetrofit(String baseUrl){
        return mRetrofit.newBuilder()
                .baseUrl(baseUrl)
                .build();
    }
    
    /**
     * 获取单例
     */
    protected static volatile RetrofitHttpMethods INSTANCE;
    public static RetrofitHttpMethods getInstance(){
    	// Without a subclass name there is nothing to instantiate, so the error is logged and null
    	// is returned.
    	if(SON_CLASS_NAME == null){
    		Log.e("Exception", "RetrofitHttpMethods son class name not set!!!");
    		return null;
    	}
    	
        // Double-checked locking on the TAG constant; INSTANCE is volatile, so a thread passing
        // the outer check sees a fully constructed object.
        if(INSTANCE == null){
        	synchronized (TAG) {
        		if(INSTANCE == null){
        			try {
        				Class<?> clszz = Class.forName(SON_CLASS_NAME);
        				// getDeclaredConstructor finds a no-arg constructor of any visibility, and
        				// setAccessible allows a private one. Any exception, such as a missing
        				// class or a class that is not a RetrofitHttpMethods, is printed and
        				// INSTANCE stays null, so the next call tries again.
        				Constructor<?> con = clszz.getDeclaredConstructor();
        				con.setAccessible(true);
        				INSTANCE = (RetrofitHttpMethods) con.newInstance();
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        	}
        }
        return INSTANCE;
    }
    /**
     * 是否是debug模式
     *
     * @return
     */
    public boolean isDebugMode(){
    	return true;
    }
    /**
     * 存储 method方法 用于返回retrofit 的observable
     */
    public interface BaseClient{
        @GET
        Observable<ResponseBody>GET(@Url String url); 
        
        @GET
        @Streaming
        Observable<ResponseBody> GET_BIGFILE(@Url String url); 
       
    }
    
    /**
     * 用于转换服务器返回结果
     *
     * @param <T>
     */
    public static class HttpResultFunc<T> implements Func1<BasicResponse<T>, BasicResponse<T>> {

        /**
         * Returns the same result unchanged.
         */
        @Override
        public BasicResponse<T> call(BasicResponse<T> httpResult) {
            return httpResult;
        }
    }
     
    /**
     * Work and unsubscription run on the IO scheduler, while the Subscriber's callbacks are
     * delivered on the Android main thread.
     */
    public <T> void toSubscribe(Observable<T> o,Subscriber<T> s){
        o.subscribeOn(Schedulers.io())
          .unsubscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(s);
    }
 
}
