package factory;

import java.lang.reflect.Constructor;

/**
 * Makes an object of a class named at run time, with its no-argument constructor.
 */
public final class InstanceFactory {

    private InstanceFactory() {
    }

    /**
     * @throws IllegalArgumentException when the class is missing or cannot be made
     */
    public static Object newInstance(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }
}
