package com.calvitia.sdk.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Binder plumbing for the engine's service interfaces. A call is sent as the index of the method
 * (methods sorted by signature) and its arguments written with Parcel#writeValue; a binder
 * interface argument or result travels as its binder and is wrapped again by the Stub of its
 * declared type. In the same process asInterface hands back the service object itself.
 */
public final class ReflectiveBinder {

    private static final int VALUE = 0;
    private static final int INTERFACE = 1;

    private ReflectiveBinder() {
    }

    /** Service side: dispatches incoming transactions to the methods of the interface. */
    public abstract static class Stub extends Binder implements IInterface {
        private final Class<? extends IInterface> mInterface;
        private final List<Method> mMethods;

        protected Stub(Class<? extends IInterface> anInterface) {
            mInterface = anInterface;
            mMethods = methodsOf(anInterface);
            attachInterface(this, anInterface.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + mMethods.size() - 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(mInterface.getName());
            Method method = mMethods.get(code - FIRST_CALL_TRANSACTION);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            ClassLoader loader = mInterface.getClassLoader();
            for (int i = 0; i < types.length; i++) {
                args[i] = readArg(data, types[i], loader);
            }
            try {
                Object result = method.invoke(this, args);
                if (reply != null) {
                    reply.writeNoException();
                    writeArg(reply, result);
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (reply != null && cause instanceof Exception) {
                    reply.writeException((Exception) cause);
                } else {
                    throw new RuntimeException(cause);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return true;
        }
    }

    /**
     * The local service object when the binder lives in this process, else a proxy that
     * transacts each call; null for a null binder.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IInterface> T asInterface(IBinder binder, final Class<T> anInterface) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(anInterface.getName());
        if (anInterface.isInstance(local)) {
            return (T) local;
        }
        final IBinder remote = binder;
        final List<Method> methods = methodsOf(anInterface);
        return (T) Proxy.newProxyInstance(anInterface.getClassLoader(), new Class<?>[]{anInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        if ("asBinder".equals(method.getName()) && method.getParameterTypes().length == 0) {
                            return remote;
                        }
                        int index = methods.indexOf(method);
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken(anInterface.getName());
                            if (args != null) {
                                for (Object arg : args) {
                                    writeArg(data, arg);
                                }
                            }
                            remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                            reply.readException();
                            return readArg(reply, method.getReturnType(), anInterface.getClassLoader());
                        } finally {
                            data.recycle();
                            reply.recycle();
                        }
                    }
                });
    }

    private static List<Method> methodsOf(Class<?> anInterface) {
        List<Method> methods = new ArrayList<>();
        for (Method method : anInterface.getMethods()) {
            if (method.getDeclaringClass() != IInterface.class) {
                methods.add(method);
            }
        }
        Collections.sort(methods, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return signature(a).compareTo(signature(b));
            }
        });
        return methods;
    }

    private static String signature(Method method) {
        return method.getName() + Arrays.toString(method.getParameterTypes());
    }

    private static void writeArg(Parcel parcel, Object value) {
        if (value instanceof IInterface) {
            parcel.writeInt(INTERFACE);
            parcel.writeStrongBinder(((IInterface) value).asBinder());
        } else {
            parcel.writeInt(VALUE);
            parcel.writeValue(value);
        }
    }

    private static Object readArg(Parcel parcel, Class<?> type, ClassLoader loader) {
        if (type == void.class) {
            return null;
        }
        if (parcel.readInt() == INTERFACE) {
            IBinder binder = parcel.readStrongBinder();
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(type.getName());
            if (type.isInstance(local)) {
                return local;
            }
            try {
                Class<?> stub = Class.forName(type.getName() + "$Stub", true, type.getClassLoader());
                return stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
            } catch (Exception e) {
                throw new IllegalStateException("cannot wrap binder as " + type.getName(), e);
            }
        }
        return parcel.readValue(loader);
    }
}
