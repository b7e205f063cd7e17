package work;

public abstract class Observer2<T> {
    /**
     * Receives the firing observable; ObservableWork passes null as the value.
     */
    public abstract void onChanged(WorkObservable<T> observable, T t);
}
