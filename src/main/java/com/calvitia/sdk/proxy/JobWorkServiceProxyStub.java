package com.calvitia.sdk.proxy;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.JobParameters;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobParameters;
import com.calvitia.sdk.server.virtualservice.job.CustomJobService;
import com.calvitia.sdk.server.virtualservice.job.JobServiceContext;
import com.calvitia.sdk.server.virtualservice.job.JobStatus;
import com.calvitia.sdk.server.virtualservice.job.LiteJobSchedulerService;
import com.calvitia.sdk.server.virtualservice.job.OnJobFinishedListener;

/**
 * Runs the jobs the host scheduler hands to the stub job services: the virtual job is looked up
 * from the params, and a JobServiceContext binds the guest's job service and relays its callbacks.
 * One context per host job id; all work runs in order on one handler thread.
 */
public final class JobWorkServiceProxyStub {

    private static final SparseArray<JobServiceContext> contexts = new SparseArray<>();
    private static Handler handler;

    private JobWorkServiceProxyStub() {
    }

    private static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("JobWorkServiceProxyStub");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void startJob(Service service, JobParameters params) {
        getHandler().post(() -> startJobInternal(params));
    }

    public static void stopJob(Service service, JobParameters params) {
        getHandler().post(() -> stopJobInternal(params));
    }

    private static void startJobInternal(JobParameters params) {
        int hostJobId = params.getJobId();
        // The host callback must be read before params are pointed at the new context.
        IJobCallback hostCallback = CustomJobService.getJobCallback(params);
        try {
            JobStatus jobStatus = JobStatus.findJob(params);
            JobStatus.removeJob(params);
            if (jobStatus == null) {
                AppLogger.w("JobWorkServiceProxyStub startJob: no job for id " + hostJobId);
                hostCallback.acknowledgeStartMessage(hostJobId, false);
                return;
            }
            JobServiceContext old;
            synchronized (contexts) {
                old = contexts.get(hostJobId);
                contexts.remove(hostJobId);
            }
            if (old != null) {
                try {
                    old.stopJob();
                } catch (Throwable e) {
                    AppLogger.w(e);
                }
            }
            Ref_JobParameters.jobId.set(params, jobStatus.getJobId());
            JobServiceContext context = new JobServiceContext(params, jobStatus, hostCallback,
                    (OnJobFinishedListener) jobId -> {
                        synchronized (contexts) {
                            contexts.remove(jobId);
                        }
                    });
            Ref_JobParameters.callback.set(params, context.asBinder());
            synchronized (contexts) {
                contexts.put(hostJobId, context);
            }
            // Binding failed: the start is acknowledged as failed and the virtual job cancelled.
            if (!context.bindJobService()) {
                context.acknowledgeStartMessage(jobStatus.getJobId(), false);
                LiteJobSchedulerService.getDefault().cancel(jobStatus.getUid(), jobStatus.getJobId());
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    private static void stopJobInternal(JobParameters params) {
        try {
            int hostJobId = params.getJobId();
            JobStatus.removeJob(params);
            JobServiceContext context;
            synchronized (contexts) {
                context = contexts.get(hostJobId);
                contexts.remove(hostJobId);
            }
            if (context != null) {
                context.stopJob();
            }
        } catch (Throwable e) {
            AppLogger.w(e);
        }
    }
}
