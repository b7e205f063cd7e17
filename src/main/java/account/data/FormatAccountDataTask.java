/*
 * Turns the raw account lists in an AccountDataResult into adapter items on a background executor,
 * then signals completion. process hands the work to ExecutorFacade and returns at once. The
 * runnable builds one item per primary account, then one per secondary account, appends a footer,
 * stores the list on the result and calls succeed. The item list is a field that each run reuses
 * and clears.
 */
package account.data;

import listitem.AccountItem;
import app.adapter.TypedItem;
import app.log.ExecutorFacade;
import cn.brivovia.accountsdk.core.network.bean.response.GameAccountInfoDTO;
import work.Work;

import java.util.ArrayList;
import java.util.List;

public class FormatAccountDataTask extends Work<AccountDataResult> {

    /**
     * The same instance is handed to the result, so it is shared with it.
     */
    private List<TypedItem> items = new ArrayList<>();

    public FormatAccountDataTask() {
        super("FormatDataStructWorkTask");
    }

    /**
     * Example: one primary account and a null secondary list give one account item, which is
     * auto-selected, then the footer, so the list ends with size 2.
     */
    private void formatData(AccountDataResult result) {
        List<GameAccountInfoDTO> primaryAccounts = result.getPrimaryAccounts();
        List<GameAccountInfoDTO> secondaryAccounts = result.getSecondaryAccounts();
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        if (primaryAccounts != null) {
            for (GameAccountInfoDTO primaryAccount : primaryAccounts) {
                this.items.add(buildItem(primaryAccount, true));
            }
            result.setDataType(AccountDataResult.DATA_TYPE_REMOTE);
        }
        if (secondaryAccounts != null) {
            for (GameAccountInfoDTO secondaryAccount : secondaryAccounts) {
                this.items.add(buildItem(secondaryAccount, false));
            }
            result.setDataType(AccountDataResult.DATA_TYPE_REMOTE);
        }
        // This check runs before the footer is appended, so a size of 1 means exactly one account
        // item; with two accounts nothing is preselected.
        if (this.items.size() == 1) {
            //  只有单个账号时，自动选中
            result.setSelectedAccount(this.items.get(0).getData());
        }
        //  列表末尾的页脚项
        this.items.add(new TypedItem(7, null));
    }

    /**
     * Returns null for a null DTO; otherwise wraps a new AccountItem bound to the DTO and its
     * primary flag.
     */
    private TypedItem buildItem(GameAccountInfoDTO item, boolean isPrimary) {
        if (item == null) {
            return null;
        }
        AccountItem typedItem = new AccountItem();
        typedItem.bind(item, isPrimary);
        return new TypedItem(2, typedItem);
    }

    @Override
    public int process(AccountDataResult result) {
        ExecutorFacade.execute(new Runnable() {
            @Override
            public void run() {
                formatData(result);
                // Runs after formatData, so the result receives the finished list including the
                // footer.
                result.setItems(FormatAccountDataTask.this.items);
                succeed();
            }
        });
        return 3;
    }
}
