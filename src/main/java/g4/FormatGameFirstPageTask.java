package g4;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.accountsdk.core.network.bean.response.GameAccountInfoDTO;
import cn.brivovia.accountsdk.core.network.bean.response.GameSwitchHomeGroupDTO;
import cn.brivovia.accountsdk.core.network.bean.response.QueryGameAccountSwitchHomeInfoRespDTO;
import item.AccountListItem;
import work.Work;

/**
 * Last step of the other-accounts flow: turns the server's groups into the rows of the first
 * page. Per group a header (type 1), its accounts (type 2, each stamped with the group's ticket so
 * it can be logged in alone) and, when the group has more, a load-more row (type 5) keyed by that
 * ticket.
 */
public class FormatGameFirstPageTask extends Work<FirstPageResult> {

    public FormatGameFirstPageTask() {
        super("FormatGameFirstPageWorkTask");
    }

    @Override
    public int process(FirstPageResult result) {
        List<AccountListItem> items = new ArrayList<>();
        QueryGameAccountSwitchHomeInfoRespDTO response = result.getResponse();
        if (response != null && response.getGroupAccountList() != null) {
            for (GameSwitchHomeGroupDTO group : response.getGroupAccountList()) {
                items.add(new AccountListItem(1, group));
                if (group.getGameAccountInfoList() != null) {
                    for (GameAccountInfoDTO account : group.getGameAccountInfoList()) {
                        account.setCateServiceTicket(group.getServiceTicket());
                        items.add(new AccountListItem(2, account));
                    }
                }
                if (group.getHasNextPage()) {
                    items.add(new AccountListItem(5, group.getServiceTicket()));
                }
            }
        }
        result.setFirstPageModels(items);
        return SUCC;
    }
}
