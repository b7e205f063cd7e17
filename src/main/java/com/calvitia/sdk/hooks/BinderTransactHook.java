/*
 * Installs, once per process, a listener that tags outgoing Binder calls with the virtual app's
 * uid as the calling work source. The singleton's init checks ready. On the first call in an app
 * process on Android Q or later, it decodes a method name and an interface name, builds a dynamic
 * proxy for that interface, and passes the proxy to a static Binder method through RefHelper. It
 * then runs StartupTasks, and sets ready in a finally block. Any later init call skips all of this
 * and throws a RuntimeException with a decoded message, so callers must call init only once.
 */
package com.calvitia.sdk.hooks;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过反射向 Binder 注册事务监听代理，在虚拟应用发起调用时设置调用方 WorkSource
 */
public final class BinderTransactHook {
    private static int index = 0;
    private static int state = 1;
    private static BinderTransactHook instance = new BinderTransactHook();
    /**
     * Set to true by the finally block of init even when registration failed, so a failed attempt
     * is never retried.
     */
    private static boolean ready = false;

    // 禁止实例化
    private BinderTransactHook() {
    }

    /**
     * Returns the instance created eagerly in the static field, so no locking is needed here.
     */
    public static BinderTransactHook getInstance() {
        int idx = state + 63;
        index = idx % 128;
        int i = idx % 2;
        BinderTransactHook result = instance;

        int flag = (state + 37) % 128;
        index = flag;
        if (flag % 2 != 0) {
            int dummy = 24 / 0;
        }
        return result;
    }

    /**
     * Runs StartupTasks.run() after the Binder listener registration has been attempted.
     */
    private void checkState() {
        int next = index + 83;
        state = next % 128;
        int parity = next % 2;

        StartupTasks.run();

        next = index + 23;
        state = next % 128;
        int check = next % 2;
    }


    /**
     * Reports whether init has already finished its first pass.
     */
    public boolean isReady() {
        int i = state + 103;
        index = i % 128;
        if ((i % 2 != 0 ? 43 : '6') != '+') {
            boolean r = ready;
            i = (index + 23) % 128;
            state = i;
            if ((i % 2 == 0 ? '\\' : ']') == ']') {
                return r;
            }
            try {
                throw null;
            } catch (Throwable E) {
                throw E;
            }
        }
        try {
            throw null;
        } catch (Throwable E2) {
            throw E2;
        }
    }

    /**
     * 初始化
     */
    public void init() {
        int i = state + 81;
        index = i % 128;
        int i2 = i % 2;
        if (!isReady()) {
            int next = index + 71;
            state = next % 128;
            int parity = next % 2;
            try {
                try {
                    if (parity == 0) {
                        HostContext.isAppProcess();
                        throw null;
                    }
                    // Registration is attempted only in the app process on Android Q or later. In
                    // any other case nothing is registered, but ready is still set below.
                    if (HostContext.isAppProcess() && AndroidVersionCompat.isQ()) {
                        char nameKey = (char) (-1 - TextUtils.indexOf("", '0'));
                        int nameOffset = Color.blue(0);
                        int nameLength = 23 - Process.getGidForName("");
                        Object[] nameOut = new Object[1];
                        decode(nameKey, nameOffset, nameLength, nameOut);
                        String methodName = ((String) nameOut[0]).intern();
                        Object[] callArgs = new Object[1];
                        ClassLoader classLoader = BinderTransactHook.class.getClassLoader();
                        Class[] interfaces = new Class[1];
                        char classKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 48273);
                        int classOffset = (Process.getThreadPriority(0) + 20 >> 6) + 24;
                        int classLength = Process.getGidForName("") + 40;
                        Object[] classOut = new Object[1];
                        decode(classKey, classOffset, classLength, classOut);
                        Class<Binder> binderClass = Binder.class;
                        // The proxy implements the interface whose name is decoded here, so this
                        // decoded value must name a class that the current loader can resolve.
                        interfaces[0] = Class.forName(((String) classOut[0]).intern());
                        callArgs[0] = Proxy.newProxyInstance(classLoader, interfaces, new InvocationHandler() {
                            // 当前状态
                            private static int state = 1;
                            // 当前位置
                            private static int index = 0;

                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                int flag = state + 71;
                                index = flag % 128;
                                int check = flag % 2;
                                // Calls are dispatched by method name. Any method other than the
                                // two handled here falls through and gets null.
                                if (!method.getName().equals("onTransactStarted")) {
                                    if (method.getName().equals("onTransactEnded")
                                            && VirtualClient.getInst().hasInit()
                                            && Build.VERSION.SDK_INT >= 29
                                            && args[0] != null) {
                                        int status = state + 45;
                                        index = status % 128;
                                        int parity = status % 2;
                                        // The Long in args[0] is handed to
                                        // restoreCallingWorkSource. This works only if the caller
                                        // passes back the token that setCallingWorkSourceUid
                                        // returned when the transaction started.
                                        Binder.restoreCallingWorkSource(((Long) args[0]).longValue());
                                    }
                                } else {
                                    flag = index + 63;
                                    state = flag % 128;
                                    int status = flag % 2;
                                    if (VirtualClient.getInst().hasInit() && Build.VERSION.SDK_INT >= 29) {
                                        flag = state + 85;
                                        index = flag % 128;
                                        int parity = flag % 2;
                                        // Marks the calling work source as the virtual client's
                                        // uid. The token this returns becomes the handler's result
                                        // and is the value needed later to restore the work
                                        // source.
                                        return Binder.setCallingWorkSourceUid(VirtualClient.getInst().getVirtualClientUid());
                                    }
                                }
                                int status = index + 33;
                                state = status % 128;
                                if (status % 2 != 0) {
                                    return null;
                                }
                                try {
                                    throw null;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                        });
                        // Calls the decoded static method on Binder with the proxy as its only
                        // argument.
                        RefHelper.callStaticMethod(binderClass, methodName, callArgs);
                    }
                } catch (Throwable e) {
                    // Registration failures are only logged, so checkState still runs and init
                    // continues.
                    AppLogger.e(e);
                }
                // 更新状态
                checkState();
            } catch (Throwable e) {
                AppLogger.w(e);
            } finally {
                ready = true;
            }
            return;
        }
        // This point is reached only when isReady() was already true. It builds a decoded message
        // and fails the repeated init with it.
        char mask = (char) (38226 - (ViewConfiguration.getLongPressTimeout() >> 16));
        float length = PointF.length(0.0F, 0.0F);
        int offset = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 63;
        int count = View.combineMeasuredStates(0, 0) + 20;
        Object[] out = new Object[1];
        decode(mask, offset, count, out);
        throw new RuntimeException(((String) out[0]).intern());
    }

    /**
     * Produces length characters, each one data[offset + i] XOR the low 16 bits of i * key XOR
     * key1, and writes the String to out[0]. At i = 0 the product is zero, so the first character
     * is just data[offset] ^ key1. The range offset to offset + length must lie inside data.
     */
    private static void decode(char key1, int offset, int length, Object[] out) {
        String str = null;
        // XorCipherState.index is the shared loop counter, so it is guarded by that class's lock.
        synchronized (XorCipherState.lock) {
            char[] c = new char[length];
            XorCipherState.index = 0;
            while (XorCipherState.index < length) {
                c[XorCipherState.index] = (char) (data[offset + XorCipherState.index] ^
                        (XorCipherState.index * key) ^ key1);
                XorCipherState.index++;
            }
            str = new String(c);
        }
        out[0] = str;
    }


    /**
     * 初始化数据
     */
    private static void initData() {
        // key and data must be set before decode runs, which is why the static initializer calls
        // this method first.
        key = -633909915376888440L;
        data = new char[]{};
    }

    public static long key;
    public static char[] data;

    static {
        // This runs before any decode call in init, so key and data are already filled in when
        // decoding starts.
        initData();
        int next = index + 13;
        state = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 1) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
