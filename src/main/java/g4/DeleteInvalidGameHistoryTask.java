package g4;

import java.util.ArrayList;
import java.util.List;

import account.AccountModel;
import app.CollectionUtils;
import cn.brivovia.accountsdk.app.fragment.model.HistoryLoginViewModel;
import cn.brivovia.accountsdk.core.network.bean.response.GameSwitchHomeGroupDTO;
import cn.brivovia.accountsdk.core.network.bean.response.QueryGameAccountSwitchHomeInfoRespDTO;
import log.Logger;
import work.Work;

/**
 * Step after the server's answer: deletes the local login history whose ticket the server no
 * longer lists. Without an answer, or with no group in it, nothing is deleted.
 */
public class DeleteInvalidGameHistoryTask extends Work<FirstPageResult> {

    public DeleteInvalidGameHistoryTask() {
        super("DeleteInvalidGameHistoryWorkTask");
    }

    @Override
    public int process(FirstPageResult result) {
        List<AccountModel> localHistoryList = result.getHistoryList();
        QueryGameAccountSwitchHomeInfoRespDTO response = result.getResponse();
        if (CollectionUtils.isEmpty(localHistoryList) || response == null
                || CollectionUtils.isEmpty(response.getGroupAccountList())) {
            Logger.logDebug("无需删除本地登录历史");
            return SUCC;
        }
        List<String> validSts = new ArrayList<>();
        for (GameSwitchHomeGroupDTO group : response.getGroupAccountList()) {
            validSts.add(group.getServiceTicket());
        }
        List<AccountModel> invalid = new ArrayList<>();
        for (AccountModel history : localHistoryList) {
            if (!validSts.contains(history.getServiceTicket())) {
                invalid.add(history);
            }
        }
        if (!invalid.isEmpty()) {
            new HistoryLoginViewModel().deleteLocalRecords(invalid, records -> {
            });
        }
        return SUCC;
    }
}
