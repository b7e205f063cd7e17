/*
 * Callback whose onChanged receives the observable and a value.
 */
package work;

public abstract class Observer<T> {
    public abstract void onChanged(WorkObservable<T> observable, T t);
}
