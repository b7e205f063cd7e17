/*
 * Exposes a bound service whose binder is an IJobService stub that the system calls to drive jobs.
 * startJob and stopJob pass the parameters, with this service as the context, to
 * JobWorkServiceProxyStub, and onNetworkChanged only logs. The two transferred-bytes queries post
 * a task to the host main handler. That task looks up the job's IJobCallback through
 * CustomJobService and acknowledges with a byte count of zero. The outer class and the stub each
 * keep their own static branch counters, advanced on each call and reduced modulo 128.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.JobWorkServiceProxyStub;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobWorkItem;

/**
 * <b>Deprecated</b>
 * {@link android.app.job.JobService}
 */
@Deprecated
public class JobServiceProxyStub extends Service {

    // Branch counters used by the control-flow checks below.
    private static int flowSeed = 1;
    private static int flowState;

    /**
     * Created once per service instance and returned from every onBind, so all clients bound to
     * one service share this stub.
     */
    private final android.app.job.IJobService jobService = new android.app.job.IJobService.Stub() {

        // These shadow the outer fields of the same names, so every stub method and both static
        // ack helpers read and write these counters, not the outer ones.
        private static int flowSeed = 1;
        private static int flowState;

        @Override
        public void startJob(JobParameters params) {
            // Both branches make the same forward call; the counter test only decides which one
            // runs.
            int seed = flowSeed;
            // (seed ^ 0x29) + ((seed & 0x29) << 1) equals seed + 0x29: the XOR holds the sum bits
            // and the shifted AND holds the carries, so from the starting seed 1 it gives 40 + 2 =
            // 42.
            int mixed = (seed ^ 0x29) + ((seed & 0x29) << 1);
            flowState = mixed % 128;
            if ((mixed % 2 != 0 ? 1 : 0) != 1) {
                JobWorkServiceProxyStub.startJob(JobServiceProxyStub.this, params);
                int next = flowState + 18 - 1;
                flowSeed = next % 128;
                int parity = next % 2;
                return;
            }
            JobWorkServiceProxyStub.startJob(JobServiceProxyStub.this, params);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public void stopJob(JobParameters params) {
            int next = flowSeed + 11;
            flowState = next % 128;
            int parity = next % 2;
            // The stop request is forwarded on every call, before the counter check decides how
            // the method exits.
            JobWorkServiceProxyStub.stopJob(JobServiceProxyStub.this, params);
            int seed = flowSeed;
            // (seed & 0x47) + (seed | 0x47) is another form of seed + 0x47, since bits set in both
            // are counted once by each term; with seed 1 this is 1 + 71 = 72.
            int mixed = (seed & 0x47) + (seed | 0x47);
            flowState = mixed % 128;
            if ((mixed % 2 != 0 ? 73 : 5) == 5) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public void onNetworkChanged(JobParameters params) throws RemoteException {
            int state = flowState;
            int mixed = (state & 0x7b) + (state | 0x7b);
            flowSeed = mixed % 128;
            if ((mixed % 2 == 0 ? 30 : 69) != 30) {
                // Both branches log the same debug line, and nothing reaches the guest job on a
                // network change.
                AppLogger.d("onNetworkChanged() not implemented. Must override in a subclass.");
            } else {
                AppLogger.d("onNetworkChanged() not implemented. Must override in a subclass.");
            }
            int next = flowState + 35;
            flowSeed = next % 128;
            if ((next % 2 == 0 ? 41 : 95) == 95) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        // Runs on the main thread, and labeled blocks route its outcomes. A missing work item
        // breaks out of noWork and uses work id -1. A throw while resolving the callback, job id
        // or work id breaks out of failed straight to the warning log. A failed acknowledgment
        // falls through to the same log. Success breaks out of logged and skips it.
        private static void ackDownloadBytes(JobParameters params, android.app.job.JobWorkItem work) {
            int state = flowState;
            int mixed = (state & 0x33) + (state | 0x33);
            flowSeed = mixed % 128;
            int parity = mixed % 2;
            logged: {
                Throwable error;
                failed: {
                    IJobCallback jobCallback;
                    int jobId;
                    int workId;
                    resolved: {
                        noWork: {
                            try {
                                jobCallback = CustomJobService.getJobCallback(params);
                                jobId = params.getJobId();
                                if ((work == null ? 1 : 0) == 1) {
                                    break noWork;
                                }
                                // Reads the work id through the Ref_JobWorkItem reflective field
                                // rather than through a getter on the item.
                                workId = Ref_JobWorkItem.mWorkId.get(work);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            int next = flowSeed + 103;
                            flowState = next % 128;
                            int nextParity = next % 2;
                            break resolved;
                        }
                        int seed = flowSeed;
                        int mixedSeed = (seed & 0x53) + (seed | 0x53);
                        flowState = mixedSeed % 128;
                        if ((mixedSeed % 2 != 0 ? 29 : 67) == 29) {
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        workId = -1;
                    }
                    try {
                        // Reports zero transferred bytes, so the caller gets an answer to its
                        // query but no real count.
                        jobCallback.acknowledgeGetTransferredDownloadBytesMessage(jobId, workId, 0L);
                        break logged;
                    } catch (Throwable e) {
                        error = e;
                    }
                }
                AppLogger.w(error);
            }
            int tail = flowState + 53;
            flowSeed = tail % 128;
            if ((tail % 2 == 0 ? 0 : 1) != 1) {
                try {
                    int quotient = 62 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        @Override
        public void getTransferredDownloadBytes(JobParameters jobParameters,
                android.app.job.JobWorkItem jobWorkItem) throws RemoteException {
            int next = flowSeed + 122 - 1;
            flowState = next % 128;
            int parity = next % 2;
            // The binder call returns at once, and the callback lookup and acknowledgment run
            // later on the host main thread, in post order with other queued work.
            HostContext.getMainHandler().post(() -> ackDownloadBytes(jobParameters, jobWorkItem));
            int seed = flowSeed;
            int mixed = (seed ^ 0x55) + ((seed & 0x55) << 1);
            flowState = mixed % 128;
            int mixedParity = mixed % 2;
        }

        // Upload counterpart of ackDownloadBytes with one try block: any throw, from resolving the
        // callback through the acknowledgment, is logged as a warning and execution continues to
        // the counter update.
        private static void ackUploadBytes(JobParameters params, android.app.job.JobWorkItem item) {
            int next = flowSeed + 86 - 1;
            flowState = next % 128;
            int parity = next % 2;
            try {
                IJobCallback iJobCallback = CustomJobService.getJobCallback(params);
                int jobId = params.getJobId();
                int workId;
                // (item == null ? 80 : 29) != 29 is just item == null, which selects work id -1.
                if ((item == null ? 80 : 29) != 29) {
                    int state = flowState;
                    int mixed = (state ^ 0x3b) + ((state & 0x3b) << 1);
                    flowSeed = mixed % 128;
                    int mixedParity = mixed % 2;
                    workId = -1;
                } else {
                    workId = Ref_JobWorkItem.mWorkId.get(item);
                    int seed = flowSeed;
                    // ((seed | 0x3d) << 1) - (seed ^ 0x3d) also equals seed + 0x3d; seed 4 gives
                    // 2*61 - 57 = 65 = 4 + 61.
                    int mixed = ((seed | 0x3d) << 1) - (seed ^ 0x3d);
                    flowState = mixed % 128;
                    int mixedParity = mixed % 2;
                }
                iJobCallback.acknowledgeGetTransferredUploadBytesMessage(jobId, workId, 0L);
            } catch (Throwable th) {
                AppLogger.w(th);
            }
            int seed = flowSeed;
            int tail = (seed ^ 0x39) + ((seed & 0x39) << 1);
            flowState = tail % 128;
            if ((tail % 2 != 0 ? 0 : 1) == 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public void getTransferredUploadBytes(JobParameters params, android.app.job.JobWorkItem item)
                throws RemoteException {
            int next = flowSeed + 46 - 1;
            flowState = next % 128;
            if ((next % 2 != 0 ? 0 : 1) == 1) {
                // Posts the same acknowledgment on either branch, and the query returns before the
                // callback is answered.
                HostContext.getMainHandler().post(() -> ackUploadBytes(params, item));
                int seed = flowSeed;
                int mixed = ((seed | 0x39) << 1) - (seed ^ 0x39);
                flowState = mixed % 128;
                int parity = mixed % 2;
                return;
            }
            HostContext.getMainHandler().post(() -> ackUploadBytes(params, item));
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        int next = flowSeed + 31;
        flowState = next % 128;
        int parity = next % 2;
        // Returns the binder of this service's single stub, whatever the intent holds.
        IBinder asBinder = jobService.asBinder();
        int after = flowSeed + 59;
        flowState = after % 128;
        if ((after % 2 != 0 ? 1 : 0) != 1) {
            return asBinder;
        }
        try {
            int quotient = 18 / 0;
            return asBinder;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void onCreate() {
        int next = flowSeed + 109;
        flowState = next % 128;
        int marker = next % 2 != 0 ? 38 : 53;
        super.onCreate();
        if (marker != 38) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
