/*
 * Lazily creates a single dispatcher that owns a queue of permission work and starts a worker
 * thread at construction to consume it. enqueue only adds work to that queue.
 */
package app.permission;

import com.brivovia.library.permissionmanaager.bridge.PermissionQueueThread;
import com.brivovia.library.permissionmanaager.bridge.PermissionWork;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageDispatcher {
    private final BlockingQueue<PermissionWork> queue;
    private static MessageDispatcher instance;

    private MessageDispatcher() {
        queue = new LinkedBlockingQueue<>();
        // Worker thread that consumes the queue
        new PermissionQueueThread(queue).start();
    }

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    public void enqueue(PermissionWork work) {
        // The no-argument LinkedBlockingQueue has a capacity of Integer.MAX_VALUE, so add returns
        // at once instead of waiting.
        queue.add(work);
    }
}
