package com.calvitia.sdk.proxy;

import android.app.Service;
import android.app.job.JobParameters;
import android.os.Handler;
import android.os.HandlerThread;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.job.CustomJobService;
import com.calvitia.sdk.server.virtualservice.job.JobStatus;
import com.calvitia.sdk.server.virtualservice.job.ProxyJobService;

/**
 * Runs the jobs the host scheduler hands to the stub job services: the virtual job is looked up
 * from the params and restarted through ProxyJobService, which keeps one JobServiceContext per
 * job id; all work runs in order on one handler thread.
 */
public final class JobWorkServiceProxyStub {

    // Only its start/stop logic is used; the job contexts it keeps are shared with the bound service.
    private static final ProxyJobService JOBS = new ProxyJobService();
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
        getHandler().post(() -> JOBS.stopJobInternal(params));
    }

    private static void startJobInternal(JobParameters params) {
        int hostJobId = params.getJobId();
        try {
            JobStatus jobStatus = JobStatus.findJob(params);
            JobStatus.removeJob(params);
            if (jobStatus == null) {
                AppLogger.w("JobWorkServiceProxyStub startJob: no job for id " + hostJobId);
                CustomJobService.getJobCallback(params).acknowledgeStartMessage(hostJobId, false);
                return;
            }
            JOBS.restartJob(hostJobId, params, jobStatus);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }
}
