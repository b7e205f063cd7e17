/*
 * Reflection wrappers that reject null targets, classes or names up front, catch exceptions and
 * return null or false in their place. Field access comes in two kinds. getDeclaredFieldValue and
 * setDeclaredField walk the class chain through getDeclaredField2 and reach private fields.
 * getFieldValue and getStaticFieldValue use getField and see only public ones. Typed overloads
 * call the untyped ones and keep the result only if Class.isInstance accepts it. Creation by class
 * name goes through newInstance2 into newInstance4, and newInstances gathers the non-null results.
 * Logging is switched off by the DEBUG constant, so failures are silent.
 */
package cn.brivovia.library.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * safe reflect to hide the reflect exception
 *
 */
public final class SafeReflect {
    /**
     * A compile-time false, so logMessage and logException return at once and nothing is printed.
     */
    private static final boolean DEBUG = false;

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private SafeReflect() {}

    /**
     * 获取指定对象的某些属性值
     * 可获得private成员
     *
     * @param target 目标对象
     * @param name   属性的名称
     * @return 属性的值
     */
    public static Object getDeclaredFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        if (name == null) {
            return null;
        }
        Object fieldVal = null;
        try {
            Field field = null;
            // The walk starts at the runtime class and stops at the first class that declares the
            // name. If none does, field stays null and field.get throws, which the catch turns
            // into null. A null return therefore cannot tell a missing field from a field holding
            // null.
            for (Class<?> cls = target.getClass(); cls != null && field == null; cls = cls.getSuperclass()) {
                field = getDeclaredField2(cls, name);
            }
            fieldVal = field.get(target);
        } catch (Exception e) {
            logMessage("getField", "field [" + name + "] not found!");
            logException(e);
        }
        return fieldVal;
    }

    private static Field getDeclaredField2(Class<?> targetCls, String fieldName) {
        Field field = null;
        try {
            // Failures yield null instead of throwing; setAccessible makes private fields readable
            // and writable.
            field = targetCls.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (Exception e) {
            // ignore
        }
        return field;
    }

    /**
     * 获取指定对象的某些属性值
     *
     * @param target 目标对象
     * @param name   属性的名称
     * @return 属性的值
     */
    public static Object getFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        if (name == null) {
            return null;
        }
        Object fieldVal = null;
        try {
            // getField finds only public fields, inherited ones included; a private field ends in
            // the catch and gives null.
            Field field = target.getClass().getField(name);
            fieldVal = field.get(target);
        } catch (Exception e) {
            logMessage("getField", "field [" + name + "] not found!");
            logException(e);
        }
        return fieldVal;
    }

    /**
     * 获取指定对象的某些属性值
     *
     * @param target 目标对象
     * @param name   属性的名称
     * @return 属性的值
     */
    public static <T> T getFieldValue(Object target, String name, Class<T> type) {
        Object fieldVal = getFieldValue(target, name);
        if (fieldVal == null) {
            return null;
        }
        // A null type and a mismatch both give null. Primitive fields arrive boxed, so type must
        // be the wrapper: Integer.class matches an int field, while int.class never matches.
        if (type == null || !type.isInstance(fieldVal)) {
            logMessage("getStaticField", "return value [" + fieldVal + "] not match the type!");
            return null;
        }

        return (T) fieldVal;
    }

    /**
     * 获取指定静态属性的值
     *
     * @param cls  类
     * @param name 静态属性名称
     * @return 返回静态属性的值
     */
    public static Object getStaticFieldValue(Class<?> cls, String name) {
        if (cls == null) {
            return null;
        }
        if (name == null) {
            return null;
        }
        Object staticFieldVal = null;
        try {
            // getField here also sees only public fields. Reading with a null receiver works for
            // static fields, and an instance field throws and gives null.
            Field field = cls.getField(name);
            staticFieldVal = field.get(null);
        } catch (Exception e) {
            logMessage("getStaticField", "field [" + name + "] not found!");
            logException(e);
        }
        return staticFieldVal;
    }

    /**
     * 获取指定静态属性的值
     *
     * @param cls  类
     * @param name 静态属性名称
     * @return 返回静态属性的值
     */
    public static <T> T getStaticFieldValue(Class<?> cls, String name, Class<T> type) {
        Object staticFieldVal = getStaticFieldValue(cls, name);
        if (staticFieldVal == null) {
            return null;
        }
        // Same filtering as the typed getFieldValue: the wrapper class is needed for primitive
        // static fields.
        if (type == null || !type.isInstance(staticFieldVal)) {
            logMessage("getStaticField", "return value [" + staticFieldVal + "] not match the type!");
            return null;
        }

        return (T) staticFieldVal;
    }

    /**
     * 获取指定静态属性的值
     *
     * @param className 类名字
     * @param fieldName 静态属性名称
     * @return 返回静态属性的值
     */
    public static Object getStaticFieldValue(String className, String fieldName) {
        if (className == null) {
            return null;
        }
        Class<?> cls = null;
        try {
            // Only ClassNotFoundException is handled here; the name must be the binary name
            // Class.forName expects.
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            logException(e);
            return null;
        }
        return getStaticFieldValue(cls, fieldName);
    }

    /**
     * 调用指定对象的某个方法
     *
     * @param target 目标对象
     * @param name   方法名称
     * @param setAccessible  是否可以访问 private 方法
     * @param types  方法参数类型数组
     * @param args   方法参数值数组
     * @return 返回方法返回值
     */
    public static Object invokeMethod(Object target, String name, boolean setAccessible, Class<?>[] types,
                                       Object[] args) {
        if (target == null) {
            return null;
        }
        if (name == null) {
            return null;
        }
        Object returnVal = null;
        try {
            Class<?> cls = target.getClass();
            Method method = null;
            // Declared methods are searched from the runtime class upward. When the chain runs
            // out, the last NoSuchMethodException is rethrown into the outer catch and null is
            // returned. Null also comes back for void methods.
            while (method == null) {
                try {
                    method = cls.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException e) {
                    cls = cls.getSuperclass();
                    if (cls == null) {
                        throw e;
                    }
                }
            }
            // When setAccessible is false, a non-public method found here can fail with
            // IllegalAccessException on invoke, which again gives null.
            if(setAccessible)
                method.setAccessible(true);
            returnVal = method.invoke(target, args);
        } catch (Exception e) {
            logException(e);
        }
        return returnVal;
    }

    /**
     * 调用指定对象的某个方法
     *
     * @param target 目标对象
     * @param name   方法名称
     * @param types  方法参数类型数组
     * @param args   方法参数值数组
     * @return 返回方法返回值
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] types,
                                       Object[] args) {
        // Defaults to no setAccessible, so only methods already accessible from this class can be
        // invoked.
        return invokeMethod(target, name, false, types, args);
    }

    /**
     * 调用指定类的静态方法
     *
     * @param cls    类
     * @param name   方法名称
     * @param setAccessible 是否可以访问 private 方法
     * @param types  方法参数类型数组
     * @param args   方法参数值数组
     * @return 返回方法返回值
     */
    public static Object invokeStaticMethod(Class<?> cls, String name, boolean setAccessible, Class<?>[] types,
                                             Object[] args) {
        if (cls == null) {
            return null;
        }
        if (name == null) {
            return null;
        }
        Object returnVal = null;
        try {
            // Unlike invokeMethod, only cls's own declared methods are searched; a static method
            // declared on a superclass is not found.
            Method method = cls.getDeclaredMethod(name, types);
            if(setAccessible)
                method.setAccessible(true);
            returnVal = method.invoke(null, args);
        } catch (Exception e) {
            logException(e);
        }
        return returnVal;
    }

    /**
     * 调用指定类的静态方法
     *
     * @param cls    类
     * @param name   方法名称
     * @param types  方法参数类型数组
     * @param args   方法参数值数组
     * @return 返回方法返回值
     */
    public static Object invokeStaticMethod(Class<?> cls, String name, Class<?>[] types,
                                             Object[] args) {
        // Defaults setAccessible to false.
        return invokeStaticMethod(cls, name, false, types, args);
    }

    /**
     * 调用指定类的静态方法
     *
     * @param className 类名
     * @param name      方法名称
     * @param setAccessible  是否可以访问  private  方法
     * @param types     方法参数类型数组
     * @param args      方法参数值数组
     * @return 返回方法返回值
     */
    public static Object invokeStaticMethod(String className, String name, boolean setAccessible, Class<?>[] types,
                                             Object[] args) {
        if (className == null) {
            return null;
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            logException(e);
            return null;
        }
        return invokeStaticMethod(cls, name, setAccessible, types, args);
    }

    /**
     * 调用指定类的静态方法
     *
     * @param className 类名
     * @param name      方法名称
     * @param types     方法参数类型数组
     * @param args      方法参数值数组
     * @return 返回方法返回值
     */
    public static Object invokeStaticMethod(String className, String name, Class<?>[] types, Object[] args) {
        // Defaults setAccessible to false after resolving the class by name.
        return invokeStaticMethod(className, name, false, types, args);
    }

    /**
     * 创建指定类的对象
     *
     * @param cls        类
     * @param argsType 构造方法参数类型数组，如果为null，则调用默认构造方法
     * @param args     构造方法参数值数组
     * @param <T>      创建对象的类型
     * @return 返回创建的对象
     */
    public static <T> T newInstance4(Class<? extends T> cls, Class<?>[] argsType, Object[] args) {
        if (cls == null) {
            return null;
        }
        try {
            // A null or empty argsType takes the Class.newInstance path, which needs an accessible
            // no-arg constructor. Otherwise the declared constructor is used without
            // setAccessible, so a private one fails and gives null.
            if (argsType != null && argsType.length > 0) {
                Constructor<?> ctor = cls.getDeclaredConstructor(argsType);
                return (T) ctor.newInstance(args);
            } else {
                return (T) cls.newInstance();
            }
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    /**
     * 创建指定类的对象
     *
     * @param className  指定的类路径名称
     *
     * @return 返回创建的对象
     */
    public static <T> T newInstance3(String className) {
        // Passing null types and args selects the no-arg constructor path in newInstance4.
        return newInstance2(className, null, null);
    }

    /**
     * 创建指定类的对象
     *
     * @param className 指定的类路径名称
     * @param argsType  构造方法参数类型数组，如果为null，则调用默认构造方法
     * @param args      构造方法参数值数组
     * @return 返回创建的对象
     */
    public static <T> T newInstance2(String className, Class<?>[] argsType, Object[] args) {
        if (className == null) {
            return null;
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            logException(e);
            return null;
        }
        return (T) newInstance4(cls, argsType, args);
    }

    /**
     * 创建指定类的对象
     *
     * @param classNames  指定的类路径名称
     *
     * @return 返回创建的对象列表
     */
    public static <T> List<T> newInstances(List<String> classNames) {
        if (classNames == null || classNames.isEmpty()) {
            // Null or empty input gives an immutable empty list. Names that fail are skipped, so
            // the result can be shorter than the input, and positions need not line up with it.
            return Collections.emptyList();
        }
        List<T> instances = new ArrayList<T>(classNames.size());
        for (String clsName : classNames) {
            Object obeject = newInstance3(clsName);
            if (obeject == null) {
                continue;
            }
            instances.add((T) obeject);
        }
        return instances;
    }

    /**
     * 设置指定对象的某个属性值
     */
    public static boolean setDeclaredField(Object target, String name, Object value) {
        if (target == null) {
            return false;
        }
        if (name == null) {
            return false;
        }
        Class<?> targetCls = target.getClass();
        Field field = null;
        // Walks from the runtime class up through superclasses and stops at the first class that
        // declares the name; the first pass always has a class, since getClass never returns null.
        do {
            field = getDeclaredField2(targetCls, name);
            if (field != null) {
                break;
            }
            targetCls = targetCls.getSuperclass();
        } while (targetCls != null);
        boolean ret = false;
        if (field != null) {
            try {
                // A value of the wrong type, or a write the runtime rejects, throws and leaves ret
                // false.
                field.set(target, value);
                ret = true;
            } catch (Exception e) {
                logMessage("setDeclaredField", "field [" + name + "] set fail!");
            }
        } else {
            logMessage("setDeclaredField", "field [" + name + "] not found!");
        }
        return ret;
    }

    private static void logMessage(String tag, String methodword) {
        if (!DEBUG) {
            return;
        }
    }

    private static void logException(Exception e) {
        // Stack traces are printed only when DEBUG is true.
        if (!DEBUG) {
            return;
        }
        e.printStackTrace();
    }
}
