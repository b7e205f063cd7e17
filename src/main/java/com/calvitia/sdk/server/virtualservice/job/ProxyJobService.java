/*
 * Receives job lifecycle callbacks and keeps one JobServiceContext per job id in a static map
 * shared by all instances. Most of the work runs on a background HandlerThread created in
 * onCreate. A start consumes the pending JobStatus for the params and posts restartJob, which
 * stops any previous context for that id. It then creates a context wired to the params' callback,
 * stores it, and binds; if binding fails it acknowledges the start as failed and cancels the job.
 * Stop, network and transfer events are posted to the same handler and routed to the stored
 * context by job id, and a finished context removes itself from the map.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.IJobCallback;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.util.SparseArray;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobParameters;
import com.calvitia.sdk.filesafety.FileSafety;
import com.calvitia.sdk.utils.PrintUtils;

public class ProxyJobService extends CustomJobService {
    private static int counter = 1;
    private static int savedCounter;

    // keep one copy of context for per job id
    private static final SparseArray<JobServiceContext> contexts = new SparseArray<>();
    /**
     * Set in onCreate and nulled in onDestroy; posting methods rely on onCreate having run first.
     */
    private Handler handler;

    static {
        int i = counter + 33;
        savedCounter = i % 128;
        if (i % 2 != 0) {
            int i2 = 93 / 0;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FileSafety.init();

        // A dedicated thread keeps context stopping, creation and binding off the caller's thread,
        // and runs these steps one at a time in posting order.
        HandlerThread handlerThread = new HandlerThread("ProxyJobService");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        int i = counter + 73;
        savedCounter = i % 128;
        int i2 = i % 2;
    }

    @Override
    public void onDestroy() {
        int i = counter + 67;
        savedCounter = i % 128;
        int i2 = i % 2;
        super.onDestroy();
        // quitSafely lets messages that are already due finish before the looper stops, and
        // nulling the field makes stopJobAsync skip posting.
        if ((handler != null ? 'L' : '\u001e') == 'L') {
            handler.getLooper().quitSafely();
            handler = null;
        }
        int i3 = counter + 97;
        savedCounter = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public boolean handleStartJob(JobParameters params) {
        int i = savedCounter + 5;
        counter = i % 128;
        int i2 = i % 2;
        boolean jobInternal = startJobInternal(params);
        int i3 = counter + 117;
        savedCounter = i3 % 128;
        if ((i3 % 2 != 0 ? '7' : 'B') == 'B') {
            return jobInternal;
        }
        throw null;
    }

    @Override
    public boolean handleStopJob(JobParameters params) {
        int i = counter + 15;
        savedCounter = i % 128;
        char c = i % 2 != 0 ? 'P' : '!';
        // stopJobAsync reports true whether or not a stop was actually posted.
        boolean stopJobAsync = stopJobAsync(params);
        if (c != '!') {
            int i2 = 55 / 0;
        }
        return stopJobAsync;
    }

    @Override
    public void handleNetworkChanged(JobParameters params) {
        int i = counter + 107;
        savedCounter = i % 128;
        char c = i % 2 == 0 ? (char) 1 : 3;
        // Runs on the handler thread, so network events are ordered after any restart posted
        // earlier.
        handler.post(() -> networkChangedInternal(params));
        int i2 = savedCounter + 119;
        counter = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void handleTransferredDownloadBytes(JobParameters params, JobWorkItem work) {
        int i = counter + 107;
        savedCounter = i % 128;
        if (i % 2 == 0) {
            handler.post(() -> transferredDownloadBytesInternal(params, work));
        } else {
            handler.post(() -> transferredDownloadBytesInternal(params, work));
            int i2 = 43 / 0;
        }
    }

    @Override
    public void handleTransferredUploadBytes(JobParameters params, JobWorkItem work) {
        int i = savedCounter + 117;
        counter = i % 128;
        if ((i % 2 == 0 ? (char) 20 : '!') == '!') {
            handler.post(() -> transferredUploadBytesInternal(params, work));
            int i2 = counter + 43;
            savedCounter = i2 % 128;
            int i3 = i2 % 2;
            return;
        }
        handler.post(() -> transferredUploadBytesInternal(params, work));
        throw null;
    }

    private boolean startJobInternal(JobParameters params) {
        try {
            AppLogger.d("JobSchedulerService startJobInternal [" + this + "] " + PrintUtils.toPrintString(params));
            int jobId = params.getJobId();
            // The pending status is read and then removed, so a second start with the same params
            // finds nothing and returns false.
            JobStatus jobStatus = JobStatus.findJob(params);
            JobStatus.removeJob(params);
            if (jobStatus == null) {
                AppLogger.w("JobSchedulerService startJobInternal: no job for id " + jobId);
                int i3 = counter + 75;
                savedCounter = i3 % 128;
                int i4 = i3 % 2;
                return false;
            }
            // Returning true below tells the framework the job continues asynchronously while the
            // restart runs on the handler thread.
            handler.post(() -> restartJob(jobId, params, jobStatus));
        } catch (Exception e) {
            AppLogger.e(e);
            // Any failure during lookup reports the job as finished without asking for a
            // reschedule.
            jobFinished(params, false);
            return false;
        }
        int i = counter + 37;
        savedCounter = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return true;
    }

    /**
     * Events for ids without a stored context are silently dropped.
     */
    private static void networkChangedInternal(JobParameters params) {
        int jobId = params.getJobId();
        JobServiceContext context;
        synchronized (contexts) {
            context = contexts.get(jobId);
        }
        if (context != null) {
            context.onNetworkChanged(params);
        }
    }

    public void restartJob(int jobId, JobParameters params, JobStatus jobStatus) {
        JobServiceContext context;
        // Getting and removing the entry under one lock prevents another thread from fetching the
        // context that is about to be stopped.
        synchronized (contexts) {
            context = contexts.get(jobId);
            contexts.remove(jobId);
        }

        if (context != null) {
            try {
                // A failure while stopping the old context is only logged, so a new context is
                // still created.
                context.stopJob();
            } catch (Throwable e) {
                AppLogger.w(e);
            }
        }
        JobServiceContext createContext = createContext(params, jobStatus);
        synchronized (contexts) {
            // Storing the context before binding lets events that arrive during binding find it.
            contexts.put(jobId, createContext);
        }
        if (!createContext.bindJobService()) {
            try {
                // Failed binding is reported to the host as a failed start, and the job is then
                // cancelled using the uid and id of its JobStatus.
                createContext.acknowledgeStartMessage(jobId, false);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
            LiteJobSchedulerService.getDefault().cancel(jobStatus.getUid(), jobStatus.getJobId());
        }
    }

    /**
     * The original callback is read from the params before the callback field is replaced with the
     * context's binder. After that, completion calls made through the params reach the context.
     * The params' job id is also rewritten to the linked status's id.
     */
    private JobServiceContext createContext(JobParameters params, JobStatus linkedJobStatus) {
        IJobCallback createCallback = getJobCallback(params);
        Ref_JobParameters.jobId.set(params, linkedJobStatus.getJobId());

        JobServiceContext context = new JobServiceContext(
                params,
                linkedJobStatus,
                createCallback,
                new OnJobFinishedListener() {
                    @Override
                    public void onJobFinished(int jobId) {
                        // The lock matches the one the other methods use on the same map.
                        synchronized (ProxyJobService.getContexts()) {
                            ProxyJobService.getContexts().remove(jobId);
                        }
                    }
                });
        Ref_JobParameters.callback.set(params, context.asBinder());
        int i = savedCounter + 83;
        counter = i % 128;
        int i2 = i % 2;
        return context;
    }

    /**
     * Rewires params for an existing context: the context first receives the params' current
     * callback as its host callback. The job id and callback fields are then overwritten exactly
     * as in createContext.
     */
    private void bindContext(JobServiceContext context, JobParameters params, JobStatus jobStatus) {
        int i = savedCounter + 125;
        counter = i % 128;
        if ((i % 2 == 0 ? '$' : '\'') == '$') {
            context.setHostRunningCallback(IJobCallback.Stub.asInterface(Ref_JobParameters.callback.get(params)));
            Ref_JobParameters.jobId.set(params, jobStatus.getJobId());
            Ref_JobParameters.callback.set(params, context.asBinder());
            context.setParams(params);
            throw null;
        }
        context.setHostRunningCallback(IJobCallback.Stub.asInterface(Ref_JobParameters.callback.get(params)));
        Ref_JobParameters.jobId.set(params, jobStatus.getJobId());
        Ref_JobParameters.callback.set(params, context.asBinder());
        context.setParams(params);
    }

    /**
     * Returns true even when no handler exists, in which case nothing is stopped.
     */
    private boolean stopJobAsync(JobParameters params) {
        int i = counter + 79;
        int i2 = i % 128;
        savedCounter = i2;
        int i3 = i % 2;
        Handler handler = this.handler;
        if ((handler == null ? '5' : ':') != ':') {
            i2 += 57;
            counter = i2 % 128;
            int i4 = i2 % 2;
            return true;
        }
        handler.post(() -> stopJobInternal(params));
        int i5 = counter + 35;
        savedCounter = i5 % 128;
        int i6 = i5 % 2;
        return true;
    }

    /**
     * Also drops the pending status, so a later start for these params fails. The context is
     * stopped outside the lock after it has been removed from the map.
     */
    public void stopJobInternal(JobParameters params) {
        AppLogger.d("JobSchedulerService stopJobInternal [" + this + "] " + PrintUtils.toPrintString(params));
        try {
            int jobId = params.getJobId();
            JobStatus.removeJob(params);
            JobServiceContext context;
            synchronized (contexts) {
                context = contexts.get(jobId);
                contexts.remove(jobId);
            }
            if (context != null) {
                context.stopJob();
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    /**
     * Forwards the download byte query to the job's context, or does nothing when none is stored.
     */
    private static void transferredDownloadBytesInternal(JobParameters params, JobWorkItem jobWorkItem) {
        int jobId = params.getJobId();
        JobServiceContext context;
        synchronized (contexts) {
            context = contexts.get(jobId);
        }
        if (context != null) {
            context.getTransferredDownloadBytes(params, jobWorkItem);
        }
    }

    /**
     * Same routing as the download case, for uploaded bytes.
     */
    private static void transferredUploadBytesInternal(JobParameters params, JobWorkItem jobWorkItem) {
        int jobId = params.getJobId();
        JobServiceContext context;
        synchronized (contexts) {
            context = contexts.get(jobId);
        }
        if (context != null) {
            context.getTransferredUploadBytes(params, jobWorkItem);
        }
    }

    /**
     * Exposes the shared map itself, so callers must synchronize on it as the finish listener
     * does.
     */
    public static SparseArray getContexts() {
        int i = savedCounter + 13;
        counter = i % 128;
        int i2 = i % 2;
        int i3 = counter + 37;
        savedCounter = i3 % 128;
        int i4 = i3 % 2;
        return contexts;
    }
}
