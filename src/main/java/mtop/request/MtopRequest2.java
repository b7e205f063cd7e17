/*
 * Holds the settings of one API call (name, version, method, timeouts, retries, caching, signing,
 * body and more) as a value read through getters. Requests are made by the nested RequestBuilder2.
 * Its constructor fixes the method and apiName and seeds defaults, chained setters adjust fields,
 * and build() creates a new MtopRequest2 and copies each builder field into it through this
 * class's static setters. Those static setters are the only code that writes the private fields,
 * so code outside the builder can also change a request after it is built. getUniqueKey joins
 * name, version and method into one string key.
 */
package mtop.request;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.JsonTypeEnum;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.MethodEnum;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.ProtocolEnum;

/**
 * Has only the implicit no-argument constructor, so a fresh instance holds false, zero or null in
 * every field until the static setters fill it; build() sets all 24 fields.
 */
public class MtopRequest2 {

    @NonNull
    private String apiName;
    /**
     * Built requests get "1.0" here unless the builder's setApiVersion replaced it.
     */
    @NonNull
    private String apiVersion;
    /**
     * Must be non-null whenever getUniqueKey runs, because that method calls getMethod on it.
     */
    private MethodEnum method;
    /**
     * Held by reference to the array the caller passed in; neither class copies it, so edits to
     * that array after build show up here.
     */
    private String[] headers;
    // 是否走 https
    private boolean secure;
    // 请求是否需要pageName参数
    private boolean needAuth;
    // 请求是否需要sign校验
    private boolean needSign;
    // 请求的缓存 Key
    private String cacheKey;
    // 请求的缓存类型
    private CacheType cacheType;
    // 请求的超时时间
    private int connectTimeout;
    // 请求是否开启缓存
    private boolean cacheEnabled;
    // 请求是否需要登录态
    private boolean needSession;
    // 请求是否支持WUA
    private boolean useWua;
    // 请求的协议
    private ProtocolEnum protocol;
    // 请求的 QueryParams
    private String[] queryParams;
    // 请求的域名，带上协议
    private String domain;
    // 请求返回的数据类型
    private JsonTypeEnum jsonType;
    // 请求的重试次数
    private int retryCount;
    // 请求的重试间隔
    private int retryInterval;
    // 请求的 Socket 超时
    private int socketTimeout;
    // 网络请求的 Flag
    private int flags;
    // 请求的 body
    private String body;
    // 全局渠道号
    private String ttid;
    // path
    private String path;
    public String getCacheKey() {
        return cacheKey;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    public int getConnectTimeout(){
        return connectTimeout;
    }

    public String getBody() {
        return body;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes this request;
     * getQueryParams behaves the same way.
     */
    public String[] getHeaders() {
        return headers;
    }

    public String[] getQueryParams() {
        return queryParams;
    }

    public JsonTypeEnum getJsonType() {
        return jsonType;
    }

    public MethodEnum getMethod() {
        return method;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ProtocolEnum getProtocol() {
        return protocol;
    }

    public String getPath() {
        return path;
    }

    public int getFlags() {
        return flags;
    }

    public String getUniqueKey(){
        return apiName + "@" + apiVersion + "@" + method.getMethod();
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public String getTtid() {
        return ttid;
    }

    /**
     * Autoboxes the primitive field, so the result is never null and unboxing it cannot throw.
     */
    public Boolean getSecure() {
        return secure;
    }

    public boolean getNeedAuth() {
        return needAuth;
    }

    public boolean getNeedSign() {
        return needSign;
    }

    public boolean getCacheEnabled(){
        return  cacheEnabled;
    }

    public boolean getNeedSession() {
        return needSession;
    }

    public boolean getUseWua() {
        return useWua;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * Collects settings in its own fields and turns them into requests through build(). One
     * builder can call build() many times, each time producing a separate MtopRequest2 that later
     * builder changes do not reach, apart from the headers and queryParams arrays, which are
     * shared. Fields that are never set keep Java defaults (false, 0, null) or the constructor's
     * seeds.
     */
    public static final class RequestBuilder2{
        private String apiName;
        private String apiVersion;
        private MethodEnum method;
        private String[] headers;
        private boolean secure;
        private boolean needAuth;
        private boolean needSign;
        private String cacheKey;
        private CacheType cacheType;
        private int connectTimeout;
        private boolean cacheEnabled;
        private boolean needSession;
        private boolean useWua;
        private ProtocolEnum protocol;
        private String[] queryParams;
        private String domain;
        private JsonTypeEnum jsonType;
        private int retryCount;
        private int retryInterval;
        private int socketTimeout;
        private int flags;
        private String body;
        private String ttid;
        private String path;

        /**
         * Seeds connectTimeout 10000, socketTimeout 15000, retryCount -1, retryInterval 1, flags 0
         * and apiVersion "1.0". Booleans start false and other references start null, so secure,
         * needSign, needSession and caching stay off unless set.
         */
        public RequestBuilder2(@NonNull MethodEnum method, @NonNull String apiName) {
            this.method = method;
            this.apiName = apiName;
            jsonType = null;
            this.connectTimeout = 10000;
            this.socketTimeout = 15000;
            this.retryCount = -1;
            this.retryInterval = 1;
            this.flags = 0;
            this.apiVersion = "1.0";
        }

        /**
         * Creates a new request and copies all 24 builder fields into it through the static
         * setters, ignoring their return values. Arrays and strings are passed as references and
         * are not cloned. No field is validated, so a null method or apiName passed in earlier
         * goes through unchanged.
         */
        public MtopRequest2 build(){
            MtopRequest2 mtopRequest = new MtopRequest2();
            MtopRequest2.setApiName(mtopRequest,apiName);
            MtopRequest2.setApiVersion(mtopRequest,apiVersion);
            MtopRequest2.setMethod(mtopRequest,method);
            MtopRequest2.setSecure(mtopRequest,secure);
            MtopRequest2.setHeaders(mtopRequest,headers);
            MtopRequest2.setNeedAuth(mtopRequest,needAuth);
            MtopRequest2.setNeedSign(mtopRequest,needSign);
            MtopRequest2.setCacheKey(mtopRequest,cacheKey);
            MtopRequest2.setCacheType(mtopRequest,cacheType);
            MtopRequest2.setConnectTimeout(mtopRequest,connectTimeout);
            MtopRequest2.setCacheEnabled(mtopRequest,cacheEnabled);
            MtopRequest2.setNeedSession(mtopRequest,needSession);
            MtopRequest2.setUseWua(mtopRequest,useWua);
            MtopRequest2.setProtocol(mtopRequest,protocol);
            MtopRequest2.setQueryParams(mtopRequest,queryParams);
            MtopRequest2.setDomain(mtopRequest,domain);
            MtopRequest2.setJsonType(mtopRequest,jsonType);
            MtopRequest2.setRetryCount(mtopRequest,retryCount);
            MtopRequest2.setRetryInterval(mtopRequest,retryInterval);
            MtopRequest2.setSocketTimeout(mtopRequest,socketTimeout);
            MtopRequest2.setFlags(mtopRequest,flags);
            MtopRequest2.setBody(mtopRequest,body);
            MtopRequest2.setTtid(mtopRequest,ttid);
            MtopRequest2.setPath(mtopRequest,path);
            return mtopRequest;
        }

        /**
         * The only builder field with a getter, letting callers check needAuth before build().
         */
        public boolean getNeedAuth(){
            return needAuth;
        }

        /**
         * Replaces the "1.0" seeded by the constructor; the value becomes part of getUniqueKey.
         */
        public RequestBuilder2 setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return  this;
        }

        public RequestBuilder2 setCacheKey(String cacheKey){
            this.cacheKey = cacheKey;
            return this;
        }

        public RequestBuilder2 setCacheType(CacheType cacheType){
            this.cacheType = cacheType;
            return this;
        }

        /**
         * Replaces the 10000 seed; the value is stored with no range check.
         */
        public RequestBuilder2 setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public RequestBuilder2 setBody(String body) {
            this.body = body;
            return this;
        }

        public RequestBuilder2 setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * Keeps the caller's array reference, so this builder, every request built afterwards, and
         * the caller all share one array.
         */
        public RequestBuilder2 setHeaders(String[] headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder2 setQueryParams(String[] queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        public RequestBuilder2 setJsonType(JsonTypeEnum jsonType) {
            this.jsonType = jsonType;
            return this;
        }

        /**
         * Overrides the method given to the constructor. Null is accepted here and only throws
         * later, when getUniqueKey is called on the built request.
         */
        public RequestBuilder2 setMethod(MethodEnum method) {
            this.method = method;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be placed inside a setter chain and
         * must be called as its own statement on the builder variable.
         */
        public void setNeedAuth(boolean needAuth) {
            this.needAuth = needAuth;
        }

        public RequestBuilder2 setNeedSign(boolean needSign) {
            this.needSign = needSign;
            return this;
        }

        public RequestBuilder2 setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * Replaces the constructor's -1; the value is stored as given, with no range check.
         */
        public RequestBuilder2 setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RequestBuilder2 setNeedSession(boolean needSession) {
            this.needSession = needSession;
            return this;
        }

        public RequestBuilder2 setProtocol(ProtocolEnum protocol) {
            this.protocol = protocol;
            return this;
        }

        public RequestBuilder2 setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Replaces the seed of 0; the int is stored as given.
         */
        public RequestBuilder2 setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * Replaces the seed of 1; the value is stored unchecked.
         */
        public RequestBuilder2 setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        /**
         * Replaces the 15000 seed; the value is stored unchecked.
         */
        public RequestBuilder2 setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public RequestBuilder2 setTtid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public RequestBuilder2 setUseWua(boolean useWua) {
            this.useWua = useWua;
            return this;
        }

        public RequestBuilder2 setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }
    }

    /**
     * Static setters like this one write straight into a request's private field and return the
     * value just stored. build() relies on them, but any other code can call them on a built
     * request too, so a request can still change after build().
     */
    public static String setApiName(MtopRequest2 mtopRequest, String apiName) {
        mtopRequest.apiName = apiName;
        return mtopRequest.apiName;
    }

    public static boolean setCacheEnabled(MtopRequest2 mtopRequest, boolean cacheEnabled) {
        mtopRequest.cacheEnabled = cacheEnabled;
        return mtopRequest.cacheEnabled;
    }

    /**
     * Changing the version on a built request also changes its getUniqueKey result.
     */
    public static String setApiVersion(MtopRequest2 mtopRequest,String apiVersion) {
        mtopRequest.apiVersion = apiVersion;
        return mtopRequest.apiVersion;
    }

    public static boolean setNeedSession(MtopRequest2 mtopRequest, boolean needSession) {
        mtopRequest.needSession = needSession;
        return mtopRequest.needSession;
    }

    public static boolean setUseWua(MtopRequest2 mtopRequest, boolean useWua) {
        mtopRequest.useWua = useWua;
        return mtopRequest.useWua;
    }

    public static ProtocolEnum setProtocol(MtopRequest2 mtopRequest, ProtocolEnum protocol) {
        mtopRequest.protocol = protocol;
        return mtopRequest.protocol;
    }

    /**
     * Stores the reference without copying, so the request shares the array with the caller.
     */
    public static String[] setQueryParams(MtopRequest2 mtopRequest, String[] queryParams) {
        mtopRequest.queryParams = queryParams;
        return mtopRequest.queryParams;
    }

    public static String setDomain(MtopRequest2 mtopRequest, String domain) {
        mtopRequest.domain = domain;
        return mtopRequest.domain;
    }

    public static JsonTypeEnum setJsonType(MtopRequest2 mtopRequest, JsonTypeEnum jsonType) {
        mtopRequest.jsonType = jsonType;
        return mtopRequest.jsonType;
    }

    public static int setRetryCount(MtopRequest2 mtopRequest, int retryCount) {
        mtopRequest.retryCount = retryCount;
        return mtopRequest.retryCount;
    }

    public static int setRetryInterval(MtopRequest2 mtopRequest, int retryInterval) {
        mtopRequest.retryInterval = retryInterval;
        return mtopRequest.retryInterval;
    }

    public static int setSocketTimeout(MtopRequest2 mtopRequest, int socketTimeout) {
        mtopRequest.socketTimeout = socketTimeout;
        return mtopRequest.socketTimeout;
    }

    public static int setFlags(MtopRequest2 mtopRequest, int flags) {
        mtopRequest.flags = flags;
        return mtopRequest.flags;
    }

    /**
     * A built request given a new method also gets a new getUniqueKey result; passing null makes
     * getUniqueKey throw.
     */
    public static MethodEnum setMethod(MtopRequest2 mtopRequest, MethodEnum method) {
        mtopRequest.method = method;
        return mtopRequest.method;
    }

    public static String setBody(MtopRequest2 mtopRequest, String body) {
        mtopRequest.body = body;
        return mtopRequest.body;
    }

    public static String setTtid(MtopRequest2 mtopRequest, String ttid) {
        mtopRequest.ttid = ttid;
        return mtopRequest.ttid;
    }

    public static String setPath(MtopRequest2 mtopRequest, String path) {
        mtopRequest.path = path;
        return mtopRequest.path;
    }

    public static boolean setSecure(MtopRequest2 mtopRequest, boolean secure) {
        mtopRequest.secure = secure;
        return mtopRequest.secure;
    }

    /**
     * Stores the reference without copying, so the request shares the array with the caller.
     */
    public static String[] setHeaders(MtopRequest2 mtopRequest, String[] headers) {
        mtopRequest.headers = headers;
        return mtopRequest.headers;
    }

    public static boolean setNeedSign(MtopRequest2 mtopRequest, boolean needSign) {
        mtopRequest.needSign = needSign;
        return mtopRequest.needSign;
    }

    public static boolean setNeedAuth(MtopRequest2 mtopRequest, boolean needAuth) {
        mtopRequest.needAuth = needAuth;
        return mtopRequest.needAuth;
    }

    public static String setCacheKey(MtopRequest2 mtopRequest, String cacheKey) {
        mtopRequest.cacheKey = cacheKey;
        return mtopRequest.cacheKey;
    }

    public static CacheType setCacheType(MtopRequest2 mtopRequest, CacheType cacheType) {
        mtopRequest.cacheType = cacheType;
        return mtopRequest.cacheType;
    }

    /**
     * Writes the value unchecked; zero or negative values are kept exactly as given.
     */
    public static int setConnectTimeout(MtopRequest2 mtopRequest, int connectTimeout) {
        mtopRequest.connectTimeout = connectTimeout;
        return mtopRequest.connectTimeout;
    }


}
