/*
 * Wraps an IJobScheduler binder in a lazily made singleton and forwards job scheduling calls to
 * it. Each call is tagged with the uid from VirtualClient.getInst().getVirtualClientUid(). Methods
 * catch Exception, log it and fall back to a default: null for lookups, 0 from schedule, -1 from
 * enqueue, and nothing for the cancels. Error subclasses are not caught here, unlike the Throwable
 * catch in ConnectivityManagerClient.
 */
package com.calvitia.sdk.filesafety;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.virtualservice.VirtualServiceClient;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.job.IJobScheduler;

import java.util.List;

@Deprecated
public class JobSchedulerClient extends VirtualServiceClient {

    private static JobSchedulerClient instance;

    private JobSchedulerClient() {
        super(Context.JOB_SCHEDULER_SERVICE);
    }

    public static JobSchedulerClient getInstance() {
        // The lock covers both the check and the creation, so only one instance is ever built.
        synchronized (JobSchedulerClient.class) {
            if (instance == null) {
                instance = new JobSchedulerClient();
            }
        }
        return instance;
    }

    public IJobScheduler toJobService(IBinder binder) {
        return IJobScheduler.Stub.asInterface(binder);
    }

    @Override
    public IInterface createInterface(IBinder binder) {
        return toJobService(binder);
    }

    public List<JobInfo> getAllPendingJobs() {
        try {
            // The service returns an object whose getList supplies the jobs; if that object is
            // null, the resulting NullPointerException is caught and null is returned.
            return ((IJobScheduler) getService()).getAllPendingJobs(VirtualClient.getInst().getVirtualClientUid()).getList();
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }


    public JobInfo getPendingJob(int jobId) {
        try {
            // null means either that no such job exists or that the call failed; the two cannot be
            // told apart here.
            return ((IJobScheduler) getService()).getPendingJob(VirtualClient.getInst().getVirtualClientUid(), jobId);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public int schedule(JobInfo info) {
        try {
            return ((IJobScheduler) getService()).schedule(VirtualClient.getInst().getVirtualClientUid(), info);
        } catch (Exception e) {
            AppLogger.e(e);
            // 0 is the fallback on failure, so callers cannot tell it from a result of 0 returned
            // by the service.
            return 0;
        }
    }

    /**
     * Failures are only logged, so callers get no sign that the cancel did not happen.
     */
    public void cancelAll() {
        try {
            ((IJobScheduler) getService()).cancelAll(VirtualClient.getInst().getVirtualClientUid());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }


    public void cancel(int jobId) {
        try {
            ((IJobScheduler) getService()).cancel(VirtualClient.getInst().getVirtualClientUid(), jobId);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }


    /**
     * On failure this returns -1, unlike schedule's 0.
     */
    public int enqueue(JobInfo job, JobWorkItem work) {
        try {
            return ((IJobScheduler) getService()).enqueue(VirtualClient.getInst().getVirtualClientUid(), job, work);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return -1;
    }
}
