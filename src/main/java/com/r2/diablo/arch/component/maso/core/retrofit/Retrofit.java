package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.RequestBody;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Makes implementations of service interfaces: each method call becomes a call over the HTTP
 * client, adapted to the method's return type by the call adapter factories and with bodies
 * converted by the converter factories (the first factory that handles a type wins).
 */
public class Retrofit {
    private final Map<Method, ServiceMethod<?>> serviceMethodCache = new ConcurrentHashMap<>();

    protected volatile HttpUrl baseUrl;
    protected final com.r2.diablo.arch.component.maso.core.http.Call.Factory callFactory;
    protected final List<Converter.Factory> converterFactories;
    protected final List<CallAdapter.Factory> adapterFactories;
    protected final Executor callbackExecutor;

    protected Retrofit(com.r2.diablo.arch.component.maso.core.http.Call.Factory callFactory, HttpUrl baseUrl,
                       List<Converter.Factory> converterFactories, List<CallAdapter.Factory> adapterFactories,
                       Executor callbackExecutor) {
        this.callFactory = callFactory;
        this.baseUrl = baseUrl;
        this.converterFactories = Collections.unmodifiableList(new ArrayList<>(converterFactories));
        this.adapterFactories = Collections.unmodifiableList(new ArrayList<>(adapterFactories));
        this.callbackExecutor = callbackExecutor;
    }

    /** Returns an implementation of the service interface. */
    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        ServiceMethod<Object> serviceMethod = (ServiceMethod<Object>) loadServiceMethod(method);
                        MagaHttpCall<Object> call = newCall(serviceMethod, args, service);
                        return ((CallAdapter<Object>) serviceMethod.callAdapter).adapt(call);
                    }
                });
    }

    ServiceMethod<?> loadServiceMethod(Method method) {
        ServiceMethod<?> result = serviceMethodCache.get(method);
        if (result == null) {
            synchronized (serviceMethodCache) {
                result = serviceMethodCache.get(method);
                if (result == null) {
                    result = createServiceMethod(method);
                    serviceMethodCache.put(method, result);
                }
            }
        }
        return result;
    }

    /** Forgets the service methods made so far, e.g. after the base URL changed. */
    protected void clearServiceMethods() {
        serviceMethodCache.clear();
    }

    protected ServiceMethod<?> createServiceMethod(Method method) {
        return new ServiceMethod.Builder<>(this, method).build();
    }

    /** Makes the call of one invocation; the service interface is passed for subclasses. */
    protected <T> MagaHttpCall<T> newCall(ServiceMethod<T> serviceMethod, Object[] args, Class<?> service) {
        return new MagaHttpCall<>(serviceMethod, args);
    }

    public HttpUrl baseUrl() {
        return baseUrl;
    }

    public com.r2.diablo.arch.component.maso.core.http.Call.Factory callFactory() {
        return callFactory;
    }

    public CallAdapter<?> callAdapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("Could not locate call adapter for " + returnType);
    }

    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter = factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return converter;
            }
        }
        throw new IllegalArgumentException("Could not locate RequestBody converter for " + type);
    }

    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return converter;
            }
        }
        throw new IllegalArgumentException("Could not locate ResponseBody converter for " + type);
    }
}
