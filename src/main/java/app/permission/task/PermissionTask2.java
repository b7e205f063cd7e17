/*
 * Reports success at once if the host already has the permission; otherwise the executor runs
 * execute, which queues a PermissionBridge with this task as callback. onCallback checks the
 * permission again and reports the result, and cancel reports failure.
 */
package app.permission.task;

import app.permission.MessageDispatcher;
import com.brivovia.library.permissionmanaager.bridge.PermissionBridge;
import host.TaskHost;

public class PermissionTask2 extends TaskBase implements Work, PermissionBridge.PermissionCallback {

    /**
     * Kept here as well because the host field in TaskBase is private.
     */
    private TaskHost host;

    public PermissionTask2(TaskHost host) {
        super(host);
        this.host = host;
    }

    @Override
    public void start() {
        if (host.isPermissionGranted()) {
            notifySuccess();
        } else {
            dispatchTask(this);
        }
    }

    @Override
    public void cancel() {
        notifyFailure();
    }

    @Override
    public void execute() {
        PermissionBridge bridge = new PermissionBridge(host);
        bridge.setType(7);
        bridge.setCallback(this);
        MessageDispatcher.getInstance().enqueue(bridge);
    }

    @Override
    public void onCallback() {
        if (host.isPermissionGranted()) {
            notifySuccess();
        } else {
            notifyFailure();
        }
    }
}
