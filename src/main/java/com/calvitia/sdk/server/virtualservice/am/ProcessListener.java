package com.calvitia.sdk.server.virtualservice.am;

/**
 * Told by the ProcessManager when the process of a record dies.
 */
public interface ProcessListener {
    void onProcessDied(ProcessRecord record);
}
