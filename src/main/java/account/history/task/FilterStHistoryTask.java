/*
 * Drops from the context's history list every entry whose service ticket matches the value of a
 * logout record, and stores the result as the filtered history list. An empty history yields a new
 * empty list, and no logout records passes the history list through unchanged. Each path marks the
 * work succeeded and returns 3.
 */
package account.history.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.AccountModel;
import flow.TaskContext;
import app.logout.LogoutRecord;
import app.CollectionUtils;
import work.Work;

/**
 * 过滤st历史列表
 */
public class FilterStHistoryTask extends Work<TaskContext> {

    public FilterStHistoryTask() {
        super("FilterStHistoryWorkTask");
    }

    @Override
    public int process(TaskContext taskContext) {
        List<AccountModel> resultList = taskContext.getHistoryList();
        if (CollectionUtils.isEmpty(resultList)) {
            // 登录历史为空，返回空的list
            taskContext.setFilteredHistoryList(new ArrayList<>(4));
            succeed();
            return 3;
        }
        List<LogoutRecord> invalidRecordEntries = taskContext.getLogoutRecords();
        if (CollectionUtils.isEmpty(invalidRecordEntries)) {
            // 登出st历史为空，原数据往下传
            taskContext.setFilteredHistoryList(resultList);
            succeed();
            return 3;
        }
        // Keying by record value gives each history entry a single hash lookup; a duplicate value
        // keeps the last record, which is harmless since only the keys are used.
        Map<String, LogoutRecord> invalidHistoryMap = new HashMap<>();
        for (int i = 0; i < invalidRecordEntries.size(); i++) {
            invalidHistoryMap.put(invalidRecordEntries.get(i).getValue(), invalidRecordEntries.get(i));
        }
        // Iterating backwards lets remove(i) run without skipping the element that shifts into
        // index i; the filtered list is the same object as the context's history list, so both see
        // the removals.
        for (int i = resultList.size() - 1; i >= 0; i--) {
            if (invalidHistoryMap.containsKey(resultList.get(i).getServiceTicket())) {
                // 在登出st记录中能找到，说明是已登出的历史
                resultList.remove(i);
            }
        }
        taskContext.setFilteredHistoryList(resultList);
        succeed();
        return 3;
    }
}
