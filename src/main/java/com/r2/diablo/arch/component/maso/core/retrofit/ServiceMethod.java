package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.HttpRequest2;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.RequestBody;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How one method of a service interface becomes an HTTP request and its answer a value.
 * <p>
 * The method carries an HTTP method annotation named POST, GET, PUT or DELETE whose value() is the
 * path relative to the base URL (e.g. {@code @POST("api/forum.basic.detail")}); any annotation
 * type of that simple name is accepted. A method may take at most one parameter, the body, which
 * the request converter turns into the request body; a POST or PUT without one sends an empty
 * body. The request can go to any of {@link #multiBaseUrls}, the gateways in order of preference.
 */
public class ServiceMethod<T> {
    private static final String[] HTTP_METHODS = {"POST", "GET", "PUT", "DELETE"};

    public final com.r2.diablo.arch.component.maso.core.http.Call.Factory callFactory;
    public final CallAdapter<?> callAdapter;
    public final Converter<ResponseBody, T> responseConverter;
    public final String httpMethod;
    public final String relativeUrl;
    /** Base URLs to send the request to; index 0 is the first choice. */
    public final List<HttpUrl> multiBaseUrls;
    public final Method method;
    final Converter<Object, RequestBody> bodyConverter;

    protected ServiceMethod(Builder<T> builder) {
        this.callFactory = builder.retrofit.callFactory();
        this.callAdapter = builder.callAdapter;
        this.responseConverter = builder.responseConverter;
        this.httpMethod = builder.httpMethod;
        this.relativeUrl = builder.relativeUrl;
        this.multiBaseUrls = Collections.unmodifiableList(buildBaseUrls(builder.retrofit));
        this.method = builder.method;
        this.bodyConverter = builder.bodyConverter;
    }

    /** The base URLs requests may go to; by default only the retrofit base URL. */
    protected List<HttpUrl> buildBaseUrls(Retrofit retrofit) {
        List<HttpUrl> urls = new ArrayList<>();
        urls.add(retrofit.baseUrl());
        return urls;
    }

    /**
     * Builds the request for the arguments, sent to multiBaseUrls[baseUrlIndex].
     *
     * @param bizType business type of the call; this layer adds nothing for it, subclasses may
     */
    public HttpRequest2 toRequest(int baseUrlIndex, String bizType, Object... args) throws IOException {
        HttpUrl base = multiBaseUrls.get(Math.max(0, Math.min(baseUrlIndex, multiBaseUrls.size() - 1)));
        HttpUrl url = base.resolve(relativeUrl);
        if (url == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + base + ", Relative: " + relativeUrl);
        }
        RequestBody body = null;
        if (bodyConverter != null && args != null && args.length > 0 && args[0] != null) {
            body = bodyConverter.convert(args[0]);
        }
        if (body == null && ("POST".equals(httpMethod) || "PUT".equals(httpMethod))) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new HttpRequest2.Builder().url(url).method(httpMethod, body).build();
    }

    /** Converts the answer body to the value the call returns. */
    public T toResponse(ResponseBody body) throws IOException {
        return responseConverter.convert(body);
    }

    public static class Builder<T> {
        final Retrofit retrofit;
        final Method method;
        final Annotation[] methodAnnotations;
        final Type[] parameterTypes;
        final Annotation[][] parameterAnnotations;
        Type responseType;
        String httpMethod;
        String relativeUrl;
        CallAdapter<?> callAdapter;
        Converter<ResponseBody, T> responseConverter;
        Converter<Object, RequestBody> bodyConverter;

        public Builder(Retrofit retrofit, Method method) {
            this.retrofit = retrofit;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
            this.parameterTypes = method.getGenericParameterTypes();
            this.parameterAnnotations = method.getParameterAnnotations();
        }

        @SuppressWarnings("unchecked")
        public ServiceMethod<T> build() {
            callAdapter = createCallAdapter();
            responseType = callAdapter.responseType();
            responseConverter = (Converter<ResponseBody, T>) retrofit.responseBodyConverter(responseType, methodAnnotations);
            for (Annotation annotation : methodAnnotations) {
                parseMethodAnnotation(annotation);
            }
            if (httpMethod == null) {
                throw methodError("HTTP method annotation is required (e.g., @GET, @POST, etc.).");
            }
            if (parameterTypes.length > 1) {
                throw methodError("A service method takes at most one parameter, the body.");
            }
            if (parameterTypes.length == 1) {
                if (Utils.hasUnresolvableType(parameterTypes[0])) {
                    throw methodError("Parameter type must not include a type variable or wildcard: " + parameterTypes[0]);
                }
                bodyConverter = (Converter<Object, RequestBody>) retrofit.requestBodyConverter(
                        parameterTypes[0], parameterAnnotations[0], methodAnnotations);
            }
            return createServiceMethod();
        }

        /** Makes the method object; subclasses of ServiceMethod override it in their builder. */
        protected ServiceMethod<T> createServiceMethod() {
            return new ServiceMethod<>(this);
        }

        public Retrofit retrofit() {
            return retrofit;
        }

        public Method method() {
            return method;
        }

        public Type[] parameterTypes() {
            return parameterTypes;
        }

        private CallAdapter<?> createCallAdapter() {
            Type returnType = method.getGenericReturnType();
            if (Utils.hasUnresolvableType(returnType)) {
                throw methodError("Method return type must not include a type variable or wildcard: " + returnType);
            }
            if (returnType == void.class) {
                throw methodError("Service methods cannot return void.");
            }
            try {
                return retrofit.callAdapter(returnType, methodAnnotations);
            } catch (RuntimeException e) {
                throw methodError("Unable to create call adapter for " + returnType + ": " + e.getMessage());
            }
        }

        private void parseMethodAnnotation(Annotation annotation) {
            String name = annotation.annotationType().getSimpleName();
            for (String httpName : HTTP_METHODS) {
                if (httpName.equals(name)) {
                    if (httpMethod != null) {
                        throw methodError("Only one HTTP method is allowed. Found: " + httpMethod + " and " + httpName + ".");
                    }
                    httpMethod = httpName;
                    relativeUrl = annotationValue(annotation);
                    return;
                }
            }
        }

        private String annotationValue(Annotation annotation) {
            try {
                Object value = annotation.annotationType().getMethod("value").invoke(annotation);
                return value == null ? "" : value.toString();
            } catch (Exception e) {
                throw methodError("@" + annotation.annotationType().getSimpleName() + " needs a value() with the path.");
            }
        }

        RuntimeException methodError(String message) {
            return new IllegalArgumentException(message + "\n    for method "
                    + method.getDeclaringClass().getSimpleName() + "." + method.getName());
        }
    }
}
