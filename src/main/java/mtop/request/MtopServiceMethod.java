/*
 * Turns a reflected service interface method, and optionally a request-options object, into a
 * reusable request description: API name, version, HTTP method, protocol, timeouts, cache
 * settings, headers and queries. The nested Builder copies the options first, lets the method's
 * annotations overwrite them, requires a non-empty API name, and picks one parameter handler per
 * declared parameter. When a request is built, buildRequest passes each argument, together with
 * this instance, to its handler and then assembles the outgoing request from the instance's
 * fields. The Builder must store the handlers and the trailing-continuation flag before
 * buildRequest is used, since buildRequest reads both.
 */
package mtop.request;

import android.text.TextUtils;

import app.api.response.CacheConfig;
import app.marker.Cached;
import app.marker.Named;
import app.marker.Retryable;
import app.marker.Secured;
import app.mtop.params.PublicParams;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ErrorLogger;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ParameterHandler;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Retrofit;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import kotlin.coroutines.Continuation;

import mtop.annotation.Async;
import mtop.annotation.BaseUrl;
import mtop.annotation.Cache;
import mtop.annotation.CacheKey;
import mtop.annotation.Compressed;
import mtop.annotation.ConnectTimeout;
import mtop.annotation.Delay;
import mtop.annotation.GetApi;
import mtop.annotation.HeadApi;
import mtop.annotation.Headers;
import mtop.annotation.JsonType;
import mtop.annotation.MtopApi;
import mtop.annotation.PatchApi;
import mtop.annotation.Protocol;
import mtop.annotation.Queries;
import mtop.annotation.ReadTimeout;
import mtop.annotation.RetryLimit;
import mtop.annotation.Sync;
import mtop.annotation.ThreadCount;
import mtop.param.Body;
import mtop.param.Data;
import mtop.param.HeaderMap;
import mtop.param.QueryMap;
import mtop.param.RequestDo;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;

/**
 * Each instance is both the parsed configuration and the object that parameter handlers receive in
 * buildRequest, so its fields are shared by every buildRequest call made on it.
 */
public class MtopServiceMethod {

    private final int retries = 0;

    /**
     * True when the method's last parameter is a Continuation. Only the Builder sets it, through
     * setSuspend, and buildRequest uses it to leave that last argument out.
     */
    private boolean suspend;

    /**
     * 缓存的类型
     */
    private CacheType cacheType;

    /**
     * 缓存的key
     */
    private String cacheName;

    /**
     * 缓存的过期时间
     */
    private int cacheTtl = 300;

    /**
     * Replaced as a whole map by applyOptions or by a Headers annotation, never merged; stays null
     * when neither supplies headers.
     */
    private HashMap<String, String> headers;

    private boolean async;

    private boolean sync;

    private String data;

    private String version;

    private String apiName;

    /**
     * Defaults to POST; replaced by the options' method name or by whichever of the four API
     * annotations appears last in the annotation array.
     */
    private MethodEnum method = MethodEnum.POST;

    private HashMap<String, String> queries;

    /**
     * buildRequest sends this OR forceEcode as the request's ecode flag, so either one being true
     * turns it on.
     */
    private boolean needEcode;

    /**
     * 请求是否需要自动带上session
     */
    private boolean needSession;


    private boolean forceEcode;

    private boolean compressed;
    /**
     * 请求的协议
     */
    private ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;

    /**
     * 返回的数据类型
     */
    private JsonTypeEnum jsonType = null;

    /**
     * 表示建立连接的超时时间，默认为10000
     */
    private int connectTimeout = 10000;

    /**
     * 表示读取数据的超时时间，默认为15000
     */
    private int readTimeout = 15000;

    /**
     * Starts at -1 and keeps that value unless the options object or a RetryLimit annotation
     * supplies another.
     */
    private int retryLimit = -1;

    private int delay = 0;

    /**
     * Starts at 1 and is overwritten by the options object or a ThreadCount annotation.
     */
    private int threadCount = 1;

    private String tag;

    /**
     * True by default; applyOptions sets it to false whenever an options object is supplied, and
     * no annotation changes it back.
     */
    private boolean strict = true;

    private String baseUrl;

    /**
     * Separate from cacheName: buildCacheConfig uses cacheName as the cache key, while this value
     * comes from a CacheKey annotation or the options' ttid and is only read through getCacheKey.
     */
    private String cacheKey;

    /**
     * One handler per declared parameter, in the same order as the call arguments; the slot for a
     * trailing Continuation holds null.
     */
    private ParameterHandler<?>[] handlers;

    /**
     * Without options, only the method's annotations configure the result, so an API annotation is
     * required for build to succeed.
     */
    public static MtopServiceMethod createFromMethod(Retrofit retrofit, Method method) {
        return new Builder(retrofit, method, null).build();
    }

    /**
     * Option values are applied first and annotations override them; an API name taken from the
     * options alone satisfies the required-name check in build.
     */
    public static MtopServiceMethod createWithOptions(Retrofit retrofit, Method method, MtopRequest2 requestOptions) {
        return new Builder(retrofit, method, requestOptions).build();
    }

    /**
     * Private so that instances are created only by the Builder, which fills the fields and
     * handlers.
     */
    private MtopServiceMethod() {

    }

    /**
     * Builds a fresh config on each call; cacheTtl has no setter and no other assignment, so
     * duration is always 300.
     */
    public CacheConfig buildCacheConfig() {
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.cacheType = cacheType;
        cacheConfig.key = cacheName;
        cacheConfig.duration = cacheTtl;
        return cacheConfig;
    }

    /**
     * Copies name, version and flags first, then runs the parameter handlers, then reads data, so
     * anything a handler stores through the setters is part of the result. Throws
     * IllegalArgumentException when the argument count differs from the handler count.
     */
    public MtopRequest buildRequest(Object[] args) {
        MtopRequest request = new MtopRequest();
        request.setApiName(getApiName());
        request.setVersion(getVersion());
        request.setNeedEcode(isNeedEcode() || isForceEcode());
        request.setNeedSession(isNeedSession());
        ParameterHandler<?>[] argumentHandlers = this.handlers;

        // The check compares the full length, including any trailing Continuation, because the
        // handler array also holds a slot for it.
        int argumentCount = args.length;
        if (argumentCount != argumentHandlers.length) {
            throw new IllegalArgumentException("Argument count ("
                    + argumentCount + ") doesn't match expected count ("
                    + argumentHandlers.length + ")");
        }

        // the trailing Continuation of a suspend function is not applied
        if (suspend){
            // That slot's handler is null, since parseParameter returns null for a Continuation.
            // For example, with parameters (Map, Continuation) both arrays have length 2, but the
            // loop runs only for p = 0.
            --argumentCount;
        }
        List argument = new ArrayList(argumentCount);
        // Each handler is cast to the raw type so that it can take an Object argument; a handler
        // whose declared type does not match the argument fails at run time, not at compile time.
        for (int p = 0; p < argumentCount; p++) {
            Object obj = args[p];
            argument.add(obj);
            ((ParameterHandler) argumentHandlers[p]).apply(this, obj);
        }

        // Read only after the loop, so a value set by a handler overrides one that came from the
        // options.
        request.setData(getData());
        return request;
    }

    /**
     * Builds a key from the api name, the version and the given index.
     *
     * @param index index of the response item.
     * @return returns the built key.
     */
    public String buildKeyForIndex(int index) {
        // With API name "a.b", version "1.0" and index 2 the key is "a.b_1.0_2"; a null name or
        // version appears in the key as the text "null".
        return getApiName() + "_" + getVersion() + "_" + index;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setQueries(HashMap<String, String> queries) {
        this.queries = queries;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getApiName() {
        return apiName;
    }

    public String getVersion() {
        return version;
    }

    public JsonTypeEnum getJsonType2() {
        return jsonType;
    }

    public String getTag() {
        return tag;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getCacheName() {
        return cacheName;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    /**
     * Only CACHE and CACHE_AND_NET count as cacheable; any other type, or null when nothing set a
     * cache type, gives false.
     */
    public boolean isCacheable() {
        CacheType type = this.cacheType;
        return type == CacheType.CACHE || type == CacheType.CACHE_AND_NET;
    }

    public int getRetryLimit() {
        return retryLimit;
    }


    public int getThreadCount() {
        return threadCount;
    }

    public String getData() {
        return data;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getDelay() {
        return delay;
    }

    public boolean isStrict() {
        return strict;
    }

    public MethodEnum getMethod2() {
        return method;
    }

    public ProtocolEnum getProtocol2() {
        return protocol;
    }

    public HashMap<String, String> getQueries() {
        return queries;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isSuspend() {
        return suspend;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public boolean isForceEcode() {
        return forceEcode;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isAsync() {
        return async;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public void setNeedEcodeFlag(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public void setForceEcode(boolean forceEcode) {
        this.forceEcode = forceEcode;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public void setMethod(MethodEnum method) {
        this.method = method;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }


    public void setProtocol(ProtocolEnum protocol) {
        this.protocol = protocol;
    }

    public void setJsonType(JsonTypeEnum jsonType) {
        this.jsonType = jsonType;
    }


    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public void setCacheType(CacheType cacheType) {
        this.cacheType = cacheType;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Static and returning its argument, so the Builder can set the flag on the instance it owns
     * without a public instance setter.
     */
    public static boolean setSuspend(MtopServiceMethod instance, boolean suspend) {
        instance.suspend = suspend;
        return suspend;
    }

    /**
     * Stores the array itself, not a copy, so later writes to the Builder's array are visible to
     * buildRequest.
     */
    public static ParameterHandler[] setHandlers(MtopServiceMethod instance, ParameterHandler[] handlers) {
        instance.handlers = handlers;
        return handlers;
    }

    /**
     * Single-use: it owns one MtopServiceMethod, and build fills and returns that same instance,
     * so calling build twice parses into and returns the same object.
     */
    public static final class Builder {

        private final MtopServiceMethod serviceMethod;

        /**
         * Held but not read by any code shown in this class.
         */
        public final Retrofit retrofit;

        public final Method method;

        public Annotation[] methodAnnotations;

        public final MtopRequest2 requestOptions;

        /**
         * Generic parameter types, index-aligned with parameterAnnotations; parseParameter reads
         * both arrays at the same index.
         */
        public final Type[] parameterTypes;

        public final Annotation[][] parameterAnnotations;

        /**
         * Set by parseParameter when the last parameter is a Continuation, then copied onto the
         * service method at the end of build.
         */
        public boolean hasContinuation;

        /**
         * Null until build runs; build then fills one entry per parameter, with a null entry for a
         * trailing Continuation.
         */
        @Nullable
        public ParameterHandler<?>[] parameterHandlers;


        /**
         * Reads annotations, generic parameter types and parameter annotations once through
         * reflection; parsing is deferred to build.
         */
        public Builder(Retrofit retrofit, Method method, MtopRequest2 mtopRequest2) {
            this.serviceMethod = new MtopServiceMethod();
            this.retrofit = retrofit;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
            this.requestOptions = mtopRequest2;
            this.parameterTypes = method.getGenericParameterTypes();
            this.parameterAnnotations = method.getParameterAnnotations();
        }

        /**
         * Copies option values onto the instance. The unconditional copies overwrite the defaults
         * even with zero or false, while protocol, JSON type and the string values are copied only
         * when present, so their defaults or earlier values survive.
         */
        private void applyOptions(MtopServiceMethod serviceMethod) {
            if (requestOptions == null) {
                return;
            }
            serviceMethod.setStrict(false);
            // getMethod must be non-null here, and its name must match a MethodEnum constant,
            // otherwise valueOf throws IllegalArgumentException and build fails.
            serviceMethod.setMethod(MethodEnum.valueOf(requestOptions.getMethod().getMethod()));
            serviceMethod.setApiName(requestOptions.getApiName());
            serviceMethod.setCacheType(requestOptions.getCacheType());
            serviceMethod.setDelay(requestOptions.getFlags());
            serviceMethod.setNeedSession(requestOptions.getCacheEnabled());
            serviceMethod.setNeedEcodeFlag(requestOptions.getNeedSign());
            serviceMethod.setForceEcode(requestOptions.getNeedAuth());
            serviceMethod.setSync(requestOptions.getNeedSession());
            serviceMethod.setAsync(requestOptions.getUseWua());
            serviceMethod.setConnectTimeout(requestOptions.getConnectTimeout());
            serviceMethod.setThreadCount(requestOptions.getRetryInterval());
            serviceMethod.setRetryLimit(requestOptions.getRetryCount());
            serviceMethod.setCompressed(requestOptions.getSecure());
            serviceMethod.setData(requestOptions.getBody());
            serviceMethod.setReadTimeout(requestOptions.getSocketTimeout());
            // Checking for null keeps the HTTPSECURE default when the options do not name a
            // protocol.
            if (requestOptions.getProtocol() != null) {
                serviceMethod.setProtocol(ProtocolEnum.valueOf(requestOptions.getProtocol().getProtocol()));
            }
            if (requestOptions.getJsonType() != null) {
                serviceMethod.setJsonType(JsonTypeEnum.valueOf(requestOptions.getJsonType().getJsonType()));
            }
            // TextUtils.isEmpty treats null and "" alike, so an empty option leaves the field as
            // it was instead of clearing it.
            if (!TextUtils.isEmpty(requestOptions.getCacheKey())) {
                serviceMethod.setCacheName(requestOptions.getCacheKey());
            }
            if (!TextUtils.isEmpty(requestOptions.getApiVersion())) {
                serviceMethod.setVersion(requestOptions.getApiVersion());
            }
            if (!TextUtils.isEmpty(requestOptions.getDomain())) {
                serviceMethod.setBaseUrl(requestOptions.getDomain());
            }
            if (!TextUtils.isEmpty(requestOptions.getTtid())) {
                serviceMethod.setCacheKey(requestOptions.getTtid());
            }
            if (!TextUtils.isEmpty(requestOptions.getPath())) {
                serviceMethod.setTag(requestOptions.getPath());
            }
            // Each entry must be "key:value". For example, " Accept : json " becomes Accept ->
            // json, while "a:b:c" (three parts) and "a:" (trailing empty part dropped by split)
            // are skipped without an error.
            if (requestOptions.getHeaders() != null) {
                HashMap<String, String> headerMap = new HashMap<>();
                String[] headers = requestOptions.getHeaders();
                for (String header : headers) {
                    String[] data = header.split(":");
                    if (data.length == 2) {
                        // A repeated key overwrites the earlier value, so the last occurrence
                        // wins.
                        headerMap.put(data[0].trim(), data[1].trim());
                    }
                }
                serviceMethod.setHeaders(headerMap);
            }
            // Same "key:value" parsing as the headers, into a separate map that replaces any
            // earlier queries.
            if (requestOptions.getQueryParams() != null) {
                HashMap<String, String> queryMap = new HashMap<>();
                String[] queryParams = requestOptions.getQueryParams();
                for (String queryParam : queryParams) {
                    String[] data = queryParam.split(":");
                    if (data.length == 2) {
                        queryMap.put(data[0].trim(), data[1].trim());
                    }
                }
                serviceMethod.setQueries(queryMap);
            }
        }

        /**
         * Annotations are applied in array order, so when two of them set the same field (for
         * example GetApi and MtopApi), the later one wins. A Queries or Headers annotation
         * replaces the whole map set by the options. Unrecognised annotations are ignored.
         */
        private void parseMethodAnnotations(MtopServiceMethod serviceMethod, Annotation[] annotations) {
            try {
                for (Annotation annotation : annotations) {
                    Class<? extends Annotation> annotationType = annotation.annotationType();
                    if (annotationType == MtopApi.class) {
                        serviceMethod.setMethod(MethodEnum.POST);
                        serviceMethod.setApiName(((MtopApi) annotation).value());
                    } else if (annotationType == GetApi.class) {
                        serviceMethod.setMethod(MethodEnum.GET);
                        serviceMethod.setApiName(((GetApi) annotation).value());
                    } else if (annotationType == HeadApi.class) {
                        serviceMethod.setMethod(MethodEnum.HEAD);
                        serviceMethod.setApiName(((HeadApi) annotation).value());
                    } else if (annotationType == PatchApi.class) {
                        serviceMethod.setMethod(MethodEnum.PATCH);
                        serviceMethod.setApiName(((PatchApi) annotation).value());
                    } else if (annotationType == Named.class) {
                        serviceMethod.setVersion(((Named) annotation).value());
                    } else if (annotationType == Retryable.class) {
                        serviceMethod.setNeedEcodeFlag(((Retryable) annotation).value());
                    } else if (annotationType == Cached.class) {
                        serviceMethod.setForceEcode(((Cached) annotation).value());
                    } else if (annotationType == Secured.class) {
                        serviceMethod.setNeedSession(((Secured) annotation).value());
                    } else if (annotationType == BaseUrl.class) {
                        serviceMethod.setBaseUrl(((BaseUrl) annotation).value());
                    } else if (annotationType == CacheKey.class) {
                        serviceMethod.setCacheKey(((CacheKey) annotation).value());
                    } else if (annotationType == Cache.class) {
                        serviceMethod.setCacheType(((Cache) annotation).value());
                    } else if (annotationType == Protocol.class) {
                        serviceMethod.setProtocol(((Protocol) annotation).value());
                    } else if (annotationType == Sync.class) {
                        // The Sync annotation's own values are not read; its presence alone sets
                        // the flag.
                        serviceMethod.setSync(true);
                    } else if (annotationType == ConnectTimeout.class) {
                        serviceMethod.setConnectTimeout(((ConnectTimeout) annotation).value());
                    } else if (annotationType == ReadTimeout.class) {
                        serviceMethod.setReadTimeout(((ReadTimeout) annotation).value());
                    } else if (annotationType == Async.class) {
                        serviceMethod.setAsync(((Async) annotation).value());
                    } else if (annotationType == Compressed.class) {
                        serviceMethod.setCompressed(((Compressed) annotation).value());
                    } else if (annotationType == JsonType.class) {
                        serviceMethod.setJsonType(((JsonType) annotation).value());
                    } else if (annotationType == RetryLimit.class) {
                        serviceMethod.setRetryLimit(((RetryLimit) annotation).value());
                    } else if (annotationType == Delay.class) {
                        serviceMethod.setDelay(((Delay) annotation).value());
                    } else if (annotationType == ThreadCount.class) {
                        serviceMethod.setThreadCount(((ThreadCount) annotation).value());
                    } else if (annotationType == Queries.class) {
                        // For example, {"page:1", "size: 20"} gives page -> 1 and size -> 20;
                        // entries that do not split into exactly two parts are dropped.
                        String[] values = ((Queries) annotation).value();
                        HashMap<String, String> queryMap = new HashMap<>();
                        for (String value : values) {
                            String[] data = value.split(":");
                            if (data.length == 2) {
                                queryMap.put(data[0].trim(), data[1].trim());
                            }
                        }
                        serviceMethod.setQueries(queryMap);
                    } else if (annotationType == Headers.class) {
                        String[] values = ((Headers) annotation).value();
                        HashMap<String, String> headerMap = new HashMap<>();
                        for (String value : values) {
                            String[] data = value.split(":");
                            if (data.length == 2) {
                                headerMap.put(data[0].trim(), data[1].trim());
                            }
                        }
                        serviceMethod.setHeaders(headerMap);
                    }
                }
            } catch (Exception e) {
                // Rethrows unchanged, so an exception escapes from build just as it would without
                // the try block.
                throw e;
            }
        }

        /**
         * Returns the single handler chosen by the parameter's annotations. If none is found, the
         * last parameter may still be a Continuation, which yields null; any other parameter
         * without a recognised annotation makes build throw.
         */
        @Nullable
        private ParameterHandler<?> parseParameter(
                int p, Type parameterType, @Nullable Annotation[] annotations, boolean allowContinuation) {
            ParameterHandler<?> result = null;
            if (annotations != null) {
                for (Annotation annotation : annotations) {
                    ParameterHandler<?> annotationAction =
                            parseParameterAnnotation(p, parameterType, annotations, annotation);

                    // Annotations that parseParameterAnnotation does not recognise return null and
                    // are skipped, so other annotations may sit next to a recognised one.
                    if (annotationAction == null) {
                        continue;
                    }

                    // A second recognised annotation on the same parameter is rejected.
                    if (result != null) {
                        throw ErrorLogger.parameterError(method, p,
                                "Multiple Retrofit annotations found, only one allowed.");
                    }

                    result = annotationAction;
                }
            }

            if (result == null) {
                if (allowContinuation) {
                    try {
                        // Only the raw type is compared, so any Continuation<T> matches. The
                        // NoClassDefFoundError catch covers runtimes without the Kotlin class, in
                        // which case the parameter falls through to the error below.
                        if (ErrorLogger.getRawType(parameterType) == Continuation.class) {
                            hasContinuation = true;
                            return null;
                        }
                    } catch (NoClassDefFoundError ignored) {
                    }
                }
                // Reached when no recognised annotation was found and the parameter is not a
                // trailing Continuation.
                throw ErrorLogger.parameterError(method, p, "No Retrofit annotation found.");
            }

            return result;
        }


        /**
         * Maps one annotation to a handler after checking the parameter's type. It throws when the
         * type does not suit the annotation, and returns null for an annotation it does not
         * handle.
         */
        @Nullable
        private ParameterHandler<?> parseParameterAnnotation(
                int p, Type type, Annotation[] annotations, Annotation annotation) {
            if (annotation instanceof RequestDo) {
                validateParameterType(p, type);
                // The raw type must be IMTOPDataObject or a subtype of it.
                if (!IMTOPDataObject.class.isAssignableFrom(ErrorLogger.getRawType(type))) {
                    throw ErrorLogger.parameterError(method, p,
                            "@RequestDo parameter type must be IMTOPDataObject.");
                }
                return new ParameterHandler.IMTOPDataObject<>();
            } else if (annotation instanceof Data) {
                validateParameterType(p, type);
                Class<?> rawParameterType = ErrorLogger.getRawType(type);
                // Only the raw type is checked, so any Map or String is accepted; the key and
                // value types of a Map are not checked here.
                if (Map.class.isAssignableFrom(rawParameterType)
                        || String.class.isAssignableFrom(rawParameterType)) {
                    return new ParameterHandler.Data<>();
                }
                throw ErrorLogger.parameterError(method, p,
                        "@Data parameter type must be Map<String,String> or String.");
            } else if (annotation instanceof Body) {
                validateParameterType(p, type);

                // The raw type must be PublicParams or a subtype of it.
                if (!PublicParams.class.isAssignableFrom(ErrorLogger.getRawType(type))) {
                    throw ErrorLogger.parameterError(method, p,
                            "@Body parameter type must be RequestBody.");
                }

                return new ParameterHandler.Body<>();
            } else if (annotation instanceof HeaderMap) {
                validateParameterType(p, type);

                Class<?> rawParameterType = ErrorLogger.getRawType(type);
                if (!Map.class.isAssignableFrom(rawParameterType)) {
                    throw ErrorLogger.parameterError(method, p,
                            "@Headers parameter type must be Map.");
                }

                // getSupertype gives the Map view of the declared type; for example, a
                // HashMap<String, Integer> parameter yields Map<String, Integer>, while a raw Map
                // is not parameterized and is rejected below.
                Type mapType = ErrorLogger.getSupertype(type, rawParameterType, Map.class);
                if (!(mapType instanceof ParameterizedType)) {
                    throw ErrorLogger.parameterError(method, p,
                            "Map must include generic types (e.g., Map<String, String>)");
                }
                ParameterizedType parameterizedType = (ParameterizedType) mapType;
                Type keyType = ErrorLogger.getParameterUpperBound(0, parameterizedType);
                // The key type must be exactly String; getParameterUpperBound reduces a bounded
                // wildcard to its upper bound before this comparison.
                if (String.class != keyType) {
                    throw ErrorLogger.parameterError(method, p,
                            "@Headers keys must be of type String: " + keyType);
                }

                return new ParameterHandler.Headers<>();
            } else if (annotation instanceof QueryMap) {
                validateParameterType(p, type);

                // The same Map, generic-type and String-key checks as for a header map, but this
                // branch returns the query handler.
                Class<?> rawParameterType = ErrorLogger.getRawType(type);
                if (!Map.class.isAssignableFrom(rawParameterType)) {
                    throw ErrorLogger.parameterError(method, p,
                            "@Headers parameter type must be Map.");
                }

                Type mapType = ErrorLogger.getSupertype(type, rawParameterType, Map.class);
                if (!(mapType instanceof ParameterizedType)) {
                    throw ErrorLogger.parameterError(method, p,
                            "Map must include generic types (e.g., Map<String, String>)");
                }
                ParameterizedType parameterizedType = (ParameterizedType) mapType;
                Type keyType = ErrorLogger.getParameterUpperBound(0, parameterizedType);
                if (String.class != keyType) {
                    throw ErrorLogger.parameterError(method, p,
                            "@Headers keys must be of type String: " + keyType);
                }

                return new ParameterHandler.Querys<>();
            } else {
                return null;
            }
        }

        /**
         * Rejects types that contain a type variable or wildcard; a parameter declared as T or
         * List<?> fails here before any annotation-specific check.
         */
        private void validateParameterType(int p, Type type) {
            if (ErrorLogger.hasUnresolvableType(type)) {
                throw ErrorLogger.parameterError(method, p,
                        "Parameter type must not include a type variable or wildcard: %s", type);
            }
        }

        /**
         * Fixed order: options first, then annotations, then the required-name check, then
         * parameters, then storing the flag and handlers, because later steps depend on values set
         * by earlier ones.
         */
        public MtopServiceMethod build() {
            if (requestOptions != null) {
                applyOptions(serviceMethod);
            }
            parseMethodAnnotations(serviceMethod, methodAnnotations);

            // The name may come from the options or an annotation; if both leave it null or empty,
            // build fails.
            if (TextUtils.isEmpty(serviceMethod.getApiName())) {
                throw ErrorLogger.methodError(
                        method, "mtop @ApiName annotation is required");
            }

            int parameterCount = parameterAnnotations.length;
            parameterHandlers = new ParameterHandler<?>[parameterCount];
            // Only the last index may be a Continuation; a method with no parameters gives
            // lastParameter = -1, the loop does not run, and the handler array is empty.
            for (int p = 0, lastParameter = parameterCount - 1; p < parameterCount; p++) {
                parameterHandlers[p] =
                        parseParameter(p, parameterTypes[p], parameterAnnotations[p], p == lastParameter);
            }

            // Stored only after every parameter has been parsed, since hasContinuation is set
            // inside that loop.
            MtopServiceMethod.setSuspend(serviceMethod, hasContinuation);
            MtopServiceMethod.setHandlers(serviceMethod, parameterHandlers);

            return serviceMethod;
        }
    }
}
