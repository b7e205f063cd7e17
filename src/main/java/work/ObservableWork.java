/*
 * Wraps another Work and forwards its state, timing and dispatching to it, adding observers that
 * are reached when the work completes. When this wrapper is set as a Work's delegate,
 * Work.onWorkDone hands completion here. The wrapper then notifies its observable and dispatches
 * through the wrapped work.
 */
package work;

import android.util.Log;

public class ObservableWork<T> extends Work<T> {

    private final Work<T> work;
    private final WorkObservable observable = new WorkObservable<>();

    public ObservableWork(Work<T> work) {
        // The empty label shows only in toString, as ObservableWork#; name() comes from the
        // wrapped work.
        super("");
        this.work = work;
    }

    //处理事务方法
    @Override
    public int process(T t) {
        return this.work.process(t);
    }

    //花费时间
    @Override
    public synchronized long measureCostTime() {
        return work.measureCostTime();
    }

    //上个任务
    @Override
    public Job getParent() {
        return work.getParent();
    }

    //任务结果
    @Override
    public Job getResult() {
        return work.getResult();
    }

    //是否继续执行任务
    @Override
    public synchronized boolean isContinued() {
        return work.isContinued();
    }

    //任务是否执行完毕
    @Override
    public boolean isFinished() {
        return work.isFinished();
    }

    //处理任务时
    @Override
    public void dispatch(WorkFlow scheduler, int ret) {
        work.dispatch(scheduler, ret);
    }

    //任务回调函数
    @Override
    public void onWorkDone(int ret) {
        // The observable is skipped only for a failure whose parent is a StopWork; every other
        // result passes null to the observable's dispatch.
        if (ret != FAILED || !(getParent() instanceof WorkFlow.StopWork)) {
            observable.dispatch(null);
        }
        removeAllObservers();
        // The finished flag keeps the work from dispatching twice when both run and succeed() or
        // fail() report.
        if (!work.isFinished()) {
            work.setFinished(true);
            if (debug) {
                Log.d(name(), "Observable work call onWorkDone");
            }
            // Work.onWorkDone measures time through the wrapped work and then calls the overridden
            // dispatch. The wrapped work's dispatch therefore runs with the scheduler the wrapped
            // work copied into this wrapper.
            super.onWorkDone(ret);
        }
    }

    @Override
    public String name() {
        return work.name();
    }

    @Override
    public synchronized void setContinued(boolean continued) {
        work.setContinued(continued);
    }

    @Override
    public synchronized void setFinished(boolean finished) {
        work.setFinished(finished);
    }

    @Override
    public long getCostTime() {
        return work.getCostTime();
    }

    public void addObserver(Observer<ObservableWork<T>> observer) {
        observable.registerObserver(observer);
    }

    public void removeAllObservers() {
        observable.unregisterAll();
    }
}
