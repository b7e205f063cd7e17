// Stand-in for the MTOP remote-business SDK's listener proxy handler: each call made on the proxy
// listener goes on to the caller's listener when that listener implements the called interface.
package com.taobao.tao.remotebusiness.listener;

import com.taobao.tao.remotebusiness.MtopBusiness;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import mtopsdk.mtop.common.MtopListener;

public class a_2 implements InvocationHandler {
    private final MtopBusiness business;
    private final MtopListener listener;

    public a_2(MtopBusiness business, MtopListener listener) {
        this.business = business;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "MtopListenerProxy(" + business + ", " + listener + ")";
            }
        }
        if (listener != null && method.getDeclaringClass().isInstance(listener)) {
            return method.invoke(listener, args);
        }
        return null;
    }
}
