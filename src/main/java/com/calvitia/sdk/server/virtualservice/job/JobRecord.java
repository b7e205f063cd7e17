package com.calvitia.sdk.server.virtualservice.job;

import android.content.ComponentName;

/**
 * The job a JobServiceContext runs: its id in the host scheduler and the virtual app's service.
 */
public interface JobRecord {
    int getHostJobId();

    ComponentName getComponent();
}
