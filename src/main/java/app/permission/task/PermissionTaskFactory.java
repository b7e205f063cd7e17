/*
 * Registry factory that builds a new PermissionTask2 for each host it is given.
 */
package app.permission.task;

import registry.TaskRegistry;
import host.TaskHost;

public class PermissionTaskFactory implements TaskRegistry.Factory {

    @Override
    public Task2 create(TaskHost host) {
        return new PermissionTask2(host);
    }
}
