/*
 * Abstract Service that passes job-lifecycle calls on to subclasses. On first bind, onBind builds
 * one CustomJobServiceEngine whose overridden callbacks forward to the abstract handle* methods,
 * then returns that engine's binder. The public final helpers for network byte reports,
 * jobFinished and setNotification all delegate to the same engine, so they need onBind to have run
 * first; until then the engine field is null. getJobCallback is static and does not use the
 * engine: it reads the callback binder out of JobParameters through reflection.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.IBinder;

import com.calvitia.sdk.reflect.android.app.job.Ref_JobParameters;

public abstract class CustomJobService extends Service {
    private static final String TAG = "JobService";
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    /**
     * Created once in onBind and reused on later binds; every delegating helper shares it.
     */
    private CustomJobServiceEngine engine;

    public static final String BIND_PERMISSION =
            "android.permission.BIND_JOB_SERVICE";

    public final void updateTransferredNetworkBytes(JobParameters params, long netDownloadedBytes,
                                        long netUploadedBytes) {
        engine.updateTransferredNetworkBytes(params, null, netDownloadedBytes, netUploadedBytes);
    }

    public final void updateTransferredWorkItemNetworkBytes(JobParameters params, android.app.job.JobWorkItem work,
                                        long netDownloadedBytes, long netUploadedBytes) {
        engine.updateTransferredNetworkBytes(params, work, netDownloadedBytes, netUploadedBytes);
    }

    public final void updateEstimatedNetworkBytes(JobParameters params,
                                    long netDownloadedBytes, long netUploadedBytes) {
        // The cast selects the engine overload that takes the platform JobWorkItem; an untyped
        // null would be ambiguous with the overload that takes this package's JobWorkItem.
        engine.updateEstimatedNetworkBytes(params, (android.app.job.JobWorkItem) null, netDownloadedBytes, netUploadedBytes);
    }

    // Uses the JobWorkItem class of this package, not android.app.job.JobWorkItem
    public final void updateEstimatedWorkItemNetworkBytes(JobParameters params, JobWorkItem work,
                                      long netDownloadedBytes, long netUploadedBytes) {
        engine.updateEstimatedNetworkBytes(params, work, netDownloadedBytes, netUploadedBytes);
    }

    /**
     * Called through the engine when a job starts; the boolean returned here becomes the engine's
     * onStartJob result.
     */
    public abstract boolean handleStartJob(JobParameters params);

    public abstract boolean handleStopJob(JobParameters params);

    public abstract void handleNetworkChanged(JobParameters params);

    /**
     * The service answers through the job's callback (acknowledgeGetTransferredDownloadBytesMessage).
     */
    public abstract void handleTransferredDownloadBytes(JobParameters params, android.app.job.JobWorkItem work);

    public abstract void handleTransferredUploadBytes(JobParameters params, android.app.job.JobWorkItem work);

    /**
     * Reports completion to the engine, passing needsReschedule through unchanged.
     */
    public final void jobFinished(JobParameters params, boolean needsReschedule) {
        engine.jobFinished(params, needsReschedule);
    }

    public final void setNotification(JobParameters params, int notificationId,
                                        Notification notification,
                                        int notificationUpdateNotSpecified) {
        engine.setNotification(params, notificationId, notification, notificationUpdateNotSpecified);
    }

    /**
     * Reads the hidden callback binder field of params by reflection and wraps it as an
     * IJobCallback proxy, so a subclass can answer the system directly.
     */
    public final static IJobCallback getJobCallback(JobParameters params) {
        return IJobCallback.Stub.asInterface(Ref_JobParameters.callback.get(params));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The null check keeps one engine per service instance, so repeated binds return the same
        // binder.
        if (engine == null) {
            engine = new CustomJobServiceEngine(CustomJobService.this) {

                @Override
                public boolean onStartJob(JobParameters params) {
                    return handleStartJob(params);
                }

                @Override
                public boolean onStopJob(JobParameters params) {
                    return handleStopJob(params);
                }

                @Override
                public void onNetworkChanged(JobParameters params) {
                    handleNetworkChanged(params);
                }

                @Override
                public void onTransferredDownloadBytes(JobParameters params, android.app.job.JobWorkItem work) {
                    handleTransferredDownloadBytes(params, work);
                }

                @Override
                public void onTransferredUploadBytes(JobParameters params, android.app.job.JobWorkItem work) {
                    handleTransferredUploadBytes(params, work);
                }

            };
        }
        return engine.getBinder();
    }
}
