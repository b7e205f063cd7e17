package callback;

/**
 * Receives the result of a step that finishes later, such as a login check.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
