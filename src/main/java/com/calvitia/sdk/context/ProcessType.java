package com.calvitia.sdk.context;

/**
 * Role of the current process: the host's main process, the server process, a guest app's
 * process, or none of them.
 */
public enum ProcessType {
    MAIN,
    SERVER,
    APP,
    UNDEFINED
}
