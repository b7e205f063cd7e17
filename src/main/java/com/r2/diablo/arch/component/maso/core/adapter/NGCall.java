/*
 * Wraps a delegate call and gives callers async and sync ways to run a request, page through
 * results, refresh and set cache options. The async methods only forward to NGMagaHttpCall,
 * passing a flag that says whether the callback runs on the UI thread. The sync methods run the
 * request and unwrap the RequestResult. They copy the cached flag onto the data and turn throttled
 * empty replies and thrown exceptions into an NGResponse built by reflection. The caller then
 * usually gets an object carrying a state code instead of an exception. syncWeex follows the same
 * path but returns the outcome as a fastjson string.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.component.maso.core.MasoIOException;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;
import com.r2.diablo.arch.component.maso.core.retrofit.ExecutorCallAdapterFactory;

import result.RequestResult;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.Executor;

/**
 * Gets delegate and the callback executor from ExecutorCallbackCall; all paging, cache and
 * error-fallback code casts delegate to NGMagaHttpCall, so a delegate of any other Call type fails
 * with ClassCastException on those paths.
 */
public class NGCall<T> extends ExecutorCallAdapterFactory.ExecutorCallbackCall<T>{

    /**
     * 对错误的兼容，出现流控错误(429/430)且服务返回null时，尝试构造NGResponse返回，而不是null
     */
    private T tryToCreateNGResponse(T t,RequestResult<T> requestResult) {
        // Both conditions must hold: the code must be 429 or 430 and the data must be null; any
        // other code, or non-null data, returns t unchanged, so code 200 with null data still
        // yields null.
        if ((requestResult.getCode() == 429 || requestResult.getCode() == 430) && t == null) {//出现流控错误
            //构造NGResponse
            try {
                // Instantiates the adapter's response type through its no-arg constructor; this
                // requires that type to be a plain Class and a subtype of NGResponse, because a
                // parameterized type or a non-NGResponse class throws ClassCastException, which is
                // not caught here.
                t = (T) ((Class) ((NGMagaHttpCall<?>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                // Sets both the outer code and state.code, e.g. code 430 gives ngResponse.code 430
                // and state.code 1000430, with state.msg taken from the result's message.
                ngResponse.code = requestResult.getCode();
                ngResponse.state.msg = requestResult.getMessage();
                if(requestResult.getCode() == 429){
                    ngResponse.state.code = 1000429;
                }else if(requestResult.getCode()==430){
                    ngResponse.state.code = 1000430;
                }
            } catch (InstantiationException e) {
                // On reflection failure t is left null, so the caller still receives null for a
                // throttled reply.
                Log.e("MagaManager", Log.getStackTraceString(e));
            } catch (IllegalAccessException e) {
                Log.e("MagaManager", Log.getStackTraceString(e));
            }
        }
        return t;
    }

    /**
     * 异步访问当前页
     *
     * @param ngCallback 异步回调
     */
    public void asynCurrentPage(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynCurrentPage(ngCallback, false);
    }

    /**
     * 异步访问当前页,回调在UI线程执行
     *
     * @param ngCallback 异步回调
     */
    public void asynCurrentPageCallbackOnUI(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynCurrentPage(ngCallback, true);
    }

    /**
     * 异步执行请求
     *
     * @param ngCallback 异步回调
     */
    public void asynExec(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynExecute(ngCallback, false, null);
    }

    /**
     * 异步执行请求,回调在UI线程执行
     *
     * @param ngCallback 异步回调
     */
    public void asynExecCallbackOnUI(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynExecute(ngCallback, true, null);
    }

    /**
     * 异步访问下一页
     *
     * @param ngCallback 异步回调
     */
    public void asynNextPage(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynNextPage(ngCallback, false);
    }

    /**
     * 异步访问下一页,回调在UI线程执行
     *
     * @param ngCallback 异步回调
     */
    public void asynNextPageCallbackOnUI(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynNextPage(ngCallback, true);
    }

    /**
     * 异步访问前一页
     *
     * @param ngCallback 异步回调
     */
    public void asynPrePage(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynPrePage(ngCallback, false);
    }

    /**
     * 异步访问前一页,回调在UI线程执行
     *
     * @param ngCallback 异步回调
     */
    public void asynPrePageCallbackOnUI(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynPrePage(ngCallback, true);
    }

    /**
     * 异步刷新
     *
     * @param ngCallback 异步回调
     */
    public void asynRefresh(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynRefresh(ngCallback, false);
    }

    /**
     * 异步刷新,回调在UI线程执行
     *
     * @param ngCallback 异步回调
     */
    public void asynRefreshCallbackOnUI(final NGCallback<T> ngCallback) {
        ((NGMagaHttpCall<T>) delegate).asynRefresh(ngCallback, true);
    }

    /**
     * 设置缓存策略
     *
     * @param cacheControl 缓存策略
     */
    public void cacheControl(NGMagaHttpCall.CacheControl cacheControl) {
        ((NGMagaHttpCall<T>) delegate).cacheControl(cacheControl);
    }

    /**
     * 设置缓存时间
     *
     * @param second 缓存时间
     */
    public void cacheTime(int second) {
        ((NGMagaHttpCall<T>) delegate).cacheTime(second);
    }

    /**
     * 是否有下一页
     */
    public boolean hasNext() {
        // Paging state lives in the delegate, so this reflects whatever page the last currentPage,
        // nextPage, prePage or refresh call reached.
        return ((NGMagaHttpCall<T>) delegate).hasNext();
    }

    /**
     * 访问当前页
     */
    public T synCurrentPage() {
        // Declared outside the try only to be assigned inside it; the catch blocks do not read it.
        RequestResult<T> result;

        // Failures become values, not exceptions: a ConnectException yields state code 6000003,
        // any other IOException yields 6000000 or the MasoIOException code.
        try {
            result = ((NGMagaHttpCall<T>) delegate).currentPage();
            // A null RequestResult returns null directly and skips the throttling fallback, which
            // only applies when a result object exists.
            if (result == null) {
                return null;
            }

            T data = null;
            boolean isCached = result.isCached();
            data = result.getData();
            // The flag is only ever written as true, so uncached data keeps whatever isCached
            // value it already has; when cached, the data must be an NGResponse for the cast
            // inside.
            if (isCached) {
                ((NGResponse) data).isCached = isCached;
            }
            // Runs after the cache step, so a throttled reply with null data gets a freshly built
            // NGResponse whose isCached stays at its default.
            data = tryToCreateNGResponse(data,result);
            return data;
        } catch (ConnectException e) {
            // ConnectException is a subclass of IOException, so this earlier catch is what gives
            // connection failures their own state code instead of the general one in the next
            // branch.
            Log.e("MagaManager", Log.getStackTraceString(e));

            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                // Only state.code and message are filled; code and isCached keep the defaults of
                // the new instance.
                ngResponse.state.code = 6000003;
                ngResponse.message = e.getMessage();
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }
            // Reached only when reflection fails, so the caller sees null just as for a missing
            // result.
            return null;
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                // The general code is set first and then replaced when the exception carries its
                // own, e.g. a MasoIOException with code 42 yields state.code 42.
                ngResponse.state.code = 6000000;
                ngResponse.message = e.getMessage();
                if(e instanceof MasoIOException){
                    ngResponse.state.code = ((MasoIOException) e).getCode();
                }

                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
            return null;
        }

    }

    /**
     * 同步访问
     */
    public T synExec() {
        // Declared before the try so every fallback can copy the cached flag read before the
        // failure; a failure inside execute leaves it false.
        T result = null;
        boolean isCached = false;
        try {
            // execute is declared on Call, so this line needs no cast; the cast to NGMagaHttpCall
            // only happens in the catch branches.
            RequestResult<T> rr = delegate.execute();
            if (rr == null) {
                return null;
            }
            isCached = rr.isCached();
            result =  rr.getData();
            if (isCached) {
                ((NGResponse) result).isCached = isCached;
            }
            result = tryToCreateNGResponse(result,rr);
            return result;
        } catch (ConnectException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                // Unlike the paging methods, the fallbacks here copy the cached flag onto the
                // built response.
                ngResponse.isCached = isCached;
                ngResponse.state.code = 6000003;
                ngResponse.message = e.getMessage();
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
            return null;
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.isCached = isCached;
                ngResponse.state.code = 6000000;
                ngResponse.message = e.getMessage();
                if(e instanceof MasoIOException){
                    ngResponse.state.code = ((MasoIOException) e).getCode();
                }
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
            return null;

        }catch (Exception e){
            Log.e("MagaManager", Log.getStackTraceString(e));

            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.isCached = isCached;
                ngResponse.state.code = 6000000;
                ngResponse.message = e.getMessage();
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
            // If reflection fails, this returns the data read before the exception, or null if the
            // failure came before getData.
            return result;
        }
    }

    /**
     * 访问下一页
     */
    public T synNextPage() {
        RequestResult<T> result;
        try {
            // Same flow as synCurrentPage, with nextPage advancing the delegate's paging state
            // before the result comes back.
            result = ((NGMagaHttpCall<T>) delegate).nextPage();
            if (result == null) {
                return null;
            }

            T data = null;
            boolean isCached = result.isCached();
            data = result.getData();
            if (isCached) {
                ((NGResponse) data).isCached = isCached;
            }
            data = tryToCreateNGResponse(data,result);
            return data;
        } catch (ConnectException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));

            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                // Connection failure gets the same fixed state code as in the other sync methods,
                // with the exception message copied over.
                ngResponse.state.code = 6000003;
                ngResponse.message = e.getMessage();
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }
            return null;
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));

            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.state.code = 6000000;
                ngResponse.message = e.getMessage();
                // A MasoIOException keeps its own code instead of the general one set just above.
                if(e instanceof MasoIOException){
                    ngResponse.state.code = ((MasoIOException) e).getCode();
                }
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
            return null;
        }
    }

    /**
     * 访问前一页
     */
    public T synPrePage() {
        RequestResult<T> result;
        try {
            // prePage moves the delegate's paging state back one page before the result comes
            // back.
            result = ((NGMagaHttpCall<T>) delegate).prePage();
            if (result == null) {
                return null;
            }
            T data = null;
            // Unlike the other sync methods, the result's cached flag is not copied onto the data
            // here; only the throttling fallback is applied.
            data = result.getData();
            data = tryToCreateNGResponse(data,result);
            return data;
        } catch (ConnectException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));

            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.state.code = 6000003;
                ngResponse.message = e.getMessage();
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }
            // Reached only when building the fallback response by reflection fails.
            return null;
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));

            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.state.code = 6000000;
                ngResponse.message = e.getMessage();
                if(e instanceof MasoIOException){
                    ngResponse.state.code = ((MasoIOException) e).getCode();
                }
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
            return null;
        }
    }

    /**
     * 同步刷新
     */
    public T synRefresh() {
        RequestResult<T> result;

        try {
            // refresh goes through the same unwrap and fallback steps as the other paging calls;
            // only the delegate method differs.
            result = ((NGMagaHttpCall<T>) delegate).refresh();
            if (result == null) {
                return null;
            }

            T data = null;
            boolean isCached = result.isCached();
            data = result.getData();
            if (isCached) {
                ((NGResponse) data).isCached = isCached;
            }
            // Applied after the cache flag, as in the other sync methods.
            data = tryToCreateNGResponse(data,result);
            return data;
        } catch (ConnectException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));

            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.state.code = 6000003;
                ngResponse.message = e.getMessage();
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }
            return null;
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.state.code = 6000000;
                ngResponse.message = e.getMessage();
                // The exception's own code replaces the general one, so callers can tell a
                // MasoIOException apart.
                if(e instanceof MasoIOException){
                    ngResponse.state.code = ((MasoIOException) e).getCode();
                }
                return t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
            return null;
        }
    }


    /**
     * 同步访问,返回结果的JSON字符串
     */
    public String syncWeex() {
        // Same steps as synExec, but each branch assigns result instead of returning, so every
        // path except a null RequestResult reaches the single serialization at the end.
        T result = null;
        boolean isCached = false;
        try {
            RequestResult<T> rr = delegate.execute();
            if (rr == null) {
                // Returns a null String here rather than serializing, so callers must handle both
                // null and a JSON string.
                return null;
            }
            isCached = rr.isCached();
            result =  rr.getData();
            if (isCached) {
                ((NGResponse) result).isCached = isCached;
            }

            result = tryToCreateNGResponse(result,rr);
        } catch (ConnectException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.isCached = isCached;
                ngResponse.state.code = 6000003;
                ngResponse.message = e.getMessage();
                result = t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.isCached = isCached;
                ngResponse.state.code = 6000000;
                ngResponse.message = e.getMessage();
                if(e instanceof MasoIOException){
                    ngResponse.state.code = ((MasoIOException) e).getCode();
                }
                // If reflection fails, result keeps its earlier value, either null or data read
                // before the exception, and that is what gets serialized.
                result = t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }catch (Exception e){
            Log.e("MagaManager", Log.getStackTraceString(e));
            try{
                //构造NGResponse
                T t = (T) ((Class) ((NGMagaHttpCall<T>) delegate).serviceMethod.callAdapter.responseType()).newInstance();
                NGResponse ngResponse = (NGResponse) t;
                ngResponse.isCached = isCached;
                ngResponse.state.code = 6000000;
                ngResponse.message = e.getMessage();
                result = t;
            }catch (InstantiationException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));

            }catch (IllegalAccessException e1){
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        // fastjson serializes whatever object result holds: the real data, a throttling response
        // or an error response built in a catch branch.
        return JSON.toJSONString(result);
    }

    /**
     * The delegate passed here becomes the field that every paging, cache and fallback method
     * casts to NGMagaHttpCall.
     */
    public NGCall(Executor callbackExecutor, Call<T> delegate) {
        super(callbackExecutor, delegate);
    }
}
