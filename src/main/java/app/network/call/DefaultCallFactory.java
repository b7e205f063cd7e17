/*
 * Sets up cookie handling once when constructed, then builds each call from the request and a
 * shared executor.
 */
package app.network.call;

import android.content.Context;

import cookie.CookieManager;

import java.util.concurrent.ExecutorService;

import mtopsdk.common.util.TBSdkLog;

import netcall.Call;
import netrequest.Request;

/**
 * {@link Call.CallFactory} 的默认实现类
 */
public class DefaultCallFactory implements Call.CallFactory {
    private static final String TAG = "mtopsdk.DefaultCallFactory";
    /**
     * Public and mutable, so it can be replaced; calls created after a change use the new
     * executor.
     */
    public ExecutorService executor;

    public DefaultCallFactory(Context context, ExecutorService executor) {
        this.executor = executor;
        // A setup failure is only logged, so construction still completes and createCall keeps
        // working.
        try {
            CookieManager.setup(context);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "call CookieManager.setup error.", e);
        }
    }


    @Override
    public Call createCall(Request request) {
        return new mtopsdk.network.impl.b_2(request, executor);
    }
}
