/*
 * Runs as an Android bound service that gives the job scheduler an IJobService binder and routes
 * its calls. Start and stop requests go to JobWorkServiceProxyStub with this service as the
 * context. Queries about transferred bytes are answered later on the host's main thread, by
 * acknowledging zero bytes through the job's callback from CustomJobService. Network changes are
 * only logged. Each binder method and lifecycle method also updates static counters that are
 * shared across instances, and their parity picks a branch.
 */
package com.calvitia.sdk.proxy;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobWorkItem;
import com.calvitia.sdk.server.virtualservice.job.CustomJobService;

public class JobServiceProxyStub extends Service {
    /**
     * One stub per service instance; onBind hands out its binder, so every client bound to this
     * instance talks to the same object.
     */
    private final IJobService jobServiceBinder = new IJobService.Stub() {
        // Counters that drive the stub's branch checks.
        private static int stubTickCounter;
        private static int stubOpCounter = 1;

        @Override
        public void startJob(JobParameters jobParameters) {
            // With the starting value 1, 1 + 117 = 118, so stubTickCounter becomes 118 and the
            // even remainder selects the first branch; both branches forward the same call.
            int i2 = stubOpCounter + 117;
            stubTickCounter = i2 % 128;
            boolean z = i2 % 2 != 0;
            if (!z) {
                JobWorkServiceProxyStub.startJob(JobServiceProxyStub.this, jobParameters);
            } else {
                JobWorkServiceProxyStub.startJob(JobServiceProxyStub.this, jobParameters);
                int i3 = 19 / 0;
            }
        }

        // Stopping is delegated just like starting, with the outer service passed so the handler
        // can act on this service's behalf.
        @Override
        public void stopJob(JobParameters jobParameters) {
            int i2 = stubOpCounter + 29;
            stubTickCounter = i2 % 128;
            int i3 = i2 % 2;
            boolean z = i3 != 0;
            if (!z) {
                JobWorkServiceProxyStub.stopJob(JobServiceProxyStub.this, jobParameters);
                return;
            }
            JobWorkServiceProxyStub.stopJob(JobServiceProxyStub.this, jobParameters);
            int i4 = 4 / 0;
        }

        // Only logs at debug level; the scheduler's callback is not notified for this event.
        @Override
        public void onNetworkChanged(JobParameters jobParameters) throws RemoteException {
            int i2 = stubOpCounter + 5;
            stubTickCounter = i2 % 128;
            int i3 = i2 % 2;
            AppLogger.d("onNetworkChanged() not implemented. Must override in a subclass.");
            int i4 = stubTickCounter + 113;
            stubOpCounter = i4 % 128;
            int i5 = i4 % 2;
        }

        // Posting to the main handler lets the binder thread return at once; the acknowledgement
        // runs later, so its failures never reach the remote caller.
        @Override
        public void getTransferredDownloadBytes(JobParameters jobParameters, JobWorkItem jobWorkItem) throws RemoteException {
            int i2 = stubTickCounter + 79;
            stubOpCounter = i2 % 128;
            int i3 = i2 % 2;
            HostContext.getMainHandler().post(() -> acknowledgeDownloadBytes(jobParameters, jobWorkItem));
            int i4 = stubTickCounter + 43;
            stubOpCounter = i4 % 128;
            if (i4 % 2 == 0) {
                int i5 = 77 / 0;
            }
        }

        @Override
        public void getTransferredUploadBytes(JobParameters jobParameters, JobWorkItem jobWorkItem) throws RemoteException {
            int i2 = stubOpCounter + 119;
            stubTickCounter = i2 % 128;
            int i3 = i2 % 2;
            if (i3 != 1) {
                HostContext.getMainHandler().post(() -> acknowledgeUploadBytes(jobParameters, jobWorkItem));
                return;
            }
            HostContext.getMainHandler().post(() -> acknowledgeUploadBytes(jobParameters, jobWorkItem));
            throw null;
        }

        // Builds the reply by looking up the job's callback, reading the job id, and reading the
        // work id from the item's mWorkId field through reflection, or -1 when there is no item.
        // It reports 0 bytes. For job 42 with no item it sends (42, -1, 0). Any Throwable is
        // logged as a warning and swallowed, including the NullPointerException raised if the
        // callback lookup returns null.
        private static void acknowledgeDownloadBytes(JobParameters jobParameters, JobWorkItem jobWorkItem) {
            int workId;
            try {
                IJobCallback callback = CustomJobService.getJobCallback(jobParameters);
                int id = jobParameters.getJobId();
                if (jobWorkItem != null) {
                    workId = Ref_JobWorkItem.mWorkId.get(jobWorkItem);
                } else {
                    int i2 = stubOpCounter + 17;
                    stubTickCounter = i2 % 128;
                    int i3 = i2 % 2;
                    workId = -1;
                }
                callback.acknowledgeGetTransferredDownloadBytesMessage(id, workId, 0L);
                int i4 = stubOpCounter + 101;
                stubTickCounter = i4 % 128;
                int i5 = i4 % 2;
            } catch (Throwable th) {
                AppLogger.w(th);
            }
        }

        // Does the same work as the download variant, but uses two separate try blocks: a failed
        // lookup and a failed callback call are each logged and end the method early.
        private static void acknowledgeUploadBytes(JobParameters jobParameters, JobWorkItem jobWorkItem) {
            IJobCallback callback;
            int id;
            int workId;
            try {
                callback = CustomJobService.getJobCallback(jobParameters);
                id = jobParameters.getJobId();
                if (jobWorkItem != null) {
                    workId = Ref_JobWorkItem.mWorkId.get(jobWorkItem);
                } else {
                    workId = -1;
                }
            } catch (Throwable th) {
                AppLogger.w(th);
                return;
            }
            if (jobWorkItem == null) {
                int i2 = stubTickCounter + 119;
                stubOpCounter = i2 % 128;
                if (i2 % 2 == 0) {
                    throw null;
                }
            }
            try {
                callback.acknowledgeGetTransferredUploadBytesMessage(id, workId, 0L);
            } catch (Throwable th) {
                AppLogger.w(th);
                return;
            }
            int i6 = stubTickCounter + 15;
            stubOpCounter = i6 % 128;
            int i7 = i6 % 2;
        }

    };
    /**
     * Outer-class counters, written only by onBind and onCreate. Each new value is a small
     * positive sum taken modulo 128, so they stay within 0 to 127.
     */
    private static int opCounter = 1;
    private static int tickCounter;

    /**
     * The returned IBinder comes from the single jobServiceBinder field, whichever branch the
     * counter parity selects.
     */
    @Override
    public IBinder onBind(Intent intent) {
        IBinder asBinder;
        int i2 = opCounter;
        int i3 = i2 + 119;
        tickCounter = i3 % 128;
        if ((i3 % 2 != 0 ? 'A' : (char) 6) != 6) {
            asBinder = this.jobServiceBinder.asBinder();
            int i4 = 68 / 0;
        } else {
            asBinder = this.jobServiceBinder.asBinder();
        }
        int i5 = opCounter + 91;
        tickCounter = i5 % 128;
        int i6 = i5 % 2;
        return asBinder;
    }

    @Override
    public void onCreate() {
        int i2 = tickCounter + 1;
        opCounter = i2 % 128;
        boolean z = i2 % 2 != 0;
        // The base Service setup runs only after the counter update, because z is computed from
        // the earlier value of tickCounter.
        super.onCreate();
        if (z) {
            int i3 = tickCounter + 63;
            opCounter = i3 % 128;
            if ((i3 % 2 == 0 ? '.' : 'U') != 'U') {
                throw null;
            }
            return;
        }
        throw null;
    }
}
