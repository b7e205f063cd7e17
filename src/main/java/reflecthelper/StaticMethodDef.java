/*
 * Resolves a method declared on clazz for static calls, named by ClassInit.getMethodName(f), with
 * parameter types taken from IMClass classes or IMString type names on field f. Both invoke
 * methods pass null as the receiver, so an instance method found this way fails when called.
 * invoke hides any failure and returns null, while invokeWithException throws it.
 */
package reflecthelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StaticMethodDef<T> {
    private Method method;

    public StaticMethodDef(Class<?> clazz, Field f) throws Exception {
        String methodName = ClassInit.getMethodName(f);

        if (f.isAnnotationPresent(IMClass.class)) {
            IMClass a1 = f.getAnnotation(IMClass.class);
            method = clazz.getDeclaredMethod(methodName, a1.value());
        } else if (f.isAnnotationPresent(IMString.class)) {
            IMString a2 = f.getAnnotation(IMString.class);
            Class[] params = new Class[a2.value().length];
            for (int i = 0; i < a2.value().length; i++) {
                Class cl = PrimitiveTypeUtil.getPrimitiveClass(a2.value()[i]);
                if (cl == null) {
                    params[i] = Class.forName(a2.value()[i]);
                } else {
                    params[i] = cl;
                }
            }
            method = clazz.getDeclaredMethod(methodName, params);
        } else { // 根据方法名找到方法
            // Without annotations, the first name match from getDeclaredMethods is taken, and that
            // array has no defined order; if nothing matches, NoSuchMethodException is thrown with
            // the field's name.
            Method[] methods = clazz.getDeclaredMethods();
            for (Method m : methods) {
                if (m.getName().equals(methodName)) {
                    this.method = m;
                    m.setAccessible(true);
                    break;
                }
            }

            if (this.method == null) {
                throw new NoSuchMethodException(f.getName());
            }

            return;
        }
        method.setAccessible(true);
    }

    public T invoke(Object... values) {
        T t = null;
        try {
            t = (T) this.method.invoke(null, values);
        } catch (Exception e) {
        }
        return t;
    }

    public T invokeWithException (Object... values) throws Exception {
        T t = null;
        t = (T) this.method.invoke(null, values);

        return t;
    }

}
