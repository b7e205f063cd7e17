/*
 * Task that reports success as soon as it starts; its execute and cancel do nothing.
 */
package app.permission.task;

import host.TaskHost;

public class ImmediateTask extends TaskBase implements Work {

    public ImmediateTask(TaskHost host) {
        super(host);
    }

    @Override
    public void start() {
        notifySuccess();
    }

    @Override
    public void execute() {
    }

    @Override
    public void cancel() {
    }
}
