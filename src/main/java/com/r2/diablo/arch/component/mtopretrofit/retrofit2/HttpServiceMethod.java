package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopCall;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

import app.api.convert.ServiceMethod;
import app.api.response.MtopResult2;
import kotlin.coroutines.Continuation;
import mtop.request.MtopServiceMethod;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A service method bound to its request, its converter and its return form: a call adapter's
 * type, or for a suspend function the MtopResult2 or the data itself.
 */
public abstract class HttpServiceMethod<ResponseT, ReturnT> extends ServiceMethod<ReturnT> {

    private final MtopServiceMethod requestFactory;
    private final Retrofit retrofit;
    private final Converter<MtopResponse, ResponseT> responseConverter;

    HttpServiceMethod(MtopServiceMethod requestFactory, Retrofit retrofit, Converter<MtopResponse, ResponseT> responseConverter) {
        this.requestFactory = requestFactory;
        this.retrofit = retrofit;
        this.responseConverter = responseConverter;
    }

    @SuppressWarnings("unchecked")
    public static <ResponseT, ReturnT> HttpServiceMethod<ResponseT, ReturnT> parseAnnotations(
            Retrofit retrofit, Method method, MtopServiceMethod requestFactory) {
        Annotation[] annotations = method.getAnnotations();
        if (requestFactory.isSuspend()) {
            Type[] parameterTypes = method.getGenericParameterTypes();
            Type continuationType = parameterTypes[parameterTypes.length - 1];
            Type resultType = Object.class;
            if (continuationType instanceof ParameterizedType) {
                resultType = ((ParameterizedType) continuationType).getActualTypeArguments()[0];
                if (resultType instanceof WildcardType) {
                    Type[] lower = ((WildcardType) resultType).getLowerBounds();
                    resultType = lower.length > 0 ? lower[0] : ((WildcardType) resultType).getUpperBounds()[0];
                }
            }
            boolean wholeResult = ErrorLogger.getRawType(resultType) == MtopResult2.class;
            Type dataType = resultType;
            if (wholeResult) {
                if (!(resultType instanceof ParameterizedType)) {
                    throw ErrorLogger.methodError(method, "MtopResult2 must be parameterized as MtopResult2<Foo>");
                }
                dataType = ErrorLogger.getParameterUpperBound(0, (ParameterizedType) resultType);
            }
            Converter<MtopResponse, ResponseT> converter = createConverter(retrofit, method, dataType, annotations);
            return (HttpServiceMethod<ResponseT, ReturnT>) new SuspendForResult<ResponseT>(requestFactory, retrofit, converter, wholeResult);
        }

        Type returnType = method.getGenericReturnType();
        CallAdapter<ResponseT, ReturnT> callAdapter;
        try {
            callAdapter = (CallAdapter<ResponseT, ReturnT>) retrofit.callAdapter(returnType, annotations);
        } catch (RuntimeException e) {
            throw ErrorLogger.methodError(method, e, "Unable to create call adapter for %s", returnType);
        }
        Converter<MtopResponse, ResponseT> converter = createConverter(retrofit, method, callAdapter.responseType(), annotations);
        return new CallAdapted<>(requestFactory, retrofit, converter, callAdapter);
    }

    private static <ResponseT> Converter<MtopResponse, ResponseT> createConverter(
            Retrofit retrofit, Method method, Type responseType, Annotation[] annotations) {
        try {
            return retrofit.responseBodyConverter(responseType, annotations);
        } catch (RuntimeException e) {
            throw ErrorLogger.methodError(method, e, "Unable to create converter for %s", responseType);
        }
    }

    @Override
    public final ReturnT invoke(Object[] args) {
        Call<ResponseT> call = new MtopCall<>(requestFactory, args, retrofit.callFactory(), responseConverter, retrofit.statReporter());
        return adapt(call, args);
    }

    protected abstract ReturnT adapt(Call<ResponseT> call, Object[] args);

    static final class CallAdapted<ResponseT, ReturnT> extends HttpServiceMethod<ResponseT, ReturnT> {
        private final CallAdapter<ResponseT, ReturnT> callAdapter;

        CallAdapted(MtopServiceMethod requestFactory, Retrofit retrofit, Converter<MtopResponse, ResponseT> converter,
                    CallAdapter<ResponseT, ReturnT> callAdapter) {
            super(requestFactory, retrofit, converter);
            this.callAdapter = callAdapter;
        }

        @Override
        protected ReturnT adapt(Call<ResponseT> call, Object[] args) {
            return callAdapter.adapt(call);
        }
    }

    /**
     * Runs the call in the suspend function's continuation, the last argument.
     */
    static final class SuspendForResult<ResponseT> extends HttpServiceMethod<ResponseT, Object> {
        private final boolean wholeResult;

        SuspendForResult(MtopServiceMethod requestFactory, Retrofit retrofit, Converter<MtopResponse, ResponseT> converter,
                         boolean wholeResult) {
            super(requestFactory, retrofit, converter);
            this.wholeResult = wholeResult;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Object adapt(Call<ResponseT> call, Object[] args) {
            Continuation<Object> continuation = (Continuation<Object>) args[args.length - 1];
            return wholeResult
                    ? KotlinExtensions.awaitResult(call, (Continuation) continuation)
                    : KotlinExtensions.awaitData(call, (Continuation) continuation);
        }
    }
}
