/*
 * Wraps a caller's MtopListener in a java.lang.reflect.Proxy that implements only the MtopCallback
 * listener interfaces the call needs. Every method call on the proxy goes to an invocation handler
 * built from the business and the callback.
 */
package ralvitor;

import mtopsdk.mtop.common.MtopListener;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.IRemoteProcessListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.common.MtopCallback;

public class ListenerProxyFactory {
    public static MtopListener createProxyListener(MtopBusiness business, MtopListener callback) {
        List<Class> classes = new ArrayList<Class>();
        classes.add(MtopCallback.MtopFinishListener.class);
        if (callback instanceof IRemoteProcessListener) {
            classes.add(MtopCallback.MtopProgressListener.class);
            classes.add(MtopCallback.MtopHeaderListener.class);
        }
        // for cache
        if (callback instanceof IRemoteCacheListener || business.mtopProp.useCache) {
            classes.add(MtopCallback.MtopCacheListener.class);
        }
        Class[] cs = classes.toArray(new Class[classes.size()]);
        return (MtopListener)Proxy.newProxyInstance(MtopListener.class.getClassLoader(),
                cs, new com.taobao.tao.remotebusiness.listener.a_2(business, callback));
    }
}
