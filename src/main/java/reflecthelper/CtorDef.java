/*
 * Resolves one declared constructor of clazz from the annotations on descriptor field f and makes
 * it accessible. IMClass supplies the parameter types directly, IMString supplies type names, and
 * with neither the no-argument constructor is used. Lookup failures propagate out of the
 * constructor, while both newInstance methods swallow errors and return null.
 */
package reflecthelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 构造函数定义
 */
public class CtorDef<T> {
    private Constructor ctor;

    public CtorDef(Class clazz, Field f) throws Exception {
        if (f.isAnnotationPresent(IMClass.class)) {
            IMClass a1 = f.getAnnotation(IMClass.class);
            ctor = clazz.getDeclaredConstructor(a1.value());
        } else if (f.isAnnotationPresent(IMString.class)) {
            IMString a2 = f.getAnnotation(IMString.class);
            Class[] params = new Class[a2.value().length];
            for (int i = 0; i < a2.value().length; i++) {
                // A null result means the name is not a primitive, so it is loaded with
                // Class.forName, which cannot load names such as "int".
                Class cl = PrimitiveTypeUtil.getPrimitiveClass(a2.value()[i]);
                if (cl == null) {
                    params[i] = Class.forName(a2.value()[i]);
                } else {
                    params[i] = cl;
                }
            }
            ctor = clazz.getDeclaredConstructor(params);
        } else {
            ctor = clazz.getDeclaredConstructor();
        }
        ctor.setAccessible(true);
    }

    public T newInstance() {
        T t = null;
        try {
            t = (T) this.ctor.newInstance();
        } catch (Exception e) {
        }
        return t;
    }

    public T newInstance(Object... values) {
        T t = null;
        try {
            t = (T) this.ctor.newInstance(values);
        } catch (Exception e) {
        }
        return t;
    }
}
