/*
 * Loads the stored login history and puts it into the task context for the following tasks. An
 * empty result marks the work failed and leaves the context's history list unchanged. Both
 * outcomes return 3.
 */
package account.history.task;

import java.util.List;

import account.AccountModel;
import account.AccountStore;
import flow.TaskContext;
import app.prefs2.SdkEnvironment;
import app.CollectionUtils;
import work.Work;

/**
 * 登录历史拉取流程
 */
public class PassportLoadHistoryTask extends Work<TaskContext> {
    /**
     * Built once in the constructor from the application held by SdkEnvironment, and reused by
     * every process call.
     */
    private AccountStore historyStore;

    public PassportLoadHistoryTask() {
        super("PassportLoadHistoryWorkTask");
        historyStore = new AccountStore(SdkEnvironment.getInstance().getApplication());
    }

    @Override
    public int process(TaskContext taskContext) {
        List<AccountModel> list = historyStore.loadHistory(true);
        if (CollectionUtils.isEmpty(list)) {
            // 无登录历史
            fail();
        } else {
            taskContext.setHistoryList(list);
            succeed();
        }
        return 3;
    }
}
