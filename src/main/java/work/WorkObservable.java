package work;

import android.database.Observable;

import java.util.ArrayList;

public class WorkObservable<T> extends Observable<Observer2<T>>
{
    public final void dispatch(T data) {
        // Register and unregister calls wait until the dispatch finishes; null entries are
        // skipped.
        synchronized (mObservers) {
            ArrayList<Observer2<T>> snapshot = new ArrayList<Observer2<T>>(mObservers);
            for (int i = 0; i < snapshot.size(); i++) {
                Observer2<T> observer = snapshot.get(i);
                if (observer != null)
                {
                    observer.onChanged(this, data);
                }
            }
        }
    }
}
