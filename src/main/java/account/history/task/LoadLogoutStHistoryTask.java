/*
 * Reads every logout service-ticket record from LogoutHistoryStore into the task context, where
 * later filtering uses it, then marks the work succeeded and returns 3.
 */
package account.history.task;

import flow.TaskContext;
import app.logout.LogoutHistoryStore;
import work.Work;

/**
 * 读取登出st历史
 */
public class LoadLogoutStHistoryTask extends Work<TaskContext> {

    public LoadLogoutStHistoryTask() {
        super("LoadLogoutStHistoryWorkTask");
    }

    @Override
    public int process(TaskContext taskContext) {
        taskContext.setLogoutRecords(LogoutHistoryStore.getAllEntries());
        succeed();
        return 3;
    }
}
