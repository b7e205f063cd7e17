package app.util2;

import app.privacy3.TypeReflection;

/**
 * Instances made from the type argument a class gives its generic superclass.
 */
public final class GenericTypeUtil {

    private GenericTypeUtil() {
    }

    /**
     * A new instance, through its no-argument constructor, of the first type argument of clazz's
     * superclass: for PullUpFragment extends BaseAccountFragment&lt;PullupViewModel&gt;, a new
     * PullupViewModel. Throws when clazz names no such argument or it cannot be made.
     */
    public static Object newSuperclassArgInstance(Class<?> clazz) throws Exception {
        Class<?> argument = TypeReflection.getFirstTypeArgument(clazz);
        if (argument == null) {
            throw new IllegalArgumentException(clazz + " gives its superclass no type argument");
        }
        return argument.newInstance();
    }
}
