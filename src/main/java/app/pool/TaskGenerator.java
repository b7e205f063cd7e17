package app.pool;

/**
 * Makes a new object when a TaskHolder has none to lend.
 */
public interface TaskGenerator<T> {

    T generate();
}
