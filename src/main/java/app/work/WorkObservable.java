package app.work;

import android.database.Observable;

public class WorkObservable<T> extends Observable<WorkObserver<T>> {

    /**
     * Observers are called while the observer list lock is held; null entries are skipped.
     */
    public final void dispatch(T output) {
        synchronized (mObservers) {
            for (int i = 0; i < mObservers.size(); i++) {
                WorkObserver<T> observer = mObservers.get(i);
                if (observer != null) {
                    observer.onChanged(this, output);
                }
            }
        }
    }

}
