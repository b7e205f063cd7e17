/*
 * Connects one job running in the virtual environment to the host's job callback. bindJobService
 * binds the job's service, onServiceConnected stores its binder and starts the job unless it was
 * already stopped, and the IJobCallback methods pass the service's reports back to the host.
 * Several of those methods replace the service's job id with the record's host job id. A shared
 * unbound flag, guarded by this object's lock, makes the unbind and the listener's release notice
 * happen at most once, whichever of stopJob, jobFinished, callbackEmpty, releaseJob or an empty
 * dequeueWork reaches unbindOnce first. The stopped flag keeps a late connection or transfer query
 * from reaching a stopped job.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.Notification;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.compat.JobWorkItemCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;

public class JobServiceContext extends IJobCallback.Stub implements ServiceConnection {
    /**
     * Record whose host job id is sent to the host in place of the id the service passes in
     * jobFinished, the acknowledgements, completeWork and dequeueWork.
     */
    private final JobRecord hostInfo;
    /**
     * Told the host job id once, inside unbindOnce; may be null, which notifyHost checks.
     */
    private final JobReleaseListener hostBar;
    /**
     * Host-side callback that receives every report; setHostRunningCallback can replace it while
     * the job runs.
     */
    private IJobCallback callback;
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected; null means
     * no connected service, and each forwarding method checks it first.
     */
    private IJobService jobService;
    // Control-flow counters; for some parities the code below deliberately raises an exception.
    private static int parityCounter = 1;
    /**
     * Read and written only under the lock in unbindOnce; once true, further unbind and release
     * calls do nothing.
     */
    private boolean unbound = false;
    /**
     * Set once by stopJob; afterwards onConnected finishes the job empty instead of starting it,
     * and transfer and network queries are dropped.
     */
    private boolean stopped = false;
    /**
     * True after the service acknowledges a start, false after a stop acknowledgement, a finish or
     * an empty work queue.
     */
    private boolean started;
    private static int parityMirror;
    /**
     * Sent to the service by startJob and stopJob; setParams replaces it for later calls.
     */
    private JobParameters params;

    public JobServiceContext(JobParameters parameters, JobRecord activity, IJobCallback callback, JobReleaseListener bar) {
        this.params = parameters;
        this.hostInfo = activity;
        this.callback = callback;
        this.hostBar = bar;
    }

    /**
     * Reports the job finished without reschedule, then unbinds in finally whether or not the host
     * call threw; doStartJob calls it when the service rejects the start.
     */
    private void releaseJob() {
        int i = parityCounter + 81;
        parityMirror = i % 128;
        finished:
        {
            try {
                this.callback.jobFinished(this.hostInfo.getHostJobId(), false);
            } catch (Exception e) {
                AppLogger.w(e);
                break finished;
            } finally {
                unbindOnce();
            }
            int i3 = parityCounter;
            int i4 = ((i3 | 0x21) << 1) - (i3 ^ 0x21);
            parityMirror = i4 % 128;
        }
        int i3 = parityMirror;
        int i4 = ((i3 | 0xd) << 1) - (i3 ^ 0xd);
        parityCounter = i4 % 128;
        if (i4 % 2 != 0) {
            return;
        }
        int i5 = 91 / 0;
    }

    /**
     * Runs under the lock taken in onServiceConnected, so it cannot interleave with stopJob. It
     * starts the job only when it is not stopped and the binder produced a service. Otherwise
     * callbackEmpty acknowledges and finishes the job at once, so the host is not left waiting on
     * a job that will never run.
     */
    private void onConnected() {
        int i = parityCounter + 93;
        int i1 = i % 128;
        parityMirror = i1;
        if (!this.stopped) {
            int i3 = i1 + 88 - 1;
            parityCounter = i3 % 128;
            IJobService service = this.jobService;
            if (i3 % 2 == 0) {
                int i5 = 17 / 0;
            }
            if (service != null) {
                doStartJob();
                return;
            }
            int i4 = ((i1 | 0x13) << 1) - (i1 ^ 0x13);
            parityCounter = i4 % 128;
        }
        callbackEmpty();
        int i3 = parityMirror;
        int i4 = ((i3 | 0x29) << 1) - (i3 ^ 0x29);
        parityCounter = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 81 / 0;
        }
    }

    /**
     * Called only from unbindOnce, inside its lock, so the listener hears about each job at most
     * once.
     */
    private void notifyHost() {
        int i = parityCounter + 92;
        int i2 = i - 1;
        int i3 = i2 % 128;
        parityMirror = i3;
        JobReleaseListener bar = this.hostBar;
        if (bar != null) {
            i3 += 94;
            int i5 = i3 - 1;
            parityCounter = i5 % 128;
            bar.onJobReleased(this.hostInfo.getHostJobId());
        }
        int i5 = parityMirror;
        int i6 = (i5 ^ 0x5b) + ((i5 & 0x5b) << 1);
        parityCounter = i6 % 128;
        if (i6 % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * A failed start is logged and the job released at once. After a successful start, finishing
     * is left to the service's own jobFinished callback.
     */
    private void doStartJob() {
        int i = parityCounter;
        int i1 = ((i | 0x37) << 1) - (i ^ 0x37);
        parityMirror = i1 % 128;
        try {
            this.jobService.startJob(this.params);
        } catch (Exception e) {
            AppLogger.e(e);
            releaseJob();
        }
        int i2 = parityMirror;
        int i3 = (i2 ^ 0x57) + ((i2 & 0x57) << 1);
        parityCounter = i3 % 128;
    }

    /**
     * The flag is set only after unbind and notify return, so if unbindService throws the flag
     * stays false and a later call tries again. The lock is reentrant, so callers already holding
     * it, such as stopJob, can call this.
     */
    private void unbindOnce() {
        synchronized (this) {
            if (!this.unbound) {
                VirtualActivityManagerService.getDefault().unbindService(HostContext.getContext(), this);
                notifyHost();
                this.unbound = true;
            }
        }
    }

    /**
     * Binds through the virtual activity manager with an explicit intent for the record's package
     * and class. Any throwable while building or binding is logged and reported as false. A true
     * result only means binding was requested; the job starts later in onServiceConnected.
     */
    public boolean bindJobService() {
        boolean bindService;
        try {
            Intent intent = new Intent();
            ComponentName component = this.hostInfo.getComponent();
            intent.setComponent(new ComponentName(component.getPackageName(), component.getClassName()));
            bindService = VirtualActivityManagerService.getDefault().bindService(HostContext.getContext(), intent, this, 5);
        } catch (Throwable th) {
            AppLogger.e(th);
            return false;
        }
        int i = parityMirror + 109;
        parityCounter = i % 128;
        if (i % 2 == 0) {
            int i1 = 6 / 0;
        }
        return bindService;
    }

    /**
     * Tells the host the job started with nothing ongoing and then finished without reschedule,
     * both under the host job id. If the acknowledgement throws, jobFinished is skipped. Either
     * way finally unbinds.
     */
    public void callbackEmpty() {
        int i = parityCounter;
        int i1 = (i & 0x45) + (i | 0x45);
        parityMirror = i1 % 128;
        try {
            this.callback.acknowledgeStartMessage(this.hostInfo.getHostJobId(), false);
            this.callback.jobFinished(this.hostInfo.getHostJobId(), false);
        } catch (Exception e) {
            AppLogger.w(e);
            return;
        } finally {
            unbindOnce();
        }
        int i3 = parityCounter;
        int i4 = (i3 ^ 0x31) + ((i3 & 0x31) << 1);
        parityMirror = i4 % 128;
    }

    /**
     * Passes the query on only while not stopped and connected; otherwise it is dropped. The byte
     * count is not returned here; the service reports it through
     * acknowledgeGetTransferredDownloadBytesMessage.
     */
    public void getTransferredDownloadBytes(JobParameters parameters, JobWorkItem workItem) {
        int i = parityCounter;
        int i1 = (i & 0x51) + (i | 0x51);
        parityMirror = i1 % 128;
        if (!this.stopped) {
            int i5 = i + 5;
            parityMirror = i5 % 128;
            IJobService iJobService = this.jobService;
            if (iJobService != null) {
                try {
                    iJobService.getTransferredDownloadBytes(parameters, workItem);
                } catch (Throwable th) {
                    AppLogger.w(th);
                    return;
                }
                int i7 = parityMirror;
                int i8 = ((i7 | 0x31) << 1) - (i7 ^ 0x31);
                parityCounter = i8 % 128;
                return;
            }
            int i7 = (i & 0x25) + (i | 0x25);
            parityMirror = i7 % 128;
        }
        int i3 = parityMirror;
        int i6 = ((i3 | 0x11) << 1) - (i3 ^ 0x11);
        parityCounter = i6 % 128;
        if (i6 % 2 != 0) {
            return;
        }
        int i7 = 5 / 0;
    }

    /**
     * Same gating as the download query: dropped when stopped or not connected, and service
     * failures are only logged. The answer arrives through
     * acknowledgeGetTransferredUploadBytesMessage.
     */
    public void getTransferredUploadBytes(JobParameters parameters, JobWorkItem workItem) {
        int i = parityCounter + 105;
        parityMirror = i % 128;
        if (i % 2 == 0) {
            if (!this.stopped) {
                IJobService iJobService = this.jobService;
                if (iJobService != null) {
                    try {
                        iJobService.getTransferredUploadBytes(parameters, workItem);
                        int i3 = parityMirror + 102 - 1;
                        parityCounter = i3 % 128;
                    } catch (Throwable th) {
                        AppLogger.w(th);
                    }
                    int i3 = parityMirror;
                    int i4 = (i3 ^ 0x63) + ((i3 & 0x63) << 1);
                    parityCounter = i4 % 128;
                    if (i4 % 2 != 0) {
                        return;
                    }
                    throw null;
                }
            }
            return;
        }
        throw null;
    }

    /**
     * Passes the network change to the service when it is connected and not stopped; a throw from
     * the service is logged, not rethrown.
     */
    public void onNetworkChanged(JobParameters parameters) {
        int i = parityMirror;
        int i1 = (i ^ 0x17) + ((i & 0x17) << 1);
        int i2 = i1 % 128;
        parityCounter = i2;
        if (i1 % 2 != 0) {
            if (!this.stopped) {
                IJobService iJobService = this.jobService;
                if (iJobService == null) {
                    i2 += 102;
                    int i3 = i2 - 1;
                    parityMirror = i3 % 128;
                } else {
                    try {
                        iJobService.onNetworkChanged(parameters);
                    } catch (Throwable th) {
                        AppLogger.w(th);
                    }
                }
            }
            return;
        }
        throw null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (this) {
            // The binder is stored before onConnected runs, and both happen under the lock that
            // stopJob also takes.
            this.jobService = IJobService.Stub.asInterface(binder);
            onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        int i = parityMirror;
        int i1 = (i & 0x4b) + (i | 0x4b);
        parityCounter = i1 % 128;
        try {
            HostContext.getContext().unbindService(this);
            if (i1 % 2 == 0) {
                int i3 = 52 / 0;
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        this.jobService = null;
        int i3 = parityCounter;
        int i4 = (i3 ^ 0x35) + ((i3 & 0x35) << 1);
        parityMirror = i4 % 128;
        if (i4 % 2 != 0) {
            int i5 = 51 / 0;
        }
    }

    @Override
    public void jobFinished(int jobParamsId, boolean reschedule) throws RemoteException {
        // Cleared before forwarding so the state reads finished even if the host call throws.
        this.started = false;
        // If this callback throws, the exception propagates after unbindOnce in finally has run.
        try {
            this.callback.jobFinished(this.hostInfo.getHostJobId(), reschedule);
        } finally {
            unbindOnce();
        }
        // Reached only when the host call did not throw, so a failing finish is not logged here.
        AppLogger.d("JobServiceContext.jobFinished -> jobId = " + jobParamsId + ", hostJobId = " + this.hostInfo.getHostJobId()
                + ", reschedule = " + reschedule + ", " + this.hostInfo.getComponent());
        int i1 = parityMirror + 112 - 1;
        parityCounter = i1 % 128;
    }

    @Override
    public void setNotification(int jobParamsId, int notificationId, Notification notification, int endPolicy) throws RemoteException {
        int i = parityMirror;
        int i1 = (i & 0x79) + (i | 0x79);
        parityCounter = i1 % 128;
        // Unlike the start and finish paths, the service's own jobParamsId goes to the host
        // unchanged.
        this.callback.setNotification(jobParamsId, notificationId, notification, endPolicy);
        if (i1 % 2 != 0) {
            return;
        }
        throw null;
    }

    @Override
    public void acknowledgeStartMessage(int jobParamsId, boolean ongoing) throws RemoteException {
        int i = parityMirror;
        int i1 = (i & 0x3f) + (i | 0x3f);
        parityCounter = i1 % 128;
        // Set before forwarding; the host is told under the host job id, not the service's id.
        this.started = true;
        this.callback.acknowledgeStartMessage(this.hostInfo.getHostJobId(), ongoing);
    }

    @Override
    public void acknowledgeStopMessage(int jobParamsId, boolean ongoing) throws RemoteException {
        int i = parityCounter;
        int i1 = (i ^ 0x2f) + ((i & 0x2f) << 1);
        parityMirror = i1 % 128;
        this.started = false;
        this.callback.acknowledgeStopMessage(this.hostInfo.getHostJobId(), ongoing);
    }

    @Override
    public void updateTransferredNetworkBytes(int jobParamsId, JobWorkItem item, long downloadBytes, long uploadBytes) throws RemoteException {
        int i = parityCounter;
        int i1 = (i & 0x2d) + (i | 0x2d);
        parityMirror = i1 % 128;
        // The id, work item and byte counts pass through unchanged.
        this.callback.updateTransferredNetworkBytes(jobParamsId, item, downloadBytes, uploadBytes);
        int i2 = parityMirror + 29;
        parityCounter = i2 % 128;
    }

    @Override
    public void acknowledgeGetTransferredDownloadBytesMessage(int jobParamsId, int workId, long transferredBytes) throws RemoteException {
        int i2 = parityMirror + 7;
        parityCounter = i2 % 128;
        this.callback.acknowledgeGetTransferredDownloadBytesMessage(jobParamsId, workId, transferredBytes);
        int i4 = parityCounter;
        int i5 = (i4 ^ 0x39) + ((i4 & 0x39) << 1);
        parityMirror = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 18 / 0;
        }
    }

    @Override
    public void updateEstimatedNetworkBytes(int jobParamsId, JobWorkItem item, long downloadBytes, long uploadBytes) throws RemoteException {
        int i = parityMirror;
        int i1 = (i & 0x13) + (i | 0x13);
        parityCounter = i1 % 128;
        this.callback.updateEstimatedNetworkBytes(jobParamsId, item, downloadBytes, uploadBytes);
        if (i1 % 2 != 0) {
            int i2 = parityMirror + 114 - 1;
            parityCounter = i2 % 128;
            if (i2 % 2 != 0) {
                return;
            }
            throw null;
        }
        throw null;
    }

    @Override
    public void acknowledgeGetTransferredUploadBytesMessage(int jobParamsId, int workId, long transferredBytes) throws RemoteException {
        int i = parityMirror;
        int i1 = ((i | 0x39) << 1) - (i ^ 0x39);
        parityCounter = i1 % 128;
        this.callback.acknowledgeGetTransferredUploadBytesMessage(jobParamsId, workId, transferredBytes);
        if (i1 % 2 == 0) {
            int i4 = 81 / 0;
        }
        int i2 = parityMirror + 102 - 1;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        throw null;
    }

    public void setParams(JobParameters parameters) {
        int i = parityCounter;
        int i1 = ((i | 0x27) << 1) - (i ^ 0x27);
        int i2 = i1 % 128;
        parityMirror = i2;
        // Affects only later startJob or stopJob calls; a start already sent keeps its old
        // parameters.
        this.params = parameters;
        int i4 = ((i2 | 0x4b) << 1) - (i2 ^ 0x4b);
        parityCounter = i4 % 128;
    }

    /**
     * Starts the job again with the current params when a service is connected. With no service,
     * nothing is sent; the start then happens in onConnected after the connection arrives.
     */
    public void startJob() {
        int i = parityCounter;
        int i1 = (i & 0x25) + (i | 0x25);
        parityMirror = i1 % 128;
        IJobService service = this.jobService;
        if (i1 % 2 != 0) {
            int i4 = 94 / 0;
        }
        if (service == null) {
            int i4 = ((i | 0x25) << 1) - (i ^ 0x25);
            parityMirror = i4 % 128;
            if (i4 % 2 == 0) {
                return;
            }
            throw null;
        }
        doStartJob();
        int i4 = parityMirror + 82 - 1;
        parityCounter = i4 % 128;
    }

    public void setHostRunningCallback(IJobCallback callback) {
        int i = parityMirror;
        int i1 = i + 116 - 1;
        parityCounter = i1 % 128;
        // Later reports go to the new callback; reports already forwarded stay with the old one.
        this.callback = callback;
        int i3 = i + 32 - 1;
        parityCounter = i3 % 128;
        if (i3 % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Checking and setting stopped under the lock makes a second call return at once and orders it
     * against onServiceConnected. If the service's stopJob throws, the error is logged and the
     * unbind below still runs.
     */
    public void stopJob() {
        try {
            synchronized (this) {
                if (this.stopped) {
                    return;
                }
                this.stopped = true;
                IJobService service = this.jobService;
                // When no service has connected yet, the pending binding is released and the host
                // notified here. The returns inside the try skip the unbindOnce at the end.
                if (service == null) {
                    unbindOnce();
                    return;
                }
                // The unbind below follows at once, so when the service later calls jobFinished,
                // its unbindOnce does nothing; the finish still reaches the host.
                service.stopJob(this.params);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        unbindOnce();
    }

    @Override
    public boolean completeWork(int jobParamsId, int workId) throws RemoteException {
        int i = parityCounter;
        int i1 = (i ^ 0x49) + ((i & 0x49) << 1);
        parityMirror = i1 % 128;
        this.callback.completeWork(this.hostInfo.getHostJobId(), workId);
        int i2 = parityCounter;
        int i3 = (i2 & 0x2b) + (i2 | 0x2b);
        parityMirror = i3 % 128;
        return true;
    }

    @Override
    public JobWorkItem dequeueWork(int jobParamsId) throws RemoteException {
        int i = parityCounter;
        int i1 = (i ^ 0x21) + ((i & 0x21) << 1);
        parityMirror = i1 % 128;
        JobWorkItem dequeueWork;
        try {
            dequeueWork = this.callback.dequeueWork(this.hostInfo.getHostJobId());
        } catch (Exception e) {
            AppLogger.w(e);
            // stopJob sets stopped, asks the service to stop and unbinds, so this failure ends the
            // job rather than handing back a null item and carrying on.
            stopJob();
            return null;
        }
        if (i1 % 2 != 0) {
            int i5 = 34 / 0;
        }
        try {
            if (dequeueWork == null) {
                this.started = false;
                unbindOnce();
                return null;
            }
            int i4 = parityCounter + 6 - 1;
            parityMirror = i4 % 128;
            JobWorkItem converted = JobWorkItemCompat.convert(dequeueWork);
            if (i4 % 2 != 0) {
                int i6 = 64 / 0;
            }
            return converted;
        } catch (Exception e) {
            AppLogger.w(e);
            stopJob();
            return null;
        }
    }
}
