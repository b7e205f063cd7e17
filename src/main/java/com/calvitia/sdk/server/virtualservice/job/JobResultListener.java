/*
 * Single-method callback that receives a job id as its result.
 */
package com.calvitia.sdk.server.virtualservice.job;

public interface JobResultListener {

    void onResult(final int jobId);
}
