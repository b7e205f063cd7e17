// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.parameter;

/** Out parameter of createTask: the new task's id. */
public class GetTaskId {
    private long taskId = -1;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
