/*
 * Routes an intercepted API call to a registered delegate object, or back to the original method
 * through jOOR reflection when no delegate applies. The call is identified by an owner (an
 * instance, a Class, or a class name), a method name and arguments. Delegates live in one map
 * shared through the enum singleton and keyed by class name. Built-in delegates are loaded when
 * the singleton is first touched, and setCustomDelegate can add or replace entries at any time.
 * Lookup tries the exact class name first, then any key whose class is a supertype of the owner's
 * runtime class, and reflection wrappers are stripped from failures so callers see the underlying
 * exception.
 */
package com.r2.diablo.oneprivacy;

import com.r2.diablo.oneprivacy.util.L;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import device.privacy.DelegateRegistry;
import invocation.InvocationContext;
import keep.KeepAnnotation;

import org.joor.Reflect;
import org.joor.ReflectException;

/**
 * 隐私API代理
 *
 */
@KeepAnnotation
public enum PrivacyApiDelegate {

    /**
     * Single instance; its constructor runs on first access, so the built-in delegates are
     * registered before the first lookup.
     */
    INSTANCE;

    /**
     * Maps a fully qualified class name to the object whose methods stand in for that class's API;
     * a concurrent map so registration and lookup may happen on different threads.
     */
    private Map<String, Object> delegates = new ConcurrentHashMap<>();

    PrivacyApiDelegate() {
        // 加载内置的delegate
        DelegateRegistry.register(delegates);
    }

    /**
     * 代理隐私API
     *
     * @param invokeClass  执行的class
     * @param invokeMethod 方法名称+签名
     * @param args         原方法参数
     * @throws Throwable 抛出原异常
     */
    public static Object delegate(Object invokeClass, String invokeMethod, Object[] args) throws Throwable {
        // The owner is mandatory, since every path below either reflects on it or passes it to the
        // delegate.
        if (invokeClass == null) {
            throw new NullPointerException(String.format("owner %s is null,can not call %s", "", invokeMethod));
        }
        String className = toClassName(invokeClass);
        // A String owner is treated as a class name: its runtime class name is java.lang.String,
        // so the string itself is loaded and the loaded class's name is used instead. An unknown
        // name throws ClassNotFoundException here.
        if (String.class.getName()
                .equals(className)) {
            if (invokeClass instanceof String) {
                className = Class.forName((String) invokeClass)
                        .getName();
            }
        }
        long begin = System.currentTimeMillis();

        Object delegate = INSTANCE.delegates.get(className);
        // 没有精确匹配时，按父类或接口查找delegate
        if (delegate == null) {
            // The first key whose loaded class is assignable from the owner's runtime class wins.
            // Map iteration order is not defined, so with several matching supertypes any one of
            // them may be chosen. Keys that cannot be loaded are logged and skipped.
            for (String key : INSTANCE.delegates.keySet()) {
                try {
                    if (Class.forName(key)
                            .isAssignableFrom(invokeClass.getClass())) {
                        L.debug(String.format("%s isAssignableFrom %s", key, className));
                        delegate = INSTANCE.delegates.get(key);
                    }

                    if (delegate != null) {
                        break;
                    }
                } catch (ClassNotFoundException e) {
                    L.error(e);
                }
            }
        }

        InvocationContext context = new InvocationContext(invokeClass, invokeMethod, args);
        String key = context.getKey();
        try {
            // The delegate is used only when one was found and the context has no exclusion or its
            // exclusion does not apply; otherwise control drops to the else branch and the
            // original method runs.
            if (delegate != null && (context.getExclusion() == null || !context.getExclusion()
                    .shouldExclude())) {
                if (context.getExclusion() != null && context.getExclusion()
                        .shouldExclude()) {
                    L.debug("should exclude: %s by: %s", className, context.getExclusion().excludes);
                    Object result = Reflect.on(invokeClass)
                            .call(invokeMethod, args)
                            .get();
                    if (OnePrivacyManager.get().isDebug()) {
                        L.debug("invoke delegate: " + key + " - cost: " + (System.currentTimeMillis() - begin) + " StackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
                    }
                    return result;
                }

                // The delegate method has the same name but takes the owner as an extra first
                // parameter, followed by the original arguments (see params).
                Object result = Reflect.on(delegate)
                        .call(invokeMethod,
                                params(invokeClass, args))
                        .get();
                if (OnePrivacyManager.get().isDebug()) {
                    L.debug("invoke delegate: " + key + " - cost: " + (System.currentTimeMillis() - begin) + " StackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
                }
                return result;
            } else {
                L.debug("can not find delegate for: " + className);
                // 没有delegate时直接调用原方法
                Object result = Reflect.on(invokeClass)
                        .call(invokeMethod, args)
                        .get();
                if (OnePrivacyManager.get().isDebug()) {
                    L.debug("invoke delegate: " + key + " - cost: " + (System.currentTimeMillis() - begin) + " StackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
                }
                return result;
            }
        } catch (Throwable e) {

            // Any failure, whether from the delegate or the original method, is rethrown after
            // unwrapping reflection wrappers.
            throw ofTarget(e);
        }
    }

    /**
     * Peels nested InvocationTargetException and ReflectException layers down to the first cause
     * that is neither. For example, ReflectException wrapping InvocationTargetException wrapping
     * SecurityException returns the SecurityException. A wrapper with no cause is returned as is,
     * and any other throwable passes through unchanged.
     */
    private static Throwable ofTarget(Throwable e) {
        if (e instanceof InvocationTargetException || e instanceof ReflectException) {
            if (e.getCause() instanceof InvocationTargetException ||
                    e.getCause() instanceof ReflectException) {
                return ofTarget(e.getCause());
            }

            if (e.getCause() != null) {
                return e.getCause();
            }
            return e;
        }
        return e;
    }

    /**
     * Builds the delegate's argument list by prepending the owner, so args [a, b] becomes [owner,
     * a, b]. args must be non-null because its length is read.
     */
    private static Object[] params(Object invokeClass, Object[] args) {
        Object[] p = new Object[args.length + 1];
        p[0] = invokeClass;
        for (int i = 0; i < args.length; i++) {
            p[i + 1] = args[i];
        }
        return p;
    }


    /**
     * Stores the delegate under the given class name, replacing any delegate already registered
     * there, built-in or custom.
     */
    public static void setCustomDelegate(String className, Object delegate) {
        INSTANCE.delegates.put(className, delegate);
    }

    public static Class toClass(Object invokeClass) {
        if (invokeClass instanceof Class) {
            return (Class) invokeClass;
        }
        return invokeClass.getClass();
    }

    /**
     * A Class owner yields its own name, as for static calls; any other object yields its runtime
     * class name.
     */
    public static String toClassName(Object invokeClass) {
        Class clazz;
        if (invokeClass instanceof Class) {
            clazz = (Class) invokeClass;
        } else {
            clazz = invokeClass.getClass();
        }
        return clazz.getName();
    }

    /**
     * Uses the same Class-or-instance rule as toClassName but for the direct superclass. Returns
     * null when there is none, as for Object, interfaces and primitive types.
     */
    public static String toSupperClassName(Object invokeClass) {
        if (invokeClass instanceof Class) {
            if (((Class<?>) invokeClass).getSuperclass() != null) {
                return ((Class<?>) invokeClass).getSuperclass()
                        .getName();
            }
        } else if (invokeClass.getClass()
                .getSuperclass() != null) {
            return invokeClass.getClass()
                    .getSuperclass()
                    .getName();
        }
        return null;
    }

    /**
     * Turns a class name into its Class. If loading fails, the error is logged and the string is
     * returned unchanged; delegate then loads it again and throws ClassNotFoundException.
     */
    public static Object toTarget(Object invokeOwner) {
        if (invokeOwner instanceof String) {
            try {
                invokeOwner = Class.forName((String) invokeOwner);
            } catch (ClassNotFoundException e) {
                L.error(e);
            }
        }
        return invokeOwner;
    }

    /**
     * 代理隐私API
     *
     * @param invokeOwner 执行的class
     * @param invokeName  方法名称+签名
     * @param args        原方法参数
     * @throws Throwable 抛出原异常
     */
    public static Object delegate(String invokeOwner, String invokeName, Object[] args) throws Throwable {
        // This overload is chosen when the owner is statically a String; the name is resolved to a
        // Class first so the Class rules apply.
        Object invokeClass = toTarget(invokeOwner);
        return delegate(invokeClass, invokeName, args);
    }


}
