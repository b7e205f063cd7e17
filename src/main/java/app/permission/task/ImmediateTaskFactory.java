/*
 * Registry factory that builds a new ImmediateTask for each host it is given.
 */
package app.permission.task;

import registry.TaskRegistry;
import host.TaskHost;

public class ImmediateTaskFactory implements TaskRegistry.Factory {

    @Override
    public Task2 create(TaskHost host) {
        return new ImmediateTask(host);
    }
}
