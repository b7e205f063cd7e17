/*
 * Runs an ordered list of works one at a time: startWith resets the run state and hands the first
 * work to runWork, and the flow moves on through runNext, the jump jobs or SelectWork, finishing
 * with success after the last work. The finish method is guarded by the finished flag, so only the
 * first call per run reports; it computes the elapsed time, sends a stat map to the StatListener
 * and then calls the FinishListener. Builder holds one pending work at a time: add moves the
 * previous pending work into the list, and addAll, addNode, setFallback, setStatListener and
 * setExceptionHandler act only while a work is pending. build moves the last pending work into the
 * list and requires a non-empty name and work list.
 */
package work;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.CollectionUtils;
import work.ConditionBuilder.Condition2;

/**
 * 工作任务流
 * 可通过 {@link Builder} 构造出来
 * 支持条件判断：{@link Builder#addNode(OutputProvider)}
 * 支持异常处理：{@link Builder#setExceptionHandler(ExceptionHandler)}
 * 支持完成回调：{@link Builder#setFinishListener(FinishListener)}
 * 支持执行统计：{@link Builder#setStatListener(StatListener)}
 * */
public class WorkFlow
{
    /**
     * Finish type codes; NONE goes with a successful finish, where finish does not look at the
     * type.
     */
    private static final int NONE = -1;
    private static final int STOPPED = 1;
    private static final int EXCEPTION = 2;

    /**
     * Keys of the stat maps sent to the StatListener; each map has KEY_WORK_FLOW and KEY_STEP, and
     * finish adds result, reason, cost, cause and exception entries.
     */
    private static final String KEY_WORK_FLOW = "WorkFlow";
    private static final String KEY_STEP = "step";
    private static final String KEY_CAUSE_WORK = "causeWork";
    private static final String KEY_REASON = "reason";
    private static final String KEY_RESULT = "result";
    private static final String KEY_COST_TIME = "costTime";
    private static final String KEY_EXCEPTION = "exception";

    /**
     * Read only in Builder.build and only when the builder has no own stat listener, so changing
     * it later leaves already built flows as they were.
     */
    private static StatListener globalStatListener;

    private final String name;
    private final List<Work> works;
    /**
     * Read and written under this object's monitor; once true, runWork ignores every job until
     * startWith sets it back to false.
     */
    private boolean finished;
    private boolean debug;
    /**
     * Argument given to startWith, kept for jobs to read through getData.
     */
    private Object data;
    private long startTime;
    private long costTime;

    private ExceptionHandler exceptionHandler;
    private FinishListener finishListener;
    private StatListener statListener;

    private Map<String, String> buildStat(String step) {
        Map<String, String> stat = new HashMap<>();
        stat.put(KEY_WORK_FLOW, getName());
        stat.put(KEY_STEP, step);
        return stat;
    }

    public static BaseWork createStopWork() {
        return new StopWork();
    }

    private Job getFirstWork() {
        return CollectionUtils.getFirst(works);
    }

    /**
     * Returns the entry just before the job in list order; for works [A, B, C], getPrevWork(C) is
     * B, while the first entry (index 0) or an unknown job (index -1) gives null, which runWork
     * then ignores.
     */
    private Job getPrevWork(Job job) {
        int i = works.indexOf(job);
        if (i <= 0) return null;
        i--;
        return works.get(i);
    }

    public static void setGlobalStatListener(StatListener globalStatListener) {
        WorkFlow.globalStatListener = globalStatListener;
    }

    private void setStatListener(StatListener statListener) {
        this.statListener = statListener;
    }

    private void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public long getCostTime() {
        return costTime;
    }

    /**
     * Returns a copy, so changing it does not change the run order.
     */
    public List<Work> getWorks() {
        return new ArrayList<>(works);
    }

    public Object getData() {
        return data;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public String getName() {
        return name;
    }

    private void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * A handler returning true leaves the flow running, so going on is up to the handler; with no
     * handler or a false result the flow ends with an EXCEPTION finish naming causeWork.
     */
    public boolean handleException(Throwable e, Work causeWork) {
        if (debug) {
            Log.d(getName(), causeWork.name() + " cause " + e);
            e.printStackTrace();
        }
        boolean handled = false;
        if (exceptionHandler != null) {
            handled = exceptionHandler.onException(e, this, causeWork);
        }
        if (!handled) {
            finishWithError(causeWork, e);
        }
        return handled;
    }

    /**
     * 调用该方法以完成
     */
    public void finish(boolean success, int type, Work causeWork, Throwable e) {
        // Checking and setting finished under the lock makes later finish calls of the same run
        // return at once; costTime is measured from the startTime set in startWith.
        synchronized (this) {
            if (finished) return;
            finished = true;
            costTime = System.currentTimeMillis() - startTime;
        }

        if (success) {
            if (statListener != null) {
                Map<String, String> stat = buildStat("finish");
                stat.put(KEY_RESULT, "1");
                stat.put(KEY_COST_TIME, String.valueOf(costTime));
                statListener.onStat(stat);
            }
            if (debug) {
                Log.i(getName(), "All works finished,time cost:" + costTime + "ms");
            }
        }
        else if (type == STOPPED) {
            if (statListener != null) {
                Map<String, String> stat = buildStat("finish");
                stat.put(KEY_RESULT, "0");
                stat.put(KEY_REASON, "stop");
                stat.put(KEY_COST_TIME, String.valueOf(costTime));
                if (causeWork != null) {
                    stat.put(KEY_CAUSE_WORK, causeWork.name());
                }
                statListener.onStat(stat);
            }
            if (debug) {
                Log.i(getName(), "Has been stopped by " + (causeWork != null ? causeWork.name() : "")
                        + ", time cost:" + costTime + "ms");
            }
        }
        else if (type == EXCEPTION) {
            if (statListener != null) {
                Map<String, String> stat = buildStat("finish");
                stat.put(KEY_RESULT, "0");
                stat.put(KEY_REASON, "exception");
                stat.put(KEY_COST_TIME, String.valueOf(costTime));
                if (causeWork != null) {
                    stat.put(KEY_CAUSE_WORK, causeWork.name());
                }
                if (e != null) {
                    stat.put(KEY_EXCEPTION, e.getMessage());
                }
                statListener.onStat(stat);
            }
            if (debug) {
                Log.i(getName(), "Exception-Stopped by " + (causeWork != null ? causeWork.name()
                        : "") + ", "
                        + (e != null ? e.getMessage() : "")
                        + ", time cost:" + costTime + "ms");
            }
        }

        // Called outside the lock, once per run.
        if (finishListener != null) {
            finishListener.onFinished(this);
        }
    }

    /**
     * 调用该方法以结束整个流程处理
     * @see #finish(boolean, int, Work, Throwable)
     */
    public void finishSuccess() {
        finish(true, NONE, null, null);
    }

    /**
     * 出现错误，立即退出流程
     * @see #finish(boolean, int, Work, Throwable)
     */
    public void finishWithError(Work causeWork, Throwable e) {
        finish(false, EXCEPTION, causeWork, e);
    }

    /**
     * 调用该方法以停止接下来其它任务的继续执行
     * @see #finish(boolean, int, Work, Throwable)
     */
    public void finishStopped(Work causeWork) {
        finish(false, STOPPED, causeWork, null);
    }

    public void start() {
        startWith(null);
    }

    /**
     * The start stat is sent before the state is reset; clearing finished lets a flow that has
     * already finished be run again from its first work.
     */
    public void startWith(Object arg) {
        if (debug) {
            Log.i(getName(), "Start to run.");
        }

        if (statListener != null) {
            Map<String, String> stat = buildStat("start");
            statListener.onStat(stat);
        }

        synchronized (this) {
            this.data = arg;
            this.finished = false;
            startTime = System.currentTimeMillis();
            costTime = 0;
        }

        runWork(CollectionUtils.getFirst(works));
    }

    /**
     * Finds the position of causeWork with indexOf and runs the next entry; for works [A, B],
     * runNext(A) runs B, runNext(B) gives i = 2 = size and finishes with success, and a job not in
     * the list is ignored.
     */
    public void runNext(Job causeWork) {
        int i = works.indexOf(causeWork);
        if (i < 0) {
            return;
        }

        i++;
        if (i < works.size()) {
            runWork(works.get(i));
        }
        else {
            finishSuccess();
        }
    }

    public void runWork(Job work) {
        // Only the check runs under the lock; the job's run is called outside it.
        synchronized (this) {
            if (finished) return;
        }
        if (work == null) return;

        if (debug && work instanceof Work) {
            Log.d(getName(), "Run " + work.name());
        }
        work.run(this);
    }

    /**
     * Also passes the flag to each work in the list; pre-works added through addAll are not in
     * that list.
     */
    public WorkFlow setDebug(boolean debug) {
        this.debug = debug;
        if (works != null) {
            for (Job work : works) {
                work.setDebug(debug);
            }
        }
        return this;
    }

    /**
     * Instances come only from Builder.build, which passes its own list object, so the flow and
     * the builder share it.
     */
    private WorkFlow(String name, List<Work> works) {
        this.name = name;
        this.works = works;
    }

    static public class Builder
    {
        private final List<Work> works = new ArrayList<>();
        /**
         * The last work given to add that is not yet in works; addAll, addNode and setFallback act
         * on it.
         */
        private Work pendingWork;

        private ExceptionHandler exceptionHandler;
        private FinishListener finishListener;
        private StatListener statListener;
        private String name;

        public Builder(String name) {
            this.name = name;
        }

        /**
         * False when no work is pending or obj is null; calls made before the first add are
         * therefore ignored.
         */
        private boolean isValid(Object obj) {
            if (pendingWork == null) return false;
            return obj != null;
        }

        private boolean containsWork(Job work) {
            if (CollectionUtils.isEmpty(works)) return false;
            return works.contains(work);
        }

        private void flushPending() {
            if (pendingWork == null) return;
            works.add(pendingWork);
            pendingWork = null;
        }

        /**
         * 添加任务到流程中
         */
        public Builder add(Work work) {
            if (work == null) return this;

            // Moving the pending work into the list first lets the contains check catch it: add(A)
            // followed by add(A) puts A in the list once and leaves nothing pending.
            flushPending();

            if (containsWork(work)) {
                return this;
            }

            pendingWork = work;
            return this;
        }

        /**
         * Makes the given works pre-works of the pending work; if one of them is null or no work
         * is pending, nothing is changed at all.
         */
        public Builder addAll(Work... works) {
            if (works == null || works.length == 0) return this;

            for (Work work : works) {
                if (!isValid(work)) {
                    return this;
                }
            }

            // Kept in a final local so each observer notifies this work even after a later add
            // replaces pendingWork.
            final Work pending = this.pendingWork;
            for (final Work work : works) {
                // 包装前置任务，完成时通知 pendingWork
                ObservableWork<Work> observable = new ObservableWork<>(work);
                work.setDelegateWork(observable);
                observable.addObserver(new Observer<ObservableWork<Work>>() {
                    @Override
                    public void onChanged(WorkObservable worksObservable, ObservableWork observable) {
                        pending.onPreWorkDone(work);
                    }
                });
            }
            // Pre-works are not put in the flow's works list, so runNext and getPrevWork never
            // reach them.
            this.pendingWork.addPreWork(works);

            return this;
        }

        public WorkFlow build() {
            if (TextUtils.isEmpty(name)) {
                // An empty or null name and an empty work list both fail with IllegalAccessError.
                throw new IllegalAccessError("You must specify a name to WorkFlow.");
            }

            flushPending();
            if (CollectionUtils.isEmpty(works)) {
                throw new IllegalAccessError("Work list is empty. call method 'add' first.");
            }

            WorkFlow workFlow = new WorkFlow(name, works);
            if (exceptionHandler != null) {
                workFlow.setExceptionHandler(exceptionHandler);
            }
            if (finishListener != null) {
                workFlow.setFinishListener(finishListener);
            }
            // A listener set on this builder takes the place of the global one.
            if (statListener != null) {
                workFlow.setStatListener(statListener);
            }
            else if (globalStatListener != null) {
                workFlow.setStatListener(globalStatListener);
            }

            return workFlow;
        }

        public Builder setFinishListener(FinishListener finishListener) {
            // Null is ignored and the earlier listener stays.
            if (finishListener == null) return this;
            this.finishListener = finishListener;
            return this;
        }

        public Builder setStatListener(StatListener statListener) {
            // Like the other options this is ignored unless a work is pending.
            if (!isValid(statListener)) {
                return this;
            }
            this.statListener = statListener;
            return this;
        }

        public Builder setExceptionHandler(ExceptionHandler exceptionHandler) {
            if (!isValid(exceptionHandler)) {
                return this;
            }

            // After this call no work is pending, so addAll, addNode, setFallback and
            // setStatListener are ignored until the next add.
            flushPending();

            this.exceptionHandler = exceptionHandler;
            return this;
        }

        /**
         * Sets the node as output provider of the pending work; a node that is a Work becomes its
         * pre-work, and a WorkResult adds its non-empty list of works as pre-works.
         */
        public <T> Builder addNode(OutputProvider<T> node) {
            if (!isValid(node)) return this;

            pendingWork.setOutputProvider(node);

            if (node instanceof Work)
            {
                addAll((Work)node);
            }
            else if (node instanceof WorkResult)
            {
                List subWorks = ((WorkResult)node).getWorks();
                if (subWorks != null && !subWorks.isEmpty()) {
                    addAll((Work[])subWorks.toArray(new Work[subWorks.size()]));
                }
            }

            return this;
        }

        /**
         * 设置为当前任务的补充执行任务
         * 当前任务尚未挂接时，由 fallback 挂接到当前任务上
         * */
        public Builder setFallback(BaseWork fallback) {
            // A pending work gets at most one parent; a fallback whose attach returns false leaves
            // the pending work without a parent.
            if (!isValid(fallback)) return this;
            if (pendingWork.getParent() != null) return this;  // current node has already attached to parent.

            if (fallback.attach(this, pendingWork)) {
                pendingWork.setParent(fallback);
            }

            return this;
        }

        /**
         * Returns the builder's live list, not a copy, for use in attach.
         */
        static public List worksOf(Builder builder) {
            return builder.works;
        }
    }

    public interface ExceptionHandler
    {
        /**
         * Returns true when the flow should not be finished with an error.
         */
        boolean onException(Throwable e, WorkFlow workFlow, Work causeWork);
    }

    public interface FinishListener
    {
        void onFinished(WorkFlow workFlow);
    }

    public interface StatListener
    {
        void onStat(Map<String, String> extras);
    }

    /**
     * Picks the next job from the output of the work it is attached to, checking cases in list
     * order.
     */
    static public class SelectWork extends BaseWork
    {
        public List<Condition2> cases;
        public Job source;
        public Job fallback;  // 条件都不匹配时的备用任务

        public SelectWork(List<Condition2> cases) {
            super("select");
            this.cases = cases;
        }

        @Override
        public void run(WorkFlow workFlow) {
            Job next = fallback;

            // The cast needs source, set in attach, to be an OutputProvider.
            Object output = ((OutputProvider) source).getOutput();
            for (Condition2 condition : cases)
            {
                if (condition.matches(output)) {
                    // The first matching case wins; with no match the fallback runs, and a null
                    // fallback lets runWork do nothing, so the flow waits.
                    next = condition.getListener();
                    break;
                }
            }

            workFlow.runWork(next);
        }

        @Override
        public boolean attach(WorkFlow.Builder builder, Job preWork) {
            this.source = preWork;
            // With no cases only source is set; otherwise each branch handler is attached to the
            // same pre-work.
            if (CollectionUtils.isEmpty(cases)) return true;

            for (Condition2 condition : cases)
            {
                BaseWork branchHandler = condition.getListener();
                if (branchHandler != null) {
                    branchHandler.attach(builder, preWork);
                }
            }

            return true;
        }

        public void setFallback(Job fallback) {
            this.fallback = fallback;
        }
    }

    /**
     * Moves the flow on to the entry after next in the list; if next is not in the list, runNext
     * does nothing.
     */
    static public class RunNextWork implements Job
    {
        public Job next;

        public RunNextWork(Job next) {
            this.next = next;
        }

        @Override
        public void run(WorkFlow workFlow) {
            if (workFlow.debug) {
                Log.d(workFlow.getName(), "Run next work from : " + next.name());
            }
            workFlow.runNext(next);
        }

        @Override
        public void setDebug(boolean debug) { }

        @Override
        public String name() {
            return "RunNext";
        }
    }

    /**
     * Runs target up to maxCount times and then runs fallback, or the entry after target when
     * there is no fallback.
     */
    static public class RepeatWork extends BaseWork
    {
        public int maxCount;
        public int count;
        public Job target;
        public Job fallback;

        public RepeatWork(int max) {
            super("Repeat");
            maxCount = max;
        }

        @Override
        public void run(WorkFlow workFlow) {
            // With maxCount 2, the first two runs run target with count 1 and 2; the third sees 2
            // < 2 fail, resets count to 0 and moves on.
            if (count < maxCount) {
                count++;
                if (workFlow.debug) {
                    Log.d(workFlow.getName(), "Current repeat:" + count + " times, total:" + maxCount);
                }
                workFlow.runWork(target);
            }
            else {
                // Reset so that a later run of this job starts a new round of repeats.
                count = 0;
                if (fallback != null) {
                    if (workFlow.debug) {
                        Log.d(workFlow.getName(), "All repeats of " + target.name() + " failed.");
                    }
                    workFlow.runWork(fallback);
                }
                else {
                    workFlow.runNext(target);
                }
            }
        }

        @Override
        public boolean attach(Builder builder, Job preWork) {
            target = preWork;
            return true;
        }

        public RepeatWork setFallback(Job fallback) {
            this.fallback = fallback;
            return this;
        }

        @Override
        public String name() {
            // The name shows the current count, such as "#Repeat 1".
            return "#" + super.name() + " " + count;
        }
    }

    static public final class StopWork extends BaseWork
    {
        private Work lastTask;

        public StopWork() {
            super("#Stop manually");
        }

        @Override
        public boolean attach(Builder builder, Job preWork) {
            // The cast needs the pre-work to be a Work; it is reported as the work that caused the
            // stop.
            lastTask = (Work) preWork;
            return super.attach(builder, preWork);
        }

        @Override
        public void run(WorkFlow workFlow) {
            workFlow.finishStopped(lastTask);
        }
    }

    static public class JumpToPrevWork extends BaseWork
    {
        public Job target;

        public JumpToPrevWork() {
            super("#JumpToPrev");
        }

        @Override
        public void run(WorkFlow workFlow) {
            // A null result when target is first or not in the list makes runWork do nothing.
            Job next = workFlow.getPrevWork(target);

            // Logs only while the flow is running, since runWork ignores the job after a finish.
            if (!workFlow.isFinished() && workFlow.debug) {
                Log.d(workFlow.getName(), "Jump to prev work:" + (next != null ? next.name() : ""));
            }
            workFlow.runWork(next);
        }

        @Override
        public boolean attach(Builder builder, Job preWork) {
            List works = Builder.worksOf(builder);

            // works 为空时无法跳转
            if (CollectionUtils.isEmpty(works)) {
                // Returning false leaves the pending work without this job as parent.
                return false;
            }

            target = preWork;
            return true;
        }
    }

    static public class JumpToFirstWork extends BaseWork
    {
        public JumpToFirstWork() {
            super("#JumpToFirst");
        }

        /**
         * Goes back to the first work without resetting data, startTime or the finished flag.
         */
        @Override
        public void run(WorkFlow workFlow) {
            Job next = workFlow.getFirstWork();

            if (!workFlow.isFinished() && workFlow.debug) {
                Log.d(workFlow.getName(), "Jump to first work:" + (next != null ? next.name() : ""));
            }
            workFlow.runWork(next);
        }
    }

    static public class JumpToWork extends BaseWork
    {
        public Job target;

        /**
         * The target does not have to be in the flow's list; runWork runs whatever job is given.
         */
        public JumpToWork(Job target) {
            super("#JumpTo");
            this.target = target;
        }

        @Override
        public void run(WorkFlow workFlow) {
            if (!workFlow.isFinished() && workFlow.debug) {
                Log.d(workFlow.getName(), "Jump to work:" + (target != null ? target.name() : ""));
            }
            workFlow.runWork(target);
        }
    }

    static public abstract class BaseWork implements Job
    {
        public boolean debug;
        private String label;

        public BaseWork(String label) {
            this.label = label;
        }

        @Override
        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        @Override
        public String name() {
            return label;
        }

        /**
         * By default any pre-work is accepted.
         */
        public boolean attach(Builder builder, Job preWork) {
            return true;
        }
    }
}
