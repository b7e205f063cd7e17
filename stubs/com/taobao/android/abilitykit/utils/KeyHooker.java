// Stand-in for the ability kit SDK: catches a window's key events ahead of the window (back key of an
// in-window pop-up).
package com.taobao.android.abilitykit.utils;

import android.view.KeyEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class KeyHooker {
    public interface IKeyListener {
        /** true when the event is taken */
        boolean dispatchKeyEvent(KeyEvent event);
    }

    private final Window window;
    private final IKeyListener listener;
    private Window.Callback original;

    public KeyHooker(Window window, IKeyListener listener) {
        this.window = window;
        this.listener = listener;
    }

    public void hook() {
        if (window == null || original != null) return;
        original = window.getCallback();
        final Window.Callback base = original;
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("dispatchKeyEvent".equals(method.getName()) && args != null && args.length == 1
                                && listener.dispatchKeyEvent((KeyEvent) args[0])) {
                            return true;
                        }
                        return base == null ? defaultValue(method) : method.invoke(base, args);
                    }
                }));
    }

    public void unhook() {
        if (window != null && original != null) window.setCallback(original);
        original = null;
    }

    private static Object defaultValue(Method m) {
        Class<?> t = m.getReturnType();
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        return null;
    }
}
