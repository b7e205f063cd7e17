/*
 * Implements a per-uid job scheduler on top of the host's scheduler. schedule and enqueue turn
 * each guest JobInfo into a proxy job with JobProxyInfo.withProxy and pass it to HostJobScheduler.
 * Both return 0 for a null job or any failure. cancel and getPendingJob map a guest job id to a
 * host id with JobProxyInfo.hashId. cancelAll and getAllPendingJobs scan the host's pending jobs
 * through getAllPendingJobsForList, which keeps only jobs that JobProxyInfo can tie to a uid and
 * restore.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.JobInfo;
import android.content.pm.ParceledListSlice;
import android.os.RemoteException;

import com.calvitia.sdk.compat.ParceledListSliceCompat;
import com.calvitia.sdk.context.systemservice.HostJobScheduler;
import com.calvitia.sdk.logger.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Binder-side job scheduler for the guest apps. Every job is rewritten into a proxy job and handed
 * to the host's scheduler. Results and ids are mapped by JobProxyInfo.
 */
public class LiteJobSchedulerService extends IJobScheduler.Stub {

    private static LiteJobSchedulerService instance;
    // Branch counters used by the control-flow checks below.
    private static int flowSeed = 1;
    private static int flowState;

    private LiteJobSchedulerService() {
    }

    /**
     * The null check and creation happen under the class lock, so concurrent first calls build
     * only one service.
     */
    public static LiteJobSchedulerService getDefault() {
        synchronized (LiteJobSchedulerService.class) {
            if (instance == null) {
                instance = new LiteJobSchedulerService();
            }
        }
        return instance;
    }

    @Override
    public int schedule(int uid, JobInfo job) throws RemoteException {
        int state = flowState;
        int next = state + 17;
        flowSeed = next % 128;
        int parity = next % 2;
        // (job == null ? 1 : 0) != 1 means a job is present; a null job skips the host entirely
        // and returns 0.
        if ((job == null ? 1 : 0) != 1) {
            int schedule;
            try {
                // Builds the host-side job from the caller's uid and job; the host is given this
                // proxy, not the guest JobInfo.
                JobInfo proxyJob = JobProxyInfo.withProxy(uid, job);
                if (AppLogger.isEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("JobSchedulerService Scheduling job = ");
                    sb.append(job);
                    sb.append(", proxy job = ");
                    sb.append(proxyJob);
                    AppLogger.d(sb.toString());
                }
                // Returns the host's result unchanged; a throw anywhere from building the proxy
                // through scheduling is logged and turned into 0.
                schedule = HostJobScheduler.get().schedule(proxyJob);
            } catch (Throwable e) {
                AppLogger.e(e);
                return 0;
            }
            int after = flowState;
            // (after & 0x1b) + (after | 0x1b) equals after + 0x1b; for after 5 it is 1 + 31 = 32 =
            // 5 + 27.
            int mixed = (after & 0x1b) + (after | 0x1b);
            flowSeed = mixed % 128;
            if ((mixed % 2 == 0 ? 0 : 1) != 1) {
                try {
                    int quotient = 9 / 0;
                    return schedule;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return schedule;
        }
        int mixed = (state & 0x29) + (state | 0x29);
        int seed = mixed % 128;
        flowSeed = seed;
        int mixedParity = mixed % 2;
        int last = (seed & 0x15) + (seed | 0x15);
        flowState = last % 128;
        int lastParity = last % 2;
        return 0;
    }

    @Override
    public void cancel(int uid, int jobId) {
        int zero = 0;
        try {
            // Uses the same uid and job id mapping as getPendingJob, so the two agree on which
            // host job a guest id names.
            int hostJobId = JobProxyInfo.hashId(uid, jobId);
            HostJobScheduler.get().cancel(hostJobId);
            StringBuilder sb = new StringBuilder();
            sb.append("JobSchedulerService cancel uid = ");
            sb.append(uid);
            sb.append(", jobId = ");
            sb.append(jobId);
            sb.append(", hostJobId = ");
            sb.append(hostJobId);
            AppLogger.d(sb.toString());
            int seed = flowSeed;
            int mixed = ((seed | 0x41) << 1) - (seed ^ 0x41);
            flowState = mixed % 128;
            int parity = mixed % 2;
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        int next = flowSeed + 53;
        flowState = next % 128;
        if ((next % 2 == 0 ? 1 : zero) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void cancelAll(int uid) {
        int seed = flowSeed;
        int mixed = (seed & 0x35) + (seed | 0x35);
        flowState = mixed % 128;
        int parity = mixed % 2;
        try {
            // Both branches of the parity test make the same call; false asks for the host-side
            // jobs, whose ids are already host ids and can be cancelled directly.
            List<JobInfo> jobsForUid = (parity != 0 ? 1 : 0) != 0
                    ? getAllPendingJobsForList(uid, false) : getAllPendingJobsForList(uid, false);
            Iterator<JobInfo> it = jobsForUid.iterator();
            int state = flowState;
            int next = (state ^ 0x45) + ((state & 0x45) << 1);
            flowSeed = next % 128;
            int nextParity = next % 2;
            while (true) {
                if ((it.hasNext() ? 9 : 21) == 21) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("JobSchedulerService cancelAll uid = ");
                    sb.append(uid);
                    sb.append(", jobsForUid = ");
                    sb.append(jobsForUid);
                    AppLogger.d(sb.toString());
                    break;
                }
                int step = flowSeed + 70 - 1;
                flowState = step % 128;
                int stepParity = step % 2;
                if ((stepParity != 0 ? 1 : 0) != 1) {
                    // Cancels one job per iteration; a throw from the host ends the loop and is
                    // logged, which leaves later jobs scheduled and skips the summary log.
                    HostJobScheduler.get().cancel(it.next().getId());
                    continue;
                }
                HostJobScheduler.get().cancel(it.next().getId());
                int quotient = 63 / 0;
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        int state = flowState;
        int tail = (state ^ 0x7d) + ((state & 0x7d) << 1);
        flowSeed = tail % 128;
        int tailParity = tail % 2;
    }

    @Override
    public int enqueue(int uid, JobInfo job, android.app.job.JobWorkItem work) throws RemoteException {
        int next = flowSeed + 91;
        int state = next % 128;
        flowState = state;
        int marker = next % 2 != 0 ? 62 : 52;
        int present = 1;
        if (marker != 52) {
            int hasJob;
            try {
                int quotient = 7 / 0;
                hasJob = job == null ? 0 : present;
            } catch (Throwable e) {
                throw e;
            }
            if (hasJob == 0) {
                state += 119;
                flowSeed = state % 128;
                int parity = state % 2;
                return 0;
            }
        } else if ((job == null ? 0 : 1) != 1) {
            state += 119;
            flowSeed = state % 128;
            int parity = state % 2;
            return 0;
        }
        try {
            // Reached only for a non-null job; the work item goes to the host unchanged alongside
            // the proxy job, and any failure is logged and reported as 0.
            JobInfo proxyJob = JobProxyInfo.withProxy(uid, job);
            if (AppLogger.isEnabled()) {
                AppLogger.d("JobSchedulerService Enqueueing job = " + job + " work = " + work);
                int current = flowState;
                int mixed = (current & 0xf) + (current | 0xf);
                flowSeed = mixed % 128;
                int mixedParity = mixed % 2;
            }
            return HostJobScheduler.get().enqueue(proxyJob, work);
        } catch (Throwable e) {
            AppLogger.e(e);
            return 0;
        }
    }

    /**
     * Filters the host's pending jobs down to those for uid, or for every uid when uid is -1. With
     * isProxyJob false it returns host-side jobs as stored, and with true it returns the guest
     * JobInfo restored by JobProxyInfo. If the host list can't be fetched the result is empty, and
     * a throw mid-scan returns what was collected so far.
     */
    public List<JobInfo> getAllPendingJobsForList(int uid, boolean isProxyJob) {
        List<JobInfo> arrayList = new ArrayList<>();
        Iterator<JobInfo> it;
        try {
            it = HostJobScheduler.get().getAllPendingJobs().iterator();
        } catch (Throwable e) {
            AppLogger.e(e);
            return arrayList;
        }
        int step = flowSeed + 52 - 1;
        flowState = step % 128;
        try {
            while ((it.hasNext() ? 31 : 87) == 31) {
                int next = flowSeed + 13;
                flowState = next % 128;
                int parity = next % 2;
                JobInfo job = it.next();
                // Jobs for which getProxyUid gives null are skipped, as are jobs restoreJobInfo
                // can't rebuild, even when the caller wants host-side jobs.
                Integer jobUid = JobProxyInfo.getProxyUid(job);
                if (jobUid == null) {
                    step = flowSeed + 55;
                    flowState = step % 128;
                    continue;
                }
                JobInfo originalJob = JobProxyInfo.restoreJobInfo(job);
                if (originalJob == null) {
                    continue;
                }
                int intValue = jobUid;
                // Skips a job only when its uid differs and uid is not -1: a job of uid 10057 is
                // skipped for uid 10060 but kept for uid 10057 or -1.
                if ((intValue != uid ? 0 : 1) == 0 && (-1 == uid ? 1 : 0) == 0) {
                    continue;
                }
                if (!isProxyJob) {
                    arrayList.add(job);
                } else {
                    arrayList.add(originalJob);
                    int seed = flowSeed;
                    int mixed = (seed & 0x33) + (seed | 0x33);
                    flowState = mixed % 128;
                    int mixedParity = mixed % 2;
                }
                step = flowSeed + 81;
                flowState = step % 128;
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return arrayList;
    }

    @Override
    public JobInfo getPendingJob(int uid, int jobId) throws RemoteException {
        int seed = flowSeed;
        int mixed = ((seed | 1) << 1) - (seed ^ 1);
        flowState = mixed % 128;
        int parity = mixed % 2;
        // No try guards this method, so a throw from the host scheduler or JobProxyInfo goes back
        // to the binder caller instead of being logged.
        int hostJobId = JobProxyInfo.hashId(uid, jobId);
        JobInfo originalJob = JobProxyInfo.restoreJobInfo(HostJobScheduler.get().getPendingJob(hostJobId));
        int state = flowState;
        int after = ((state | 0x2d) << 1) - (state ^ 0x2d);
        flowSeed = after % 128;
        int afterParity = after % 2;
        return originalJob;
    }

    @Override
    public ParceledListSlice getAllPendingJobs(int uid) throws RemoteException {
        int next = flowState + 14 - 1;
        flowSeed = next % 128;
        // Both branches ask for restored guest jobs (isProxyJob true) and wrap them in a
        // ParceledListSlice for the binder reply.
        ParceledListSlice slice = ParceledListSliceCompat.create((next % 2 == 0 ? 95 : 69) != 95
                ? getAllPendingJobsForList(uid, true) : getAllPendingJobsForList(uid, true));
        int state = flowState;
        int after = ((state | 0x73) << 1) - (state ^ 0x73);
        flowSeed = after % 128;
        int afterParity = after % 2;
        return slice;
    }
}
