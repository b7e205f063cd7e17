/*
 * Turns the switch-home response in the task context into the rows for the first page and stores
 * them in the context. Each run clears and refills the same items list before passing it to
 * setFirstPageItems, so a later run also changes the list an earlier run published. Rows are
 * tagged with integer types: a 0 row first, one 2 row per account group, then a 7 row.
 */
package account.history.task;

import cn.brivovia.accountsdk.core.network.bean.response.AppSwitchHomeGroupDTO;
import cn.brivovia.accountsdk.core.network.bean.response.QueryAppAccountSwitchHomeInfoRespDTO;

import listitem.AccountItem;
import listitem.ListItem;

import java.util.ArrayList;
import java.util.List;

import flow.TaskContext;
import work.Work;

public class FormatFirstPageStructTask extends Work<TaskContext> {
    private List<ListItem> items = new ArrayList<>();

    public FormatFirstPageStructTask() {
        super("FormatFirstPageStructWork");
    }

    private void rebuildItems(QueryAppAccountSwitchHomeInfoRespDTO data) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        // The type-0 row is added before the null check, so a null response or group list still
        // yields exactly one row, and then no type-7 row follows.
        items.add(new ListItem(0, null));

        if (data == null || data.getGroupAccountList() == null) {
            return;
        }

        for (int i = 0; i < data.getGroupAccountList().size(); i++) {
            AppSwitchHomeGroupDTO item = data.getGroupAccountList().get(i);
            this.items.add(new ListItem(2, toItem(item)));
        }
        items.add(new ListItem(7, null));
    }

    /**
     * Copies display fields from a group DTO into an AccountItem with extraInfo set to an empty
     * string; a null DTO gives a null item, which still gets its own type-2 row.
     */
    private AccountItem toItem(AppSwitchHomeGroupDTO dto) {
        if (dto == null) {
            return null;
        }
        AccountItem result = new AccountItem();
        result.serviceTicket = dto.getServiceTicket();
        result.bottomTips = dto.getBottomTips();
        result.mobile = dto.getMobile();
        result.extraInfo = "";
        result.currentLoginFlag = dto.getCurrentLoginFlag();
        result.localId = dto.getLocalId();
        return result;
    }

    @Override
    public int process(TaskContext taskContext) {
        QueryAppAccountSwitchHomeInfoRespDTO data = taskContext.getSwitchHomeInfo();
        rebuildItems(data);
        taskContext.setFirstPageItems(items);
        succeed();
        return 3;
    }
}
