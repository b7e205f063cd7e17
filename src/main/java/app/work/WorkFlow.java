/*
 * Runs an ordered list of works, assembled with the nested Builder, one step at a time, and
 * reports each run's start and end to optional listeners. The Builder keeps one pending work at a
 * time. then() moves the previous pending work into the list and parks the new one, while
 * addProducer, addControl and add attach providers, a control step or prerequisite works to
 * whatever is pending. After startWith resets the shared state under the flow's lock, control
 * moves forward only as steps call back into runWork, runNext, succeed, stopAt or failWith.
 * Control steps such as RepeatWork, SelectWork, StopWork and the jump steps route the flow to
 * other steps instead of simply advancing.
 */
package app.work;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.CollectionUtils;
import app.work.WorkBuilder.Matcher2;

/**
 * Run some works by orders.
 */
public class WorkFlow {

    /**
     * Keys of the map handed to StatListener.onStat; buildStat fills in the flow name and step,
     * and finish adds the rest.
     */
    private static final String KEY_WORK_FLOW = "WorkFlow";

    private static final String KEY_STEP = "step";

    private static final String KEY_RESULT = "result";
    private static final String KEY_REASON = "reason";
    private static final String KEY_COST_TIME = "costTime";
    private static final String KEY_CAUSE_WORK = "causeWork";
    private static final String KEY_EXCEPTION = "exception";

    /**
     * Finish types passed to finish; only STOPPED and EXCEPTION select a branch there, and a
     * successful finish ignores the type.
     */
    private static final int FINISH_NORMAL = -1;
    private static final int FINISH_STOPPED = 1;
    private static final int FINISH_EXCEPTION = 2;

    /**
     * Set by startWith and returned by getPayload; the flow itself never reads it.
     */
    private Object payload;
    private final String name;
    private final List<Work> works;
    /**
     * costTime is measured from startTime when finish first runs, and startWith resets it to 0.
     */
    private long startTime;
    private long costTime;
    /**
     * Guarded by this object's lock: finish sets it once, startWith clears it, and runWork checks
     * it before each step.
     */
    private boolean finished;
    private boolean debug;

    private FinishListener finishListener;
    private ExceptionHandler exceptionHandler;
    private StatListener statListener;
    /**
     * Fallback that build() uses only when the builder got no listener of its own; changing it
     * later leaves already built flows as they are.
     */
    private static StatListener globalStatListener;

    private WorkFlow(String name, List<Work> works) {
        this.name = name;
        this.works = works;
    }

    public static class Builder {
        /**
         * The work most recently passed to then() and not yet in works; addProducer, addControl,
         * add, setStatListener and setExceptionHandler all do nothing while it is null.
         */
        private Work pendingWork;
        private final List<Work> works = new ArrayList<>();
        private String name;
        private ExceptionHandler exceptionHandler;
        private FinishListener finishListener;
        private StatListener statListener;

        public Builder(String name) {
            this.name = name;
        }

        /**
         * True only with a pending work and a non-null argument; every attachment method checks
         * this first.
         */
        private boolean canAttach(Object o) {
            if (pendingWork == null) {
                return false;
            }
            return o != null;
        }

        /**
         * Compares against the list only, which is why then() flushes before calling it:
         * then(a).then(a) puts a in the list once and leaves nothing pending.
         */
        private boolean containsWork(WorkStep work) {
            if (CollectionUtils.isEmpty(works)) {
                return false;
            }
            return works.contains(work);
        }

        private void flushPending() {
            if (pendingWork == null) {
                return;
            }
            works.add(pendingWork);
            pendingWork = null;
        }

        /**
         * Flushes the previous pending work first, so then(a).then(b) yields [a] with b pending,
         * and b enters the list at the next then, setExceptionHandler or build. A work already in
         * the list is dropped and nothing is left pending, so attachments until the next then are
         * ignored.
         */
        public Builder then(Work work) {
            if (work == null) {
                return this;
            }
            flushPending();
            if (containsWork(work)) {
                return this;
            }
            pendingWork = work;//先挂到等待列表里
            return this;
        }

        /**
         * Gives the pending work its output provider. A provider that is itself a Work also
         * becomes a prerequisite through add, and a BaseOutput contributes its pre-works the same
         * way; any other provider is only set.
         */
        public <T> Builder addProducer(final OutputProvider<T> provider) {
            if (!canAttach(provider)) {
                return this;
            }
            pendingWork.setOutputProvider(provider);
            if (provider instanceof Work) {
                add((Work) provider);
            } else if (provider instanceof BaseOutput) {
                List<Work> preWorks = ((BaseOutput) provider).getPreWorks();
                if (preWorks != null && !preWorks.isEmpty()) {
                    add(preWorks.toArray(new Work[preWorks.size()]));
                }
            }
            return this;
        }

        /**
         * Only the first control per pending work sticks, because a pending work that already has
         * a result ignores the call. The control's attach decides acceptance; for example,
         * JumpToPrevWork refuses while no work has been flushed to the list yet.
         */
        public Builder addControl(BaseWork work) {
            if (!canAttach(work)) {
                return this;
            }
            if (pendingWork.getResult() != null) {
                return this;
            }
            if (work.attach(this, pendingWork)) {//只有controller添加了之后才能设置给等待列表的item
                pendingWork.setResult(work);
            }
            return this;
        }

        /**
         * 为当前等待的工作添加前置工作
         *
         * @param work 前置工作
         * @return builder
         */
        public Builder add(final Work... work) {
            // Every element is validated before any wiring, so a single null element leaves the
            // whole batch unattached.
            if (work == null || work.length == 0) {
                return this;
            }
            for (Work aWork : work) {
                if (!canAttach(aWork)) {
                    return this;
                }
            }
            // Held in a local so each observer keeps reporting to this pending work after the
            // builder has moved on to the next one.
            final Work dispatchWork = pendingWork;
            for (final Work w : work) {
                // Each prerequisite gets an ObservableWork delegate whose observer calls
                // onPreWorkDone on the pending work when its onChanged fires.
                ObservableWork<Object> worker = new ObservableWork<>(w);
                w.setDelegate(worker);
                worker.addObserver(new WorkObserver<Object>() {
                    @Override
                    public void onChanged(WorkObservable<Object> source, Object o) {
                        dispatchWork.onPreWorkDone(w);
                    }
                });
            }
            dispatchWork.addPreWorks(work);
            return this;
        }

        /**
         * 设置一个完成监听
         *
         * @param listener 监听
         * @return builder
         */
        public Builder setFinishListener(FinishListener listener) {
            if (listener == null) {
                return this;
            }
            finishListener = listener;
            return this;
        }

        /**
         * Like the attachment methods, this is ignored unless a work is pending, yet the listener
         * is kept for the whole flow rather than for that work.
         */
        public Builder setStatListener(StatListener listener) {
            if (!canAttach(listener)) {
                return this;
            }
            statListener = listener;
            return this;
        }

        /**
         * 设置一个工作流异常捕获器
         *
         * @param handler 捕获器
         * @return builder
         */
        public Builder setExceptionHandler(ExceptionHandler handler) {
            // Also needs a pending work, which it then flushes, so any further work must start
            // with then().
            if (!canAttach(handler)) {
                return this;
            }
            flushPending();
            exceptionHandler = handler;
            return this;
        }

        /**
         * Throws unless a name is given and at least one work is in the list after flushing. The
         * flow receives the builder's own list rather than a copy.
         */
        public WorkFlow build() {
            if (TextUtils.isEmpty(name)) {
                throw new IllegalAccessError("You must specify a name to WorkFlow.");
            }
            flushPending();
            if (CollectionUtils.isEmpty(works)) {
                throw new IllegalAccessError("Work list is empty. call method 'add' first.");
            }
            WorkFlow flow = new WorkFlow(name, works);
            if (exceptionHandler != null) {
                flow.setExceptionHandler(exceptionHandler);
            }
            if (finishListener != null) {
                flow.setFinishListener(finishListener);
            }
            // A listener set on this builder takes precedence over the global one.
            if (statListener != null) {
                flow.setStatListener(statListener);
            } else if (globalStatListener != null) {
                flow.setStatListener(globalStatListener);
            }
            return flow;
        }
    }

    private void setExceptionHandler(ExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

    private void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    private void setStatListener(StatListener listener) {
        statListener = listener;
    }

    /**
     * Runs the work after the given one, or finishes the flow if it was the last one.
     *
     * @param step current step
     */
    public void runNext(WorkStep step) {
        // The position comes from indexOf, so a step outside the list, such as a control step,
        // makes this return without running anything. With works [a, b], runNext(a) runs b and
        // runNext(b) calls succeed.
        int index = works.indexOf(step);
        if (index < 0) {
            return;
        }
        if (++index < works.size()) {
            runWork(works.get(index));
        } else {
            succeed();
        }
    }

    /**
     * Runs the given step unless the flow has already finished.
     */
    public void runWork(WorkStep work) {
        // Only the flag read is locked; the step runs outside the lock, so steps can call back
        // into the flow from execute.
        synchronized (this) {
            if (finished) {
                return;
            }
        }
        if (work == null) {
            return;
        }
        if (debug) {
            if (work instanceof Work) {
                Log.d(getName(), "Run " + work.name());
            }
        }
        // The step receives the flow so it can decide what runs next.
        work.execute(this);
    }

    /**
     * Only the first call after startWith does anything: it marks the flow finished and fixes
     * costTime, then reports stats and calls the finish listener. Success reports result 1;
     * stopped and exception report result 0 with a reason, plus the cause work's name and the
     * exception message when given. A failed finish with any other type sends no stats but still
     * notifies the listener.
     */
    public void finish(boolean success, int type, Work causeWork, Throwable exception) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            costTime = System.currentTimeMillis() - startTime;
        }
        if (success) {
            //正常完成
            if (statListener != null) {
                Map<String, String> params = buildStat("finish");
                params.put(KEY_RESULT, "1");
                params.put(KEY_COST_TIME, String.valueOf(costTime));
                statListener.onStat(params);
            }
            if (debug) {
                Log.i(getName(), "All works finished,time cost:" + costTime + "ms");
            }
        } else {
            switch (type) {
                case FINISH_STOPPED:
                    //停止了
                    if (statListener != null) {
                        Map<String, String> params = buildStat("finish");
                        params.put(KEY_RESULT, "0");
                        params.put(KEY_REASON, "stop");
                        params.put(KEY_COST_TIME, String.valueOf(costTime));
                        if (causeWork != null) {
                            params.put(KEY_CAUSE_WORK, causeWork.name());
                        }
                        statListener.onStat(params);
                    }

                    if (debug) {
                        Log.i(getName(), "Has been stopped by " + (causeWork != null ? causeWork.name() : "")
                                + ", time cost:" + costTime + "ms");
                    }
                    break;
                case FINISH_EXCEPTION:
                    //发生异常了
                    if (statListener != null) {
                        Map<String, String> params = buildStat("finish");
                        params.put(KEY_RESULT, "0");
                        params.put(KEY_REASON, "exception");
                        params.put(KEY_COST_TIME, String.valueOf(costTime));
                        if (causeWork != null) {
                            params.put(KEY_CAUSE_WORK, causeWork.name());
                        }
                        if (exception != null) {
                            params.put(KEY_EXCEPTION, exception.getMessage());
                        }
                        statListener.onStat(params);
                    }

                    if (debug) {
                        Log.i(getName(), "Exception-Stopped by " + (causeWork != null ? causeWork.name() : "")
                                + ", " + (exception != null ? exception.getMessage() : "") + ", time cost:" + costTime + "ms");
                    }
                    break;
            }

        }

        // The finish listener runs for every outcome, after the stats have been sent.
        if (finishListener != null) {
            finishListener.onFinished(this);
        }
    }

    /**
     * 工作流完成成功
     */
    public void succeed() {
        finish(true, FINISH_NORMAL, null, null);
    }

    /**
     * 停止工作流
     */
    public void stopAt(Work causeWork) {
        finish(false, FINISH_STOPPED, causeWork, null);
    }

    /**
     * 工作流失败
     */
    public void failWith(Work causeWork, Throwable exception) {
        finish(false, FINISH_EXCEPTION, causeWork, exception);
    }

    /**
     * Called once per run, after finish has recorded costTime, so getCostTime is already valid
     * here.
     */
    public interface FinishListener {
        void onFinished(WorkFlow flow);
    }

    public interface ExceptionHandler {
        /**
         * 处理当前异常
         *
         * @param e          异常
         * @param flow       当前所在的流程管理
         * @param causeWork  引起异常的工作
         * @return 如果返回false则直接中断工作流
         */
        boolean handle(Throwable e, WorkFlow flow, Work causeWork);
    }

    public interface StatListener {
        /**
         * 提供了一套接口框子，
         * 外部可自己在回调中决定怎么处理
         *
         * @param params 参数
         */
        void onStat(Map<String, String> params);
    }

    /**
     * Synchronized so readers on other threads see the flag that finish and startWith set under
     * the same lock.
     */
    public synchronized boolean isFinished() {
        return finished;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * Returns a copy, so changes to the returned list leave the flow's order as it is.
     */
    public List<Work> getWorks() {
        return new ArrayList<>(works);
    }

    /**
     * Control step that reruns the step it is attached to until it has done so times times, with
     * count kept between executions. With times 2, the first two executions run the repeated step
     * (count 1, then 2). The third resets count to 0 and runs onFailure if set, otherwise the step
     * after the repeated one.
     */
    public static class RepeatWork extends BaseWork {

        public int times;
        public int count;

        public WorkStep repeated;
        public WorkStep onFailure;

        public RepeatWork(int times) {
            super("Repeat");
            this.times = times;
        }

        @Override
        public void execute(WorkFlow flow) {
            if (count < times) {
                count++;
                if (flow.debug) {
                    Log.d(flow.getName(), "Current repeat:" + count + " times, total:" + times);
                }
                flow.runWork(repeated);
            } else {
                //重复次数达到上限，如果有失败地址定义，则跳入，
                //否则向下执行原流程
                count = 0;
                if (onFailure != null) {
                    if (flow.debug) {
                        Log.d(flow.getName(), "All repeats of " + repeated.name() + " failed.");
                    }
                    flow.runWork(onFailure);
                } else {
                    flow.runNext(repeated);
                }
            }
        }

        @Override
        public boolean attach(Builder aBuilder, WorkStep aWorkStep) {
            // Stores the pending work as the step to repeat; it always accepts.
            repeated = aWorkStep;
            return true;
        }

        public RepeatWork setOnFailure(WorkStep failure) {
            onFailure = failure;
            return this;
        }

        @Override
        public String name() {
            // Includes the current count, for example "#Repeat 2" while the second repeat is
            // running.
            return "#" + super.name() + " " + count;
        }
    }

    /**
     * Continues the flow after the given step, as if that step had completed, by delegating to
     * runNext.
     */
    public static class RunNextWork implements WorkStep {

        public WorkStep next;

        public RunNextWork(WorkStep step) {
            next = step;
        }

        @Override
        public void execute(WorkFlow flow) {
            if (flow.debug) {
                Log.d(flow.getName(), "Run next work from : " + next.name());
            }
            flow.runNext(next);
        }

        @Override
        public void setDebug(boolean debug) {
        }

        @Override
        public String name() {
            return "RunNext";
        }
    }

    public static class SelectWork extends BaseWork {

        /**
         * Checked in list order; each branch's observer is the step to run when that branch
         * matches.
         */
        public List<Matcher2> branches;

        public WorkStep defaultWork;

        public WorkStep source;

        public SelectWork(List<Matcher2> branches) {
            super("select");
            this.branches = branches;
        }

        /**
         * The first matching branch wins; with no match defaultWork runs, and a null defaultWork
         * does nothing because runWork ignores null. source must implement OutputProvider, since
         * its output is read through a cast.
         */
        @Override
        public void execute(WorkFlow flow) {
            WorkStep next = defaultWork;
            Object input = ((OutputProvider) source).getOutput();
            for (Matcher2 branch : branches) {
                if (branch.matches(input)) {
                    next = branch.getObserver();
                    break;
                }
            }
            flow.runWork(next);
        }

        @Override
        public boolean attach(Builder aBuilder, WorkStep aWorkStep) {
            // Each branch's observer is attached to the same pending work, so a RepeatWork branch,
            // for example, repeats the step that produced the input; the observers' attach results
            // are ignored.
            source = aWorkStep;
            if (!CollectionUtils.isEmpty(branches)) {
                for (Matcher2 branch : branches) {
                    BaseWork w = branch.getObserver();
                    if (w != null) {
                        w.attach(aBuilder, aWorkStep);
                    }
                }
            }
            return true;
        }

        public void setDefaultWork(WorkStep workStep) {
            defaultWork = workStep;
        }
    }

    /**
     * Ends the flow as stopped, naming the work it was attached to as the cause.
     */
    public static final class StopWork extends BaseWork {

        private Work lastWork;

        public StopWork() {
            super("#Stop manually");
        }

        @Override
        public void execute(WorkFlow flow) {
            flow.stopAt(lastWork);
        }

        @Override
        public boolean attach(Builder aBuilder, WorkStep aWorkStep) {
            // The cast requires the pending step to be a Work, which the builder's pending work
            // always is.
            lastWork = (Work) aWorkStep;
            return super.attach(aBuilder, aWorkStep);
        }
    }

    /**
     * Runs a fixed target step; a null target does nothing because runWork ignores null.
     */
    public static class JumpToWork extends BaseWork {

        public WorkStep target;

        public JumpToWork(WorkStep aWorkStep) {
            super("#JumpTo");
            this.target = aWorkStep;
        }

        @Override
        public void execute(WorkFlow flow) {
            // Logs only while the flow is still running, since runWork would skip the target
            // anyway.
            if (!flow.isFinished() && flow.debug) {
                Log.d(flow.getName(), "Jump to work:" + (target != null ? target.name() : ""));
            }
            flow.runWork(target);
        }
    }

    /**
     * Jump to first work
     */
    public static class JumpToFirstWork extends BaseWork {

        public JumpToFirstWork() {
            super("#JumpToFirst");
        }

        @Override
        public void execute(WorkFlow flow) {
            // The first entry of the list, or whatever CollectionUtils.getFirst returns when there
            // is none.
            WorkStep work = flow.findFirstWork();
            if (!flow.isFinished() && flow.debug) {
                Log.d(flow.getName(), "Jump to first work:" + (work != null ? work.name() : ""));
            }
            flow.runWork(work);
        }
    }

    /**
     * Runs the work listed just before the one it was attached to; attached to c in [a, b, c], it
     * runs b. At the first position, or when the work is absent, findPrevWork gives null and
     * nothing runs.
     */
    public static class JumpToPrevWork extends BaseWork {

        public WorkStep target;

        public JumpToPrevWork() {
            super("#JumpToPrev");
        }

        @Override
        public void execute(WorkFlow flow) {
            WorkStep work = flow.findPrevWork(target);
            if (!flow.isFinished() && flow.debug) {
                Log.d(flow.getName(), "Jump to prev work:" + (work != null ? work.name() : ""));
            }

            flow.runWork(work);
        }

        @Override
        public boolean attach(Builder b, WorkStep w) {
            // Refuses while the builder's list is empty, so addControl leaves the pending work
            // without this control.
            if (CollectionUtils.isEmpty(b.works)) {
                return false;
            }
            target = w;
            return true;
        }
    }

    private WorkStep findFirstWork() {
        return CollectionUtils.getFirst(works);
    }

    /**
     * Returns null for index 0 and for -1, so the first work and unknown steps have no
     * predecessor.
     */
    private WorkStep findPrevWork(WorkStep target) {
        int idx = works.indexOf(target);
        if (idx <= 0) {
            return null;
        }
        return works.get(idx - 1);
    }

    /**
     * Base for the control steps; addControl calls attach with the builder and the pending work,
     * and a false result keeps the control off that work.
     */
    public abstract static class BaseWork implements WorkStep {

        /**
         * Set through setDebug; the control steps in this class read flow.debug instead.
         */
        public boolean debug;
        private String name;

        public BaseWork(String name) {
            this.name = name;
        }

        public boolean attach(Builder b, WorkStep w) {
            return true;
        }

        @Override
        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        @Override
        public String name() {
            return name;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Start to run this work flow with any input data.
     *
     * @param payload input data
     */
    public void startWith(Object payload) {
        // The start stat is sent before the state is reset. Clearing finished under the lock lets
        // a flow that has already finished run again from its first work.
        if (debug) {
            Log.i(getName(), "Start to run.");
        }

        if (statListener != null) {
            Map<String, String> params = buildStat("start");
            statListener.onStat(params);
        }

        synchronized (this) {
            this.payload = payload;
            this.finished = false;
            this.startTime = System.currentTimeMillis();
            this.costTime = 0;
        }
        runWork(CollectionUtils.getFirst(works));
    }

    public void start() {
        startWith(null);
    }

    /**
     * 返回一个终止流
     *
     * @return 终止流
     */
    public static BaseWork newStopWork() {
        return new StopWork();
    }

    /**
     * Propagates the flag to each work in the list; control steps attached to works are not
     * reached through this loop.
     */
    public WorkFlow setDebug(boolean debug) {
        this.debug = debug;
        if (works != null) {
            for (WorkStep step : works) {
                step.setDebug(debug);
            }
        }
        return this;
    }

    public long getCostTime() {
        return costTime;
    }

    /**
     * 发生了异常，进行处理
     *
     * @param e    异常
     * @param work 工作
     * @return true for consumed
     */
    public boolean handleException(Throwable e, Work work) {
        // Without a handler, or when the handler returns false, the flow fails with this work as
        // the cause; true means the handler took over and the flow is left running. Debug logging
        // requires work to be non-null.
        if (debug) {
            Log.d(getName(), work.name() + " cause " + e);
            e.printStackTrace();
        }
        boolean res = false;
        if (exceptionHandler != null) {
            res = exceptionHandler.handle(e, this, work);
        }
        if (!res) {
            failWith(work, e);
        }
        return res;
    }

    /**
     * Read only by Builder.build, so it applies to flows built after this call.
     */
    public static void setGlobalStatListener(StatListener listener) {
        globalStatListener = listener;
    }

    /**
     * Returns a fresh mutable map each time, so callers can add their own keys.
     */
    private Map<String, String> buildStat(String step) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_WORK_FLOW, getName());
        params.put(KEY_STEP, step);
        return params;
    }
}
