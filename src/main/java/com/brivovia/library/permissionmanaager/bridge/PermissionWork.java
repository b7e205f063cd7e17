package com.brivovia.library.permissionmanaager.bridge;

/**
 * One piece of permission work for the dispatcher's queue. process() returns once the work is
 * over, so the queue runs the requests one after another.
 */
public interface PermissionWork {
    void process();
}
