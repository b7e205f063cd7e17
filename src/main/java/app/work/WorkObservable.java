/*
 * Sends an output to each registered non-null observer, iterating a copy taken under the observer
 * list's lock so callbacks may register or unregister observers.
 */
package app.work;

import android.database.Observable;

import java.util.ArrayList;

public class WorkObservable<T> extends Observable<WorkObserver<T>> {

    public final void dispatch(T output) {
        synchronized (mObservers) {
            ArrayList<WorkObserver<T>> snapshot = new ArrayList<WorkObserver<T>>(mObservers);
            for (int i = 0; i < snapshot.size(); i++) {
                WorkObserver<T> observer = snapshot.get(i);
                if (observer != null) {
                    observer.onChanged(this, output);
                }
            }
        }
    }

}
