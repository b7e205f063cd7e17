package alnevik.afu.core.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import alnevik.afu.core.version.AfuVersionInfo;

/**
 * Wraps a system service binder of this process so that notifications handed to it carry the
 * installed package's icon ids.
 */
abstract class BinderProxyInjector extends Injector {

    private final Context mBaseContext;
    private final Resources mOriginResources;
    private final ApplicationInfo mOriginInfo;
    private Object mOriginService;

    BinderProxyInjector(Context baseContext, Resources originResources, ApplicationInfo originInfo) {
        mBaseContext = baseContext;
        mOriginResources = originResources;
        mOriginInfo = originInfo;
    }

    abstract String interfaceName();

    abstract Object getService() throws Exception;

    abstract void setService(Object service) throws Exception;

    @Override
    protected void onInject(AfuVersionInfo version) throws Exception {
        mOriginService = getService();
        if (mOriginService == null) {
            throw new IllegalStateException("no service " + interfaceName());
        }
        final Object origin = mOriginService;
        Class<?> serviceInterface = Class.forName(interfaceName());
        setService(Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class[]{serviceInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                        fixNotificationIcons(args, mBaseContext.getResources(), mOriginResources, mOriginInfo.packageName);
                        try {
                            return method.invoke(origin, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }));
    }

    @Override
    protected void onRevert(AfuVersionInfo version) throws Exception {
        if (mOriginService != null) {
            setService(mOriginService);
        }
    }
}
