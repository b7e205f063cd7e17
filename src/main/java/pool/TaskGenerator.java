package pool;

/**
 * Makes a new object for a {@link TaskHolder} when none is free; the same as
 * {@link app.pool.TaskGenerator} under the name some callers import.
 */
public interface TaskGenerator<T> extends app.pool.TaskGenerator<T> {
}
