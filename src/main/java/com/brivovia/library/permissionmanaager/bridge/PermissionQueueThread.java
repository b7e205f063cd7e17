package com.brivovia.library.permissionmanaager.bridge;

import java.util.concurrent.BlockingQueue;

import app.logging2.Logger;

/**
 * The consumer thread of the permission queue: takes each PermissionWork in turn and runs it to its
 * end before taking the next.
 */
public class PermissionQueueThread extends Thread {

    private final BlockingQueue<PermissionWork> queue;

    public PermissionQueueThread(BlockingQueue<PermissionWork> queue) {
        super("permission-bridge");
        this.queue = queue;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            PermissionWork work;
            try {
                work = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                work.process();
            } catch (Exception e) {
                Logger.logErrorWithThrowable(e);
            }
        }
    }
}
