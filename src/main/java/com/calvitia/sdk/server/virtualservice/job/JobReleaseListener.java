package com.calvitia.sdk.server.virtualservice.job;

/**
 * Told by a JobServiceContext when its job is released, with the host job id.
 */
public interface JobReleaseListener {
    void onJobReleased(int hostJobId);
}
