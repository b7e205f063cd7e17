/*
 * Intercepts createSession on the speech recognition manager binder so that recognisers the host
 * cannot resolve are bound from the virtual package space. When the host package manager resolves
 * the requested component, or any exception occurs, the call falls through to super.invoke.
 * Otherwise a RecognitionConnection is created, which binds on a worker thread, and invoke returns
 * null; the caller then hears back only through the callback passed as the last argument. The
 * connection resolves the component in VirtualPackageManager, falls back to any service for the
 * RecognitionService action, and binds through the host context. On connect it wraps the binder in
 * a ListeningServiceHook and passes the proxy to onSuccess; a failed bind, an exception, or a
 * disconnect each report onError(11).
 */
package com.calvitia.sdk.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.IRecognitionService;
import android.speech.IRecognitionServiceManagerCallback;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.hooks.ListeningServiceHook;
import com.calvitia.sdk.manager.VirtualPackageManager;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.servicehook.BinderHook;
import com.calvitia.sdk.servicehook.SystemServiceHook;
import com.calvitia.sdk.util.ThreadPoolHelper;

import java.lang.reflect.Method;

public class RecognitionServiceProxy extends SystemServiceHook {
    public static String serviceAction = "android.speech.RecognitionService";

    public RecognitionServiceProxy(Object obj) {
        super(obj);
    }

    @Override
    public void onRegisterHooks() {
        // Only createSession is handled here.
        addMethodHandler("createSession", new RecognitionInvocationHandler());
    }

    public static class RecognitionInvocationHandler extends MethodHandler {
        private RecognitionInvocationHandler() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // If args[0] is not a ComponentName, the cast throws, the catch below logs it, and
                // the real call goes ahead.
                ComponentName componentName = (ComponentName) args[0];
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // Only services the host cannot resolve are bound inside the lite environment
                if (HostPackageManager.get().resolveService(intent, 0) == null) {
                    if (componentName != null) {
                        // The constructor itself schedules the bind; the instance is not kept
                        // here.
                        new RecognitionConnection(componentName, (IRecognitionServiceManagerCallback) args[args.length - 1]);
                        AppLogger.d("CreateSession lite environment " + componentName);
                        // Returning null skips the real createSession.
                        return null;
                    }
                }
            } catch (Exception e) {
                AppLogger.w(e);
            }
            AppLogger.d("CreateSession real environment ");
            return super.invoke(proxy, method, args);
        }
    }

    public static class RecognitionConnection implements ServiceConnection {
        private IRecognitionServiceManagerCallback callback;
        private IRecognitionService service;

        public RecognitionConnection(ComponentName componentName, IRecognitionServiceManagerCallback iRecognitionServiceManagerCallback) {
            this.callback = iRecognitionServiceManagerCallback;
            // Binding runs as a pool task named lite_recognition, so createSession returns before
            // the bind has been tried.
            ThreadPoolHelper.execute("lite_recognition", () -> bindRecognitionService(componentName, iRecognitionServiceManagerCallback));
        }

        private void bindRecognitionService(ComponentName componentName, IRecognitionServiceManagerCallback iRecognitionServiceManagerCallback) {
            try {
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // Fall back to any service handling the recognition action
                if (VirtualPackageManager.get().resolveService(intent, UserIdProvider.getUserId()) == null) {
                    Intent actionIntent = new Intent();
                    actionIntent.setAction(RecognitionServiceProxy.serviceAction);
                    ServiceInfo serviceInfo = VirtualPackageManager.get().resolveService(actionIntent, UserIdProvider.getUserId());
                    if (serviceInfo != null) {
                        // If the action lookup also fails, the intent keeps the original component
                        // and the bind is still attempted.
                        intent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
                    }
                }
                // Flag 1 is Context.BIND_AUTO_CREATE. A false return is reported as error 11 only
                // when a callback exists.
                if (!HostContext.getContext().bindService(intent, this, 1) && iRecognitionServiceManagerCallback != null) {
                    iRecognitionServiceManagerCallback.onError(11);
                }
            } catch (Throwable th) {
                // Any failure while resolving or binding is logged and reported with the same
                // error code as a failed bind.
                AppLogger.w(th);
                if (iRecognitionServiceManagerCallback != null) {
                    try {
                        iRecognitionServiceManagerCallback.onError(11);
                    } catch (RemoteException e) {
                        // A RemoteException from the callback is rethrown unchecked out of the
                        // pool task.
                        throw sneakyThrow(e);
                    }
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service2) {
            // The service is stored even when there is no callback to notify.
            this.service = IRecognitionService.Stub.asInterface(service2);
            IRecognitionServiceManagerCallback iRecognitionServiceManagerCallback = this.callback;
            if (iRecognitionServiceManagerCallback != null) {
                // Hand the caller a hooked proxy of the bound service
                BinderHook hook = new ListeningServiceHook(this.service);
                hook.install();
                try {
                    iRecognitionServiceManagerCallback.onSuccess((IRecognitionService) hook.getProxy());
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect reaches the caller as error 11; the stored service is not cleared.
            IRecognitionServiceManagerCallback iRecognitionServiceManagerCallback = this.callback;
            if (iRecognitionServiceManagerCallback != null) {
                try {
                    iRecognitionServiceManagerCallback.onError(11);
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
