/*
 * Base unit run by WorkFlow. run resets per-run state, waits while pre-works remain, reads input
 * from an optional OutputProvider, calls process and routes the result code. SUCC runs the result
 * job, by default a RunNextWork; FAILED runs the parent or else the next work; CONTINUE moves on
 * at once; PROCESSING leaves the work open until succeed() or fail(). The finished and continued
 * flags, guarded by the instance lock, keep a work from completing or advancing twice per run. A
 * delegate set through setDelegateWork receives final results first.
 */
package work;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.CollectionUtils;

public abstract class Work<Input> implements Job {

    /**
     * Works still blocking this one; each entry is removed when that work reports through
     * onPreWorkDone.
     */
    private List<Work> preWorks;
    private long startTime, costTime;

    private WorkFlow scheduler;

    private Job parent;

    private Job result;

    /**
     * Set when run found pre-works pending; onPreWorkDone reruns the work only after this is set.
     */
    private boolean waiting;

    private Work observableWork;

    /**
     * True once this work has asked the scheduler to move on, so the next work is not started
     * twice in one run.
     */
    private boolean continued;

    private boolean finished;

    private OutputProvider<Input> source;
    private String label;
    public boolean debug;

    public Work(String label) {
        this.label = label;
    }

    private Input getInput() {
        if (source != null) {
            return source.getOutput();
        }
        return null;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        if (observableWork != null) {
            observableWork.setDebug(debug);
        }
    }

    @Override
    public final void run(WorkFlow scheduler) {
        Input input = null;
        int ret = Work.FAILED;
        synchronized (this) {
            this.scheduler = scheduler;
            finished = false;
            costTime = startTime = 0;
            continued = false;
            // The readiness check happens inside the same lock as the reset. A concurrent
            // onPreWorkDone therefore either empties the list before this check or finds waiting
            // already set.
            if (!isReady()) {
                waiting = true;
                if (debug) Log.d(scheduler.getName(), name() + " Waiting Pre-Works done.");
                return;
            }
        }
        try {
            input = getInput();
            startTime = System.currentTimeMillis();
            ret = process(input);
        } catch (Throwable e) {
            // When the scheduler accepts the exception, ret is still FAILED and the failure path
            // below runs. Otherwise run stops without dispatching.
            if (!scheduler.handleException(e, this)) {
                return;
            }
        }

        // Skipped when process already completed the work through succeed() or fail(). Only final
        // results go to the delegate; CONTINUE and PROCESSING are dispatched directly.
        if (!isFinished()) {
            if (observableWork != null && (ret == SUCC || ret == FAILED)) {
                onWorkDone(ret);
            } else {
                dispatch(scheduler, ret);
            }
        }
    }

    public abstract int process(Input input);

    public void addPreWork(Work... works) {
        if (preWorks == null) {
            preWorks = new ArrayList<>();
        }
        preWorks.addAll(Arrays.asList(works));
    }

    public synchronized long measureCostTime() {
        // Cached once positive. A zero result, as when run never started or no millisecond has
        // passed, is computed again on the next call. Example: a start at 1000 measured at 1250
        // gives 250, and every later call returns 250.
        if (costTime > 0) {
            return costTime;
        }
        if (startTime > 0) {
            costTime = System.currentTimeMillis() - startTime;
        }
        return costTime;
    }

    public Job getParent() {
        return parent;
    }

    public synchronized Job getResult() {
        // Defaults lazily to moving on to the next work unless setResult supplied another job.
        if (result == null) {
            result = new WorkFlow.RunNextWork(this);
        }
        return result;
    }

    public boolean isContinued() {
        return continued;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    // ready once every pre-work has reported done
    public synchronized boolean isReady() {
        return CollectionUtils.isEmpty(preWorks);
    }

    public void dispatch(WorkFlow scheduler, int ret) {
        switch (ret) {
            case Work.SUCC: {
                if (!isFinished()) {
                    setFinished(true);
                    measureCostTime();
                }
                if (debug) {
                    Log.i(scheduler.getName(), name() + " on success, time cost:" + getCostTime() + "ms");
                }
                Job next = getResult();
                if (next != null) {
                    synchronized (this) {
                        // A RunNextWork already triggered in this run is not triggered again; any
                        // other result job runs regardless.
                        if (isContinued() && next instanceof WorkFlow.RunNextWork) {
                            return;
                        } else {
                            if (next instanceof WorkFlow.RunNextWork) {
                                setContinued(true);
                            }
                        }
                    }
                    scheduler.runWork(next);
                }
                break;
            }
            case Work.FAILED: {
                if (!isFinished()) {
                    setFinished(true);
                    measureCostTime();
                }
                if (debug) {
                    Log.w(scheduler.getName(), name() + " on failed, time cost:" + getCostTime() + "ms");
                }
                // A parent job takes over the failure. Without one, the next work starts at most
                // once per run, guarded by the continued flag.
                if (getParent() != null) {
                    scheduler.runWork(getParent());
                } else if (!isContinued()) {
                    setContinued(true);
                    scheduler.runNext(this);
                }
                break;
            }
            case Work.CONTINUE: {
                if (debug) {
                    Log.d(scheduler.getName(), name() + " on continue");
                }
                // Unlike the failure path, this does not check continued first, but setting it
                // stops a later SUCC from starting the next work again.
                setContinued(true);
                scheduler.runNext(this);
                break;
            }
            case Work.PROCESSING: {
                if (debug) {
                    Log.d(scheduler.getName(), name() + " on processing");
                }
                // Keeps the scheduler so that a later succeed() or fail() can dispatch through it.
                this.scheduler = scheduler;
                break;
            }
        }
    }

    public void onPreWorkDone(Work preWork) {
        if (isFinished() || preWork == null) {
            return;
        }
        if (debug) Log.d(name(), "Pre-Work done:" + preWork.name());
        boolean done;
        synchronized (this) {
            // True only when this report removes a pending pre-work, leaves none, and run already
            // found the work waiting. Before run, nothing is rerun here.
            done = preWorks.remove(preWork) && preWorks.isEmpty() && waiting;
        }
        if (done) {
            if (debug) Log.d(name(), "All Pre-Work done");
            if (scheduler != null) {
                scheduler.runWork(this);
            }
        }
    }

    /**
     * Shared completion path for succeed(), fail() and run. With a delegate, it first hands over
     * its scheduler so the delegate dispatches with the scheduler this work ran under.
     */
    public void onWorkDone(int ret) {
        measureCostTime();
        if (observableWork != null) {
            if (debug && scheduler != null) {
                Log.d(scheduler.getName(), name() + " onWorkDone delegate to ObservableWork");
            }
            observableWork.scheduler = scheduler;
            observableWork.onWorkDone(ret);
        } else {
            dispatch(scheduler, ret);
        }
    }

    /**
     * For works that returned PROCESSING and finish later; takes the same completion path as a
     * FAILED result.
     */
    public final void fail() {
        onWorkDone(FAILED);
    }

    @Override
    public String name() {
        return "Work-" + label;
    }

    /**
     * Counterpart of returning SUCC, for works that finish after returning PROCESSING.
     */
    public final void succeed() {
        onWorkDone(SUCC);
    }

    public void setOutputProvider(OutputProvider<Input> source) {
        this.source = source;
    }

    public void setParent(Job parent) {
        this.parent = parent;
    }

    public synchronized void setContinued(boolean continued) {
        this.continued = continued;
    }

    public synchronized void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Copies the current debug flag to the delegate; later setDebug calls propagate to it as well.
     */
    public void setDelegateWork(Work work) {
        this.observableWork = work;
        if (work != null) {
            work.setDebug(debug);
        }
    }

    public void setResult(Job result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + label;
    }

    public long getCostTime() {
        return costTime;
    }
}
