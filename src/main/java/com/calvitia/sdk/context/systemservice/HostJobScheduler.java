package com.calvitia.sdk.context.systemservice;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

import java.util.Collections;
import java.util.List;

/**
 * The host's job scheduler, through which the virtual jobs run as proxy jobs of the host.
 * Failures are logged and give RESULT_FAILURE, null or an empty list.
 */
public class HostJobScheduler {
    private static HostJobScheduler instance;

    public static HostJobScheduler get() {
        if (instance == null) {
            instance = new HostJobScheduler();
        }
        return instance;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) HostContext.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public int schedule(JobInfo job) {
        try {
            return scheduler().schedule(job);
        } catch (Throwable e) {
            AppLogger.e(e);
            return JobScheduler.RESULT_FAILURE;
        }
    }

    public int enqueue(JobInfo job, JobWorkItem work) {
        try {
            return scheduler().enqueue(job, work);
        } catch (Throwable e) {
            AppLogger.e(e);
            return JobScheduler.RESULT_FAILURE;
        }
    }

    public void cancel(int jobId) {
        try {
            scheduler().cancel(jobId);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    public List<JobInfo> getAllPendingJobs() {
        try {
            return scheduler().getAllPendingJobs();
        } catch (Throwable e) {
            AppLogger.e(e);
            return Collections.emptyList();
        }
    }

    public JobInfo getPendingJob(int jobId) {
        try {
            return scheduler().getPendingJob(jobId);
        } catch (Throwable e) {
            AppLogger.e(e);
            return null;
        }
    }
}
