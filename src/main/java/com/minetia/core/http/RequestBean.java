/*
 * Describes one HTTP request as a serializable value: target URL, encoded body text, method,
 * timeout, response class (kept by name), request and failure counters, multipart upload nodes,
 * extra name/value properties, cache settings and a free-form map of keyed settings. It can be
 * filled through the public constructors, which set the core fields directly. It can also be
 * filled through the nested builders, whose build() also writes URL, timeout and retry count into
 * the keyed map under the key strings that RetrofitHttpClient reads back. Upload nodes and extra
 * properties are created lazily on first add.
 */
package com.minetia.core.http;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;

public class RequestBean implements Serializable{
    /**
     * 请求方式
     */
    public enum HttpMethod{
        /**
         * RetrofitHttpClient.execute switches on this value and starts work only for GET and
         * GET_FILE, the latter being a file download.
         */
        GET, POST, POST_FORM, POST_FORM_WITH_PROGRESS, GET_FILE;
    }      
    private static final long serialVersionUID = 1L;    
    /**
     *  请求路径
     */
    private String url;
    /**
     * 请求参数
     */
    private String data;     
    /**
     *  请求方法
     */
    private HttpMethod  httpMethod;
    /**
     * 超时时间  单位秒.
     */
    private int timeout;
    /**
     * 返回处理类 
     */
    private String  responseClass;
    /**
     * 应该请求次数
     */
    private int requestTime;    
    /**
     * Kept apart from requestTime; no constructor or builder sets it, so it stays 0 until
     * setNeedRequestTime is called.
     */
    private int needRequestTime;
    /**
     * 失败次数
     */
    private int failedTime;
    /**
     * 请求ID
     */
    private int requestId;
    /**
     * 请求类型
     */
    private String appType;
    /**
     * 增加上传相关信息
     */
    private List<Map<String, Object>> uploadNodes = null;
    /**
     * 附加属性
     */
    private ArrayList<NameValuePair> addtionalPropertys;

    /**
     * Keyed settings written by the builders and putParamInfo; values are plain Objects, so
     * readers cast them, e.g. the timeout is stored as an Integer under KEY_REQUEST_TIME_OUT.
     */
    private HashMap<String, Object> mInfos = new HashMap<String, Object>();
    
    /**
     * Used by the builders; leaves every field at its default, so data and responseClass are null
     * and all counters are 0 until set.
     */
    protected RequestBean() {    
    }
    
    /**
     * @param url
     * @param params
     * @param requestTime 应该请求次数
     */
    public RequestBean(String url, String params,  int requestTime, int timeout, Class<? extends IResponseBean> responseClass, HttpMethod httpMethod, String appType) {
        // The response class is stored by name so the bean stays serializable, and
        // getResponseClass loads it again; a null responseClass argument throws here because
        // getName() is called on it.
        this.url = url;
        this.data = params;        
        this.requestTime = requestTime;
        this.timeout = timeout;
        this.responseClass = responseClass.getName();
        this.httpMethod = httpMethod;
        this.appType = appType;
    }

    public RequestBean(String url, String params, int requestTime, int timeout, Class<? extends IResponseBean> responseClass, HttpMethod httpMethod) {
        // Defaults the content type to application/json.
        this(url, params, requestTime, timeout,  responseClass, httpMethod, "application/json");
    }

    
    /**
     * Form-style overload: the six-argument version encodes the pairs into the data string and
     * fixes the method to POST.
     */
    public RequestBean(String url, List<NameValuePair> params, int requestTime, int timeout, Class<? extends IResponseBean> responseClass) {
        this(url,  params,  requestTime,  timeout,  responseClass,  "application/json");
    }
    
    public RequestBean(String url, List<NameValuePair> params,  int requestTime,int timeout, Class<? extends IResponseBean> responseClass, String appType) {
        this.url = url;
        // The pairs are flattened once here; the list itself is not kept.
        this.data = nameValuePairToString(params);
        
        this.requestTime = requestTime;
        this.timeout = timeout;
        this.responseClass = responseClass.getName();
        this.httpMethod = HttpMethod.POST;
        this.appType = appType;
    }
    
    /**
     * Joins pairs as name=value separated by '&', encoding only the values as UTF-8 form data and
     * appending names as given. Example: [(a, "1 2"), (b, "x/y")] gives "a=1+2&b=x%2Fy". Null or
     * empty input returns the empty string.
     */
    public static String nameValuePairToString(List<NameValuePair> params) {
        String data = "";
        
        if(params == null || params.size() == 0) {
            return data;
        }
        
        StringBuilder builder = new StringBuilder();
        try {
            for(int i=0; i<params.size(); i++) {
                if(i != 0) {
                    builder.append("&");
                }
                NameValuePair pair = params.get(i);
                builder.append(pair.getName());
                builder.append("=");
                builder.append(URLEncoder.encode(pair.getValue(), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        data = builder.toString();
        
        return data;        
    }
    
    public String getUrl() {
        return url;
    }
    
  
    public void setUrl(String url) {
        this.url = url;
    }    
    public String getData() {
        return data;
    }
    
  
    public void setData(String data) {
        this.data = data;
    }
    
    /**
     * @return 需要请求次数
     */
    public int getNeedRequestTime() {
        return needRequestTime;
    }
    /**
     * @param needRequestTime the needRequestTime to set
     */
    public void setNeedRequestTime(int needRequestTime) {
        this.needRequestTime = needRequestTime;
    }
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }
    
  
    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }
    
    public int getTimeout() {
        return timeout;
    }
    
  
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
  
    /**
     * Rebuilds the Class from its stored name; returns null when no class was set, as with
     * builder-made beans, or when loading fails, the failure being only printed.
     */
    public Class<?> getResponseClass() {
        Class<?>  clz = null;
        try {
            if (responseClass != null) {
                clz = Class.forName(responseClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clz;
    }
    
    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass.getName();
    }    
   
    
    public int getRequestTime() {
        return requestTime;
    }
    
  
    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }
    
    public int getFailedTime() {
        return failedTime;
    }
    
   
    /**
     * Each call adds one; nothing in this class resets the count.
     */
    public void addFailedTime() {
        this.failedTime = failedTime + 1;
    }
    
    public int getRequestId() {
        return requestId;
    }
 
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
    public String getAppType() {
        return appType;
    }
    public void setAppType(String appType) {
        this.appType = appType;
    }
    
    /**
     * 添加上传文件
     * @param key
     * @param file
     */
    public void addUploadFile(String key, File file) {
        // A null key or file is ignored silently: nothing is queued and no error is raised.
        if(file == null || key == null)  return ;
        // Each node is a map: KEY_CONTENT_UPLOAD holds the content and
        // KEY_CONTENT_FILE_DESCRIPTION holds the disposition fields, here only name set to key.
        HashMap<String, Object> node = new HashMap<String, Object>();
        node.put("KEY_CONTENT_UPLOAD", new HttpUploadContentInFile(file));
        HashMap<String, String> node_fileDes = new HashMap<String, String>();
        node_fileDes.put("name",  key);
        node.put("KEY_CONTENT_FILE_DESCRIPTION", node_fileDes);
        
        this.getUploadNodes().add(node);        
    }
    
    
    /**
     * 添加上传文件
     * @param key
     * @param fileName
     * @param file
     */
    public void addUploadChatFile(String key, String fileName, File file) {
        if(file == null || key == null)  return ;
        HashMap<String, Object> node = new HashMap<String, Object>();
        node.put("KEY_CONTENT_UPLOAD", new HttpUploadContentInFile(file));
        HashMap<String, String> node_fileDes = new HashMap<String, String>();
        node_fileDes.put("name",  key);
        // Adds fileName beside name in the disposition; a null fileName is stored as given, since
        // only key and file are checked.
        node_fileDes.put("fileName", fileName);
        node.put("KEY_CONTENT_FILE_DESCRIPTION", node_fileDes);
        
        this.getUploadNodes().add(node);        
    }
    
    /**
     * 添加上传内容
     * @param uploadContent
     * @param contentDispositionNodes 键值对
     * @param contentType
     */
    public void addUploadNode(HttpUploadContent uploadContent,  HashMap<String, String> contentDispositionNodes, String contentType) {
        // Only a null content is rejected; the disposition entries are copied into a fresh map, so
        // later changes to the caller's map do not alter the queued node.
        if(uploadContent == null) return ;
        HashMap<String, Object> node = new HashMap<String, Object>();
        node.put("KEY_CONTENT_UPLOAD", uploadContent);
        HashMap<String, String> node_fileDes = new HashMap<String, String>();
        if(!contentDispositionNodes.isEmpty()) {
            Set<String> keys = contentDispositionNodes.keySet();
            for(String key: keys) {
                node_fileDes.put(key, contentDispositionNodes.get(key));
            }
        }
        node.put("KEY_CONTENT_FILE_DESCRIPTION", node_fileDes);
        // Only nodes added through this method carry KEY_CONTENT_TYPE; the file nodes leave it
        // absent.
        node.put("KEY_CONTENT_TYPE",  contentType);
        
        this.getUploadNodes().add(node);
        
    }
    
    
    public void addRequestProperty(NameValuePair property) {
        // The list is created on the first call even when property is null; null properties are
        // then skipped.
        if(this.addtionalPropertys == null) {
            this.addtionalPropertys = new ArrayList<NameValuePair>();
        }
        if(property != null) {
            this.addtionalPropertys.add(property);
        }
    }
    
    
    public List<Map<String, Object>> getUploadNodes() {
        // Lazy creation means callers always get a list, never null, and all add* methods append
        // to this same list.
        if(this.uploadNodes == null) {
            this.uploadNodes = new ArrayList<Map<String, Object>>();
        }
        return uploadNodes;
    }
    
    private boolean isCache = false;
    private boolean isRefreshCache = false;
    private int cacheVaildTime = 0;
    /**
     * transient, so the Context is not serialized and a bean read back from a stream returns null
     * from getContext.
     */
    private transient Context context;
    private String cacheKey = null;
    /**
     * 设置缓存参数
     * @param needCache
     * @param vaildTime
     * @param refreshCache
     * @param cacheKey
     * @param context
     */
    
    public void setNeedCacheResponse(boolean needCache,  int vaildTime, boolean refreshCache, String cacheKey, Context context) {
        // The settings apply only when a context is given or no cache key is given; a key without
        // a context leaves all five cache fields unchanged. Example: (true, 60, false, "k", null)
        // changes nothing, while (true, 60, false, null, null) enables caching with no context.
        if(context != null || cacheKey == null) {
            this.isCache = needCache;
            this.cacheVaildTime = vaildTime; 
            this.context = context;  
            this.isRefreshCache = refreshCache;
            this.cacheKey = cacheKey;
        }
    }
    public boolean isCache() {
        return isCache;
    }
    public int getCacheVaildTime() {
        return cacheVaildTime;
    }
    public Context getContext() {
        return context;
    }
    public boolean isRefreshCache() {
        return isRefreshCache;
    }
    public void setRefreshCache(boolean isRefreshCache) {
        this.isRefreshCache = isRefreshCache;
    }
    
    public String getCacheKey() {
        return cacheKey;
    }
    
    public void putParamInfo(String key, Object value) {
        mInfos.put(key, value);
    }
    
    /**
     * Returns the live map rather than a copy, so callers see and can change the same entries the
     * builders wrote.
     */
    public HashMap<String, Object> getParamInfos() {
        return mInfos;
    }

    
    /**
     * ======================= 使用构造者模式生成
     */
    
    
    private static abstract class BaseBulider<T extends BaseBulider> {
        /**
         * The self-typed parameter lets each setter return the concrete builder, so new
         * DownloadBuilder().setUrl(u).setDesFilePath(p) keeps its subclass type; the unchecked
         * casts hold because each subclass passes itself as T.
         */
        private String mUrl;
        /**
         * Builder defaults are a 20 second timeout and 3 retries; retryTime has no setter, so
         * every built bean carries 3, whereas beans from the constructors lack these keys and the
         * client falls back to 15 and 2.
         */
        private int timeout =20;
        private int retryTime = 3;
        private HttpMethod method;
        private String conentType;
        
        public T setUrl(String url) {
            mUrl = url;
            return (T) this;
        }
        
        public T setMethod(HttpMethod method) {
            this.method = method;
            return (T) this;
        }
        
        public T setTimeOut(int time) {
            timeout = time;
            return (T) this;
        }
        
        public T setContentType(String type) {
            conentType = type;
            return (T) this;
        }
        
        /**
         * Writes URL, timeout and retry count into the keyed map, where the HTTP client reads
         * them, and URL, method and timeout into the matching fields; the content type goes to
         * appType. No response class or body is set.
         */
        public RequestBean build() {
            RequestBean requestBean = new RequestBean();
            requestBean.putParamInfo("KEY_REQUEST_CONTENT_URL", mUrl);
            requestBean.putParamInfo("KEY_REQUEST_TIME_OUT", timeout);
            requestBean.putParamInfo("KEY_REQUEST_TIME_OUT_RETRY_TIMES", retryTime);
            requestBean.setUrl(mUrl);
            requestBean.setHttpMethod(method);
            requestBean.setTimeout(timeout);
            requestBean.setAppType(conentType);
            return requestBean;
        }
        
    }
    
    public static class GetBuilder extends BaseBulider<GetBuilder> {
        public GetBuilder() {
            // Each builder constructor presets its method; setMethod can still change it before
            // build.
            setMethod(HttpMethod.GET);
        }     
    }
    
    public static class PostBuilder extends BaseBulider<PostBuilder> {
        public PostBuilder() {
            setMethod(HttpMethod.POST);
        }     
    }
    
    public static class UploadBuilder extends BaseBulider<UploadBuilder> {
        public UploadBuilder() {
            setMethod(HttpMethod.POST_FORM);
        }     
    }

    public static class DownloadBuilder extends BaseBulider<DownloadBuilder> {
        private String desFilePath;
        private String md5;
        public DownloadBuilder() {
            setMethod(HttpMethod.GET_FILE);
        }     
        
        @Override
        public RequestBean build() {
            // Adds the destination path and expected MD5 under their own keys; the download task
            // builds a File from the path key, so a download built without setDesFilePath fails
            // there.
            RequestBean requestBean = super.build();
            requestBean.putParamInfo("KEY_REQUEST_RESPONSE_STOREPATH", desFilePath);
            requestBean.putParamInfo("KEY_REQUEST_RESPONSE_MD5_VAILD", md5);
            return requestBean;
        }
        
        public DownloadBuilder setDesFilePath(String desFilePath) {
            this.desFilePath = desFilePath;
            return this;
        }
        
        public DownloadBuilder setMD5Code(String md5) {
            this.md5 = md5;
            return this;
        }
    }
}
