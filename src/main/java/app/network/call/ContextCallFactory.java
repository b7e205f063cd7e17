/*
 * Builds each network call from a request and the Context captured at construction.
 */
package app.network.call;

import android.content.Context;

import netcall.Call;
import netrequest.Request;

/**
 * 基于 Context 创建调用的 {@link Call.CallFactory} 实现类
 */
public class ContextCallFactory implements Call.CallFactory {
    /**
     * One Context shared by every call this factory creates.
     */
    private Context context;

    public ContextCallFactory(Context context) {
        this.context = context;
    }

    @Override
    public Call createCall(Request request) {
        // A new call object for each request; nothing is cached.
        return new mtopsdk.network.impl.a_2(request, context);
    }
}
