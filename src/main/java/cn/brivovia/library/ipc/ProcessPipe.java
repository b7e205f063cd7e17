/*
 * Serves business requests that arrive over the IPipe binder by turning a class name into a
 * BusinessHandler and handing it the request Bundle. Handlers are made by reflection once per name
 * and cached in a concurrent map. Asynchronous sends are queued on a single daemon thread and run
 * in arrival order. Synchronous sends run on the calling thread and return the handler's Bundle.
 * mRemote holds the peer's pipe once setRemoteStub has been called.
 */
package cn.brivovia.library.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import account.BusinessHandler;
import log.Logger;

public class ProcessPipe extends IPipe.Stub {
    private static final String GET_BUSINESS_INSTANCE_METHOD_NAME = "getBusiness";
    private static final String TAG = ProcessPipe.class.getSimpleName();
    public IPipe mRemote;
    /**
     * Keyed by the canonical class name that the sender passes.
     */
    private Map<String, BusinessHandler> mBusinessInstances;
    private ExecutorService mSingleThreadExecutor = null;

    public ProcessPipe() {
        mBusinessInstances = new ConcurrentHashMap<>();
        mSingleThreadExecutor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(Thread.NORM_PRIORITY);
                t.setDaemon(true);
                t.setName("ProcessPipe");
                return t;
            }
        });
    }

    private BusinessHandler getBusinessInstance(String beanName) {
        // The fast path reads the map without locking; the second lookup inside the lock keeps two
        // threads from building the same handler twice.
        BusinessHandler handler = mBusinessInstances.get(beanName);
        if (handler == null) {
            // Locking on the class object makes creation one at a time across all ProcessPipe
            // instances.
            synchronized (ProcessPipe.class) {
                handler = mBusinessInstances.get(beanName);
                if (handler == null) {

                    try {
                        // Loaded without running static initializers; those run when newInstance
                        // creates the object below.
                        Class<?> businessBeanClazz = Class.forName(beanName, false, ProcessPipe.class.getClassLoader());
                        if (!BusinessHandler.class.isAssignableFrom(businessBeanClazz)) {
                            Logger.log("ProcessPipe# not a business handler: " + beanName);
                            return null;
                        }
                        // Needs an accessible no-argument constructor and a no-parameter
                        // getBusiness declared on that class itself. The object that getBusiness
                        // returns is what gets cached, not the instance made here.
                        Object classObj = businessBeanClazz.newInstance();
                        Method getBusinessMethod = businessBeanClazz.getDeclaredMethod(GET_BUSINESS_INSTANCE_METHOD_NAME);
                        handler = (BusinessHandler) getBusinessMethod.invoke(classObj);
                        mBusinessInstances.put(beanName, handler);
                    } catch (ClassNotFoundException e) {
                        Logger.error(e);
                    } catch (NoSuchMethodException e) {
                        Logger.error(e);
                    } catch (InstantiationException e) {
                        Logger.error(e);
                    } catch (IllegalAccessException e) {
                        Logger.error(e);
                    } catch (InvocationTargetException e) {
                        Logger.error(e);
                    }
                }
            }
        }
        return handler;
    }

    @Override
    public void send(final String businessName, final Bundle bundle, final IIPCCallback callback) throws RemoteException {
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Lets Parcelable values in the Bundle unmarshal with this code's class loader
                // instead of the default one.
                bundle.setClassLoader(getClass().getClassLoader());

                // A name that resolves to no handler drops the request, and the callback is never
                // called.
                BusinessHandler business = getBusinessInstance(businessName);
                if (business != null) {
                    business.handleBusiness(bundle, callback);
                }
            }
        });
    }

    @Override
    public Bundle sendSync(String businessName, Bundle bundle) throws RemoteException {
        // Runs on the binder thread that made the call, so it is not ordered with the queued
        // asynchronous sends; the handler gets a null callback and its return value is the reply.
        BusinessHandler handle = getBusinessInstance(businessName);
        bundle.setClassLoader(getClass().getClassLoader());
        return handle.handleBusiness(bundle, null);
    }

    @Override
    public void setRemoteStub(IPipe pipe) throws RemoteException {
        mRemote = pipe;
    }
}
