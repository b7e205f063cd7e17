package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.stat.MtopRetrofitStatListener;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.api.convert.RequestStatReporter;
import app.api.convert.ServiceMethod;
import mtop.request.MtopHolder;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Makes MTOP service interfaces callable: each method's annotations become a request on the
 * Mtop instance, its return type is served by a call adapter, and the answer's data is converted
 * to the declared type. Call&lt;T&gt; is built in; callbacks run on the main thread.
 */
public final class Retrofit {

    private final Map<Method, ServiceMethod<?>> serviceMethodCache = new ConcurrentHashMap<>();

    private final MtopHolder callFactory;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final List<Converter.Factory> converterFactories;
    private final Executor callbackExecutor;
    private final RequestStatReporter statReporter;

    private Retrofit(Builder builder) {
        callFactory = MtopHolder.of(builder.mtop);
        callbackExecutor = builder.callbackExecutor;
        List<CallAdapter.Factory> adapters = new ArrayList<>(builder.callAdapterFactories);
        adapters.add(new DefaultCallAdapterFactory(callbackExecutor));
        callAdapterFactories = Collections.unmodifiableList(adapters);
        List<Converter.Factory> converters = new ArrayList<>(builder.converterFactories);
        converters.add(new JsonDataConverterFactory());
        converterFactories = Collections.unmodifiableList(converters);
        statReporter = new RequestStatReporter(builder.statListener);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return loadServiceMethod(method).invoke(args != null ? args : new Object[0]);
                    }
                });
    }

    ServiceMethod<?> loadServiceMethod(Method method) {
        ServiceMethod<?> result = serviceMethodCache.get(method);
        if (result != null) {
            return result;
        }
        synchronized (serviceMethodCache) {
            result = serviceMethodCache.get(method);
            if (result == null) {
                result = ServiceMethod.parseAnnotations(this, method);
                serviceMethodCache.put(method, result);
            }
        }
        return result;
    }

    public MtopHolder callFactory() {
        return callFactory;
    }

    public Mtop getMtop() {
        return callFactory.getMtop();
    }

    public Executor callbackExecutor() {
        return callbackExecutor;
    }

    public RequestStatReporter statReporter() {
        return statReporter;
    }

    public CallAdapter<?, ?> callAdapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.Factory factory : callAdapterFactories) {
            CallAdapter<?, ?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("Could not locate call adapter for " + returnType + ".");
    }

    @SuppressWarnings("unchecked")
    public <T> Converter<MtopResponse, T> responseBodyConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<MtopResponse, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<MtopResponse, T>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate response converter for " + type + ".");
    }

    /**
     * Serves Call&lt;T&gt; return types; callbacks are moved to the executor.
     */
    static final class DefaultCallAdapterFactory extends CallAdapter.Factory {
        private final Executor callbackExecutor;

        DefaultCallAdapterFactory(Executor callbackExecutor) {
            this.callbackExecutor = callbackExecutor;
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != Call.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Call<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<?> adapt(Call<Object> call) {
                    return callbackExecutor == null ? call : new ExecutorCallbackCall<>(callbackExecutor, call);
                }
            };
        }
    }

    /**
     * Reads the "data" object of the answer's JSON as the type; String gets the data's text.
     */
    static final class JsonDataConverterFactory extends Converter.Factory {
        @Override
        public Converter<MtopResponse, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<MtopResponse, Object>() {
                @Override
                public Object convert(MtopResponse value) {
                    byte[] bytes = value.getBytedata();
                    if (bytes == null || bytes.length == 0) {
                        return null;
                    }
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(
                            new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
                    Object data = json == null ? null : json.get("data");
                    if (data == null) {
                        return null;
                    }
                    String text = data instanceof String ? (String) data : com.alibaba.fastjson.JSON.toJSONString(data);
                    if (type == String.class) {
                        return text;
                    }
                    return com.alibaba.fastjson.JSON.parseObject(text, type);
                }
            };
        }
    }

    public static final class Builder {
        private Mtop mtop;
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private Executor callbackExecutor;
        private MtopRetrofitStatListener statListener;

        public Builder mtop(Mtop mtop) {
            this.mtop = Objects.requireNonNull(mtop, "mtop == null");
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(Objects.requireNonNull(factory, "factory == null"));
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(Objects.requireNonNull(factory, "factory == null"));
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            callbackExecutor = executor;
            return this;
        }

        public Builder statListener(MtopRetrofitStatListener listener) {
            statListener = listener;
            return this;
        }

        public Retrofit build() {
            if (mtop == null) {
                throw new IllegalStateException("Mtop required.");
            }
            if (callbackExecutor == null) {
                final Handler handler = new Handler(Looper.getMainLooper());
                callbackExecutor = handler::post;
            }
            return new Retrofit(this);
        }
    }
}
