package work;

import android.database.Observable;

public class WorkObservable<T> extends Observable<Observer2<T>>
{
    public final void dispatch(T data) {
        // Register and unregister calls wait until the dispatch finishes; null entries are
        // skipped.
        synchronized (mObservers) {
            for (int i = 0; i < mObservers.size(); i++) {
                Observer2<T> observer = mObservers.get(i);
                if (observer != null)
                {
                    observer.onChanged(this, data);
                }
            }
        }
    }
}
