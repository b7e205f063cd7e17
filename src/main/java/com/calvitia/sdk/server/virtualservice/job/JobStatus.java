package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.JobParameters;
import android.content.ComponentName;

/**
 * A virtual app's job as the host scheduler hands it to ProxyJobService: the proxy keys that
 * JobProxyInfo put in the job's extras. Once removed, the same params find no job.
 */
public class JobStatus implements JobRecord {
    private final JobProxyInfo info;

    private JobStatus(JobProxyInfo info) {
        this.info = info;
    }

    public static JobStatus findJob(JobParameters params) {
        JobProxyInfo info = JobProxyInfo.fromParams(params);
        return info == null ? null : new JobStatus(info);
    }

    public static void removeJob(JobParameters params) {
        JobProxyInfo.clearExtras(params);
    }

    public int getJobId() {
        return info.getJobId();
    }

    public int getUid() {
        return info.getUid();
    }

    @Override
    public int getHostJobId() {
        return info.getHostId();
    }

    @Override
    public ComponentName getComponent() {
        return info.getComponent();
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
