package cn.brivovia.accountsdk.base.taskpool;

/**
 * Thread a task runs on: the main thread, the network threads, or the background thread.
 */
public enum TaskMode {
    UI,
    NETWORK,
    BACKGROUND
}
