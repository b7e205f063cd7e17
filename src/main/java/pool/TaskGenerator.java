package pool;

/**
 * Makes a new object for a {@link TaskHolder} when none is free.
 */
public interface TaskGenerator<T> {

    T generate();
}
