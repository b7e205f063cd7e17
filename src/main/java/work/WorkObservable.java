/*
 * Sends a value to each registered observer, walking a copy of the observer list taken while
 * holding the list's lock.
 */
package work;

import android.database.Observable;

import java.util.ArrayList;

public class WorkObservable<T> extends Observable<Observer<T>>
{
    public final void dispatch(T data) {
        synchronized (mObservers) {
            ArrayList<Observer<T>> snapshot = new ArrayList<Observer<T>>(mObservers);
            for (int i = 0; i < snapshot.size(); i++) {
                Observer<T> observer = snapshot.get(i);
                if (observer != null)
                {
                    observer.onChanged(this, data);
                }
            }
        }
    }
}
