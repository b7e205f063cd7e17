/*
 * Callback that receives each value a WorkObservable dispatches.
 */
package app.work;

public abstract class WorkObserver<T> {
    abstract public void onChanged(WorkObservable<T> observable, T data);
}
