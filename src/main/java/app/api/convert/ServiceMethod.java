/*
 * Turns a reflected service interface method into an invocable ServiceMethod. It first builds an
 * MtopServiceMethod, either from the method alone or from the method plus a supplied MtopRequest2.
 * It then rejects return types that are void or contain a type variable or wildcard. Finally it
 * delegates to HttpServiceMethod to produce the concrete instance.
 */
package app.api.convert;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ErrorLogger;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.HttpServiceMethod;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Retrofit;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import mtop.request.MtopRequest2;
import mtop.request.MtopServiceMethod;

public abstract class ServiceMethod<T> {

    public static <T> ServiceMethod<T> parseAnnotations(Retrofit retrofit, Method method) {
        MtopServiceMethod serviceMethod = MtopServiceMethod.createFromMethod(retrofit, method);

        Type returnType = method.getGenericReturnType();
        if (ErrorLogger.hasUnresolvableType(returnType)) {
            throw ErrorLogger.methodError(method,
                    "Method return type must not include a type variable or wildcard: %s", returnType);
        }
        if (returnType == void.class) {
            throw ErrorLogger.methodError(method, "Service methods cannot return void.");
        }

        return HttpServiceMethod.parseAnnotations(retrofit, method, serviceMethod);
    }

    public static <T> ServiceMethod<T> parseAnnotations(Retrofit retrofit, Method method, MtopRequest2 request) {
        // Unlike the overload above, request settings come from the passed MtopRequest2 through
        // createWithOptions. The validation that follows is identical.
        MtopServiceMethod serviceMethod = MtopServiceMethod.createWithOptions(retrofit, method, request);

        Type returnType = method.getGenericReturnType();
        if (ErrorLogger.hasUnresolvableType(returnType)) {
            throw ErrorLogger.methodError(method,
                    "Method return type must not include a type variable or wildcard: %s", returnType);
        }
        if (returnType == void.class) {
            throw ErrorLogger.methodError(method, "Service methods cannot return void.");
        }

        return HttpServiceMethod.parseAnnotations(retrofit, method, serviceMethod);
    }

    /**
     * Runs the parsed call with the proxy's arguments. The result may be null.
     */
    @Nullable
    public abstract T invoke(Object[] args);
}
