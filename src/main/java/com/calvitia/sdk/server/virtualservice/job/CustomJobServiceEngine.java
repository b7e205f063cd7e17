package com.calvitia.sdk.server.virtualservice.job;

import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.calvitia.sdk.logger.AppLogger;

/**
 * The job service binder of CustomJobService, as the platform's JobServiceEngine: binder calls
 * are posted to the main thread, answered through the job's callback, and the service's calls
 * go back through the same callback.
 */
public abstract class CustomJobServiceEngine {
    private final Service service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IJobService.Stub binder = new IJobService.Stub() {
        @Override
        public void startJob(JobParameters params) {
            handler.post(() -> {
                boolean ongoing = onStartJob(params);
                try {
                    callback(params).acknowledgeStartMessage(params.getJobId(), ongoing);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            });
        }

        @Override
        public void stopJob(JobParameters params) {
            handler.post(() -> {
                boolean reschedule = onStopJob(params);
                try {
                    callback(params).acknowledgeStopMessage(params.getJobId(), reschedule);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            });
        }

        @Override
        public void onNetworkChanged(JobParameters params) {
            handler.post(() -> CustomJobServiceEngine.this.onNetworkChanged(params));
        }

        @Override
        public void getTransferredDownloadBytes(JobParameters params, android.app.job.JobWorkItem item) {
            onTransferredDownloadBytes(params, item);
        }

        @Override
        public void getTransferredUploadBytes(JobParameters params, android.app.job.JobWorkItem item) {
            onTransferredUploadBytes(params, item);
        }
    };

    public CustomJobServiceEngine(Service service) {
        this.service = service;
    }

    public final IBinder getBinder() {
        return binder.asBinder();
    }

    private static IJobCallback callback(JobParameters params) {
        return CustomJobService.getJobCallback(params);
    }

    public abstract boolean onStartJob(JobParameters params);

    public abstract boolean onStopJob(JobParameters params);

    public abstract void onNetworkChanged(JobParameters params);

    public abstract void onTransferredDownloadBytes(JobParameters params, android.app.job.JobWorkItem work);

    public abstract void onTransferredUploadBytes(JobParameters params, android.app.job.JobWorkItem work);

    public void jobFinished(JobParameters params, boolean needsReschedule) {
        try {
            callback(params).jobFinished(params.getJobId(), needsReschedule);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    public void updateTransferredNetworkBytes(JobParameters params, android.app.job.JobWorkItem item,
            long downloadBytes, long uploadBytes) {
        try {
            callback(params).updateTransferredNetworkBytes(params.getJobId(), item, downloadBytes, uploadBytes);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    public void updateEstimatedNetworkBytes(JobParameters params, android.app.job.JobWorkItem item,
            long downloadBytes, long uploadBytes) {
        try {
            callback(params).updateEstimatedNetworkBytes(params.getJobId(), item, downloadBytes, uploadBytes);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    /**
     * For the work item holder of this package: the platform item it holds.
     */
    public void updateEstimatedNetworkBytes(JobParameters params, JobWorkItem item, long downloadBytes,
            long uploadBytes) {
        updateEstimatedNetworkBytes(params, item == null ? null : item.getItem(), downloadBytes, uploadBytes);
    }

    public void setNotification(JobParameters params, int notificationId, Notification notification,
            int jobEndNotificationPolicy) {
        try {
            callback(params).setNotification(params.getJobId(), notificationId, notification,
                    jobEndNotificationPolicy);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }
}
