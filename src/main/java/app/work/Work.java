/*
 * Base unit of a work flow. execute resets per-run state, parks the work while prerequisites are
 * pending, reads input from an optional output provider, runs process and turns the returned state
 * into a flow step. dispatchResult sends SUCC to the default result, which is a RunNextWork on
 * this work unless another was set. FAILED goes to the explicit result or the next work, CONTINUE
 * goes to the next work, and PROCESSING waits for a later succeed or fail. Prerequisites report
 * through onPreWorkDone, which hands the work back to the dispatcher once the last one is removed.
 * A delegate, when set, takes over finishWork.
 */
package app.work;

import android.util.Log;

import app.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Work<Input> implements WorkStep {
    public boolean debug;
    /**
     * When set, SUCC and FAILED go to this work's finishWork, which passes this work's flow to the
     * delegate and lets it finish.
     */
    private Work delegate;
    private boolean done;
    private boolean continued;
    private long startTime;
    private long costTime;
    /**
     * Pending prerequisites; null and empty both mean ready. onPreWorkDone removes one entry per
     * report.
     */
    private List<Work> preWorks;
    /**
     * Set when execute parked this work; onPreWorkDone restarts the work only then.
     */
    private boolean waitingForPreWorks;
    /**
     * Flow from the latest execute or PROCESSING dispatch, used by finishWork and by the restart
     * after prerequisites.
     */
    private WorkFlow dispatcher;
    private WorkStep result;
    private WorkStep defaultResult;
    private String label;

    private OutputProvider<Input> outputProvider;

    public Work(String label) {
        this.label = label;
    }

    private Input getInput() {
        return outputProvider != null ? outputProvider.getOutput() : null;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
        if (delegate != null) {
            delegate.setDebug(debug);
        }
    }

    public final void execute(WorkFlow dispatcher) {
        synchronized (this) {
            this.dispatcher = dispatcher;
            // Clearing done, timing and continued lets the same object run again in a new pass.
            done = false;
            startTime = 0;
            costTime = 0;
            continued = false;
            // Returns without processing; the run resumes when onPreWorkDone hands this work back
            // to the dispatcher.
            if (!preWorksDone()) {
                waitingForPreWorks = true;
                if (debug) {
                    Log.d(dispatcher.getName(), name() + " Waiting Pre-Works done.");
                }
                return;
            }
        }
        int state;
        try {
            Input input = getInput();
            // init before work run
            startTime = System.currentTimeMillis();
            // Cost runs from the start time set above until the first finish, which may come later
            // through succeed or fail if this returns PROCESSING.
            state = process(input);
        } catch (Throwable e) {
            // If the flow handles the throwable, the run counts as FAILED; otherwise execute stops
            // and dispatches nothing.
            if (dispatcher.handleException(e, this)) {
                state = FAILED;
            } else {
                return;
            }
        }
        // A process that already called succeed or fail has set done, so nothing is dispatched
        // twice. With a delegate, final states pass through finishWork so the delegate sees them,
        // while CONTINUE and PROCESSING still dispatch here.
        if (!isDone()) {
            if (delegate != null && (state == SUCC || state == FAILED)) finishWork(state);
            else dispatchResult(dispatcher, state);
        }
    }

    public abstract int process(Input input);

    public void addPreWorks(Work... preWorks) {
        // The list is created on first use. Duplicates are kept, and each one needs its own
        // report.
        if (this.preWorks == null) this.preWorks = new ArrayList<>();
        this.preWorks.addAll(Arrays.asList(preWorks));
    }

    public synchronized long updateCostTime() {
        // Cost is computed only while it is still zero. Example: start 1000 and now 1250 give 250,
        // and later calls return 250. Without a start time it stays 0.
        if (costTime > 0) return costTime;
        if (startTime > 0) {
            costTime = System.currentTimeMillis() - startTime;
        }
        return costTime;
    }

    public long getCostTime() {
        return costTime;
    }

    public WorkStep getResult() {
        return result;
    }

    public synchronized WorkStep getDefaultResult() {
        if (defaultResult == null) {
            // Created lazily, so SUCC moves to the next work unless setDefaultResult chose another
            // step.
            defaultResult = new WorkFlow.RunNextWork(this);
        }
        return defaultResult;
    }

    public boolean isContinued() {
        return continued;
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized boolean preWorksDone() {
        return CollectionUtils.isEmpty(preWorks);
    }

    public void dispatchResult(WorkFlow dispatcher, int state) {
        switch (state) {
            case SUCC:
                // Only the first finish marks done and records cost; a repeat still logs and
                // dispatches.
                if (!isDone()) {
                    setDone(true);
                    updateCostTime();
                }
                if (debug) {
                    Log.i(dispatcher.getName(), name() + " on success, time cost:" + getCostTime() + "ms");
                }
                WorkStep next = getDefaultResult();
                if (next != null) {
                    synchronized (this) {
                        // Guards against scheduling the next work twice in one run. A second SUCC,
                        // or a SUCC after CONTINUE, returns here when the step is a RunNextWork.
                        // Other steps always run.
                        if (isContinued() && next instanceof WorkFlow.RunNextWork) return;
                        if (next instanceof WorkFlow.RunNextWork) setContinued(true);
                    }
                    dispatcher.runWork(next);
                }
                break;
            case FAILED:
                if (!isDone()) {
                    setDone(true);
                    updateCostTime();
                }
                if (debug) {
                    Log.w(dispatcher.getName(), name() + " on failed, time cost:" + getCostTime() + "ms");
                }
                // An explicit result replaces moving on; without one, continued keeps the move to
                // the next work to a single time.
                if (getResult() != null) dispatcher.runWork(getResult());
                else if (!isContinued()) {
                    setContinued(true);
                    dispatcher.runNext(this);
                }
                break;
            case CONTINUE:
                if (debug) Log.d(dispatcher.getName(), name() + " on continue");
                // Moves on without marking done, so the work can still finish later without
                // re-running its default RunNextWork.
                setContinued(true);
                dispatcher.runNext(this);
                break;
            case PROCESSING:
                if (debug) Log.d(dispatcher.getName(), name() + " on processing");
                // Keeps the flow so a later succeed or fail can dispatch through it.
                this.dispatcher = dispatcher;
                break;
        }
    }

    public void onPreWorkDone(Work preWork) {
        // Reports are ignored once this work is done, and null reports are always ignored.
        if (isDone() || preWork == null) return;
        if (debug) Log.d(name(), "Pre-Work done:" + preWork.name());
        boolean allDone;
        synchronized (this) {
            // remove is false for an unknown or already removed pre-work, so duplicates never
            // start the run. It starts only if execute parked this work.
            allDone = preWorks.remove(preWork) && preWorks.isEmpty() && waitingForPreWorks;
        }
        if (allDone) {
            if (debug) Log.d(name(), "All Pre-Work done");
            if (dispatcher != null) dispatcher.runWork(this);
        }
    }

    public void finishWork(int state) {
        updateCostTime();
        if (delegate != null) {
            if (debug && dispatcher != null) Log.d(dispatcher.getName(), name() + " onWorkDone delegate to ObservableWork");
            // A direct field write, so the delegate dispatches through this work's flow and not
            // one of its own.
            delegate.dispatcher = dispatcher;
            delegate.finishWork(state);
        } else {
            dispatchResult(dispatcher, state);
        }
    }

    /**
     * Completion entry for work that returned PROCESSING; final, so it always goes through
     * finishWork.
     */
    public final void fail() {
        finishWork(FAILED);
    }

    public String name() {
        return "Work-" + label;
    }

    public final void succeed() {
        finishWork(SUCC);
    }

    public void setOutputProvider(OutputProvider<Input> outputProvider) {
        this.outputProvider = outputProvider;
    }

    public void setResult(WorkStep result) {
        this.result = result;
    }

    public synchronized void setContinued(boolean continued) {
        this.continued = continued;
    }

    public synchronized void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "#" + label;
    }

    public void setDelegate(Work<?> delegate) {
        // Debug is copied now, and later setDebug calls forward it too.
        this.delegate = delegate;
        if (delegate != null) {
            delegate.setDebug(debug);
        }
    }

    public void setDefaultResult(WorkStep defaultResult) {
        this.defaultResult = defaultResult;
    }
}
