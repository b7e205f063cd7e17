package work;

/**
 * Receives the result of a piece of work when it completes.
 */
public interface WorkObserver<T> {

    void onComplete(T result);

    /**
     * Creates an instance of the named class with its no-argument constructor.
     */
    static Object createInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
