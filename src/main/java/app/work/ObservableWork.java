/*
 * Wraps another work and tells registered observers when it finishes, before the usual result
 * dispatch. Flags, cost timing, results and processing are forwarded to the wrapped work, so that
 * work's state is the real one. When the wrapped work has this object as its delegate, its
 * finishWork copies the flow here and calls finishWork. That call notifies and clears the
 * observers, marks the wrapped work done, and dispatches back through it.
 */
package app.work;

import android.util.Log;

public class ObservableWork<T> extends Work<T> {
    private final WorkObservable observable = new WorkObservable();
    private final Work<T> work;

    public ObservableWork(Work<T> work) {
        super("");
        this.work = work;
    }

    @Override
    public synchronized long updateCostTime() {
        return work.updateCostTime();
    }

    @Override
    public long getCostTime() {
        return work.getCostTime();
    }

    @Override
    public WorkStep getResult() {
        return work.getResult();
    }

    public WorkStep getDefaultResult() {
        return work.getDefaultResult();
    }

    @Override
    public synchronized boolean isContinued() {
        return work.isContinued();
    }

    @Override
    public boolean isDone() {
        return work.isDone();
    }

    @Override
    public void dispatchResult(WorkFlow dispatcher, int state) {
        work.dispatchResult(dispatcher, state);
    }

    @Override
    public void finishWork(int state) {
        // A failure whose result is a StopWork skips the notification; every other finish
        // dispatches null.
        if (!(state == FAILED && getResult() instanceof WorkFlow.StopWork)) {
            observable.dispatch(null);
        }
        clearObservers();
        // Only the first finish dispatches. The dispatchResult call inside super.finishWork is
        // forwarded back to the wrapped work.
        if (!work.isDone()) {
            work.setDone(true);
            if (debug) Log.d(name(), "Observable work call onWorkDone");
            super.finishWork(state);
        }
    }

    @Override
    public String name() {
        return work.name();
    }

    @Override
    public int process(T input) {
        return work.process(input);
    }

    @Override
    public synchronized void setContinued(boolean continued) {
        work.setContinued(continued);
    }

    @Override
    public synchronized void setDone(boolean done) {
        work.setDone(done);
    }

    public void addObserver(WorkObserver<T> workObserver) {
        observable.registerObserver(workObserver);
    }

    public void clearObservers() {
        observable.unregisterAll();
    }
}
