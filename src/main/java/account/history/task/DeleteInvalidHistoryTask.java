/*
 * Removes local login-history entries whose service ticket the remote switch-home response no
 * longer lists, then asks the view model to delete those records from local storage. Both the
 * history list and the switch-home info come from the shared TaskContext. The history list is
 * edited in place, so later tasks see only the kept entries. An empty local list, a null response
 * or an empty remote group list skips deletion entirely, and every path returns 0.
 */
package account.history.task;

import cn.brivovia.accountsdk.app.fragment.model.HistoryLoginViewModel;
import cn.brivovia.accountsdk.core.network.bean.response.AppSwitchHomeGroupDTO;
import cn.brivovia.accountsdk.core.network.bean.response.QueryAppAccountSwitchHomeInfoRespDTO;

import java.util.ArrayList;
import java.util.List;

import account.AccountModel;
import flow.TaskContext;
import log.Logger;
import app.CollectionUtils;
import work.Work;

/**
 * 删除st已失效的本地登录历史
 */
public class DeleteInvalidHistoryTask extends Work<TaskContext> {

    public DeleteInvalidHistoryTask() {
        super("DeleteInvalidHistoryWorkTask");
    }

    @Override
    public int process(TaskContext taskContext) {
        List<AccountModel> localHistoryList = taskContext.getHistoryList();
        QueryAppAccountSwitchHomeInfoRespDTO remoteHistoryList = taskContext.getSwitchHomeInfo();
        if (CollectionUtils.isEmpty(localHistoryList)) {
            Logger.logDebug("本地登录历史为空，无需删除");
            return 0;
        }
        if (remoteHistoryList == null) {
            Logger.logDebug("远程接口返回为空，保险起见不需要删除本地登录历史");
            return 0;
        }
        if (CollectionUtils.isEmpty(remoteHistoryList.getGroupAccountList())) {
            Logger.logDebug("远程接口有效st列表为空，保险起见不需要删除本地登录历史");
            return 0;
        } else {
            Logger.logDebug("准备删除本地无效的登录历史");
            // Only the ticket strings are compared, and because this is a list each contains check
            // scans every remote ticket.
            List<String> validSts = new ArrayList<>();
            for (AppSwitchHomeGroupDTO item : remoteHistoryList.getGroupAccountList()) {
                validSts.add(item.getServiceTicket());
            }

            List<AccountModel> invalidHistoryList = new ArrayList<>();
            // Walking from the end keeps the indexes of unvisited entries valid while remove
            // shifts later ones, and inserting at index 0 keeps the removed entries in their
            // original order.
            for (int i = localHistoryList.size() - 1; i >= 0; i--) {
                // Moves the entries the server no longer reports into a separate list, leaving
                // only valid ones in the context's history list. Example: local [A,B,C] and remote
                // [B] give deleteLocalRecords([A,C]).
                if (!validSts.contains(localHistoryList.get(i).getServiceTicket())) {
                    invalidHistoryList.add(0, localHistoryList.remove(i));
                }
            }
            // The completion callback is empty, so the outcome of the deletion is not acted on
            // here.
            new HistoryLoginViewModel().deleteLocalRecords(invalidHistoryList, records -> {
            });
        }
        return 0;
    }
}
