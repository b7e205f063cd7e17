package com.calvitia.sdk.server.virtualservice.job;

/**
 * A release listener that ProxyJobService uses to drop the context of a finished job.
 */
public interface OnJobFinishedListener extends JobReleaseListener {
    void onJobFinished(int jobId);

    @Override
    default void onJobReleased(int hostJobId) {
        onJobFinished(hostJobId);
    }
}
