/*
 * Resolves one method declared on clazz itself, not an inherited one, named by
 * ClassInit.getMethodName(f), using the annotations on descriptor field f for the parameter types,
 * and makes it accessible. invoke calls the method on a given owner and returns null on any error,
 * while invokeWithException lets reflection exceptions reach the caller, with the target's own
 * exception wrapped in InvocationTargetException.
 */
package reflecthelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MethodDef<T> {
    private Method method;

    public MethodDef(Class<?> clazz, Field f) throws Exception {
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
            // With no annotation, the first declared method whose name matches wins;
            // getDeclaredMethods returns methods in no particular order, so overloaded names give
            // no fixed choice.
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
            // Returns early because accessibility was already set inside the loop.
            return;
        }
        method.setAccessible(true);
    }

    public T invoke(Object owner, Object... values) {
        T t = null;
        try {
            t = (T) this.method.invoke(owner, values);
        } catch (Exception e) {
        }
        return t;
    }

    public T invokeWithException(Object owner, Object... values)  throws Exception{
            return (T) this.method.invoke(owner, values);
    }
}
