/*
 * Forwards job scheduling calls to a remote IJobScheduler service and tags each call with the
 * caller's uid. The service is obtained through getService() and cast from the binder by
 * asInterface. getClientUid returns the virtual client's uid once VirtualClient reports it has
 * been initialised, and the host process uid before that. Each service call catches failures, logs
 * them and returns a neutral value instead: an empty list, 0, null, or nothing.
 */
package com.calvitia.sdk.hook;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.pm.ParceledListSlice;
import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.virtualservice.VirtualServiceClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.job.IJobScheduler;

import java.util.ArrayList;
import java.util.List;

public class JobSchedulerProxy extends VirtualServiceClient {
    private static JobSchedulerProxy instance;

    private JobSchedulerProxy() {
        super("jobscheduler_v2");
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static JobSchedulerProxy getInstance() {
        synchronized (JobSchedulerProxy.class) {
            if (instance == null) {
                instance = new JobSchedulerProxy();
            }
        }
        return instance;
    }

    public IJobScheduler toJobScheduler(IBinder binder) {
        return IJobScheduler.Stub.asInterface(binder);
    }

    /**
     * Routes the base class's binder conversion through toJobScheduler, which makes the casts to
     * IJobScheduler in the methods below hold.
     */
    @Override
    public IInterface asInterface(IBinder binder) {
        return toJobScheduler(binder);
    }

    /**
     * Chooses the uid per call, so jobs scheduled before and after VirtualClient initialisation
     * are filed under different uids.
     */
    private int getClientUid() {
        if (VirtualClient.getInst().hasInit()) {
            return VirtualClient.getInst().getVirtualClientUid();
        }
        return HostContext.getUid();
    }

    public List<JobInfo> getAllPendingJobs() {
        try {
            // A null slice from the service also ends at the empty list below, so callers never
            // receive null.
            ParceledListSlice allPendingJobs = ((IJobScheduler) getService()).getAllPendingJobs(getClientUid());
            if (allPendingJobs != null) {
                return allPendingJobs.getList();
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return new ArrayList();
    }

    public int schedule(JobInfo job) {
        try {
            return ((IJobScheduler) getService()).schedule(getClientUid(), job);
        } catch (Exception e) {
            AppLogger.e(e);
            // On failure the caller gets 0, not a result from the service.
            return 0;
        }
    }

    public JobInfo getPendingJob(int id) {
        try {
            return ((IJobScheduler) getService()).getPendingJob(getClientUid(), id);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public int enqueue(JobInfo job, JobWorkItem work) {
        try {
            return ((IJobScheduler) getService()).enqueue(getClientUid(), job, work);
        } catch (Exception e) {
            AppLogger.e(e);
            return 0;
        }
    }

    public void cancel(int jobId) {
        try {
            ((IJobScheduler) getService()).cancel(getClientUid(), jobId);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void cancelAll() {
        try {
            ((IJobScheduler) getService()).cancelAll(getClientUid());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }
}
