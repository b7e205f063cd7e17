/*
 * Shared base for tasks that stores optional success and failure observers and an executor, and
 * gives subclasses notifySuccess, notifyFailure and dispatchTask. The setters are final and return
 * this, so they chain and should be called before start.
 */
package app.permission.task;

import android.content.Context;

import work.WorkDispatcher;
import work.WorkObserver;
import host.TaskHost;

public abstract class TaskBase implements Task2 {

    private TaskHost host;
    private WorkObserver<Void> successCallback, failureCallback;
    /**
     * The default runs execute directly on the calling thread; setExecutor replaces it with any
     * other dispatcher.
     */
    private WorkDispatcher<Void> executor = new WorkDispatcher<Void>() {
        @Override
        public void dispatch(Context context, Void aVoid, Work code) {
            code.execute();
        }
    };

    public TaskBase(TaskHost host) {
        this.host = host;
    }

    @Override
    public final Task2 setSuccessCallback(WorkObserver<Void> observer) {
        successCallback = observer;
        return this;
    }

    @Override
    public final Task2 setFailureCallback(WorkObserver<Void> observer) {
        failureCallback = observer;
        return this;
    }

    @Override
    public final Task2 setExecutor(WorkDispatcher<Void> executor) {
        this.executor = executor;
        return this;
    }

    /**
     * Does nothing when no observer is set; observers always receive null.
     */
    public final void notifyFailure() {
        if (failureCallback != null) {
            failureCallback.onComplete(null);
        }
    }

    public final void notifySuccess() {
        if (successCallback != null) {
            successCallback.onComplete(null);
        }
    }

    /**
     * Hands the host's context, a null value and the work to the current executor.
     */
    public final void dispatchTask(Work work) {
        executor.dispatch(host.getContext(), null, work);
    }

}
