/*
 * Holds the outcome of loading accounts: the raw primary and secondary account lists from the
 * response, the adapter item list built from them, the preselected account, a data-type tag, and a
 * result code with an error message. FormatAccountDataTask reads the two raw lists and writes back
 * the items, the data type and the selected account.
 */
package account.data;

import listitem.AccountItem;
import app.adapter.TypedItem;
import cn.brivovia.accountsdk.core.network.bean.response.GameAccountInfoDTO;

import java.util.ArrayList;
import java.util.List;

public class AccountDataResult {
    /**
     * Of these tags, the formatting task sets only DATA_TYPE_REMOTE, and only when at least one
     * raw list is non-null, even if that list is empty.
     */
    public static final String DATA_TYPE_REMOTE = "remote";
    public static final String DATA_TYPE_CACHE_UCID = "cache1";
    public static final String DATA_TYPE_CACHE_GAME_ACCOUNT = "cache2";
    public static final String DATA_TYPE_EMPTY = "empty";
    /**
     * Stays null unless exactly one account item is built before the footer is added.
     */
    private AccountItem selectedAccount = null;
    public String dataType;
    /**
     * Defaults to -1 until setResultCode is called.
     */
    private int resultCode = -1;
    private String errorMessage = "";
    //  账号适配器数据列表
    private List<TypedItem> items = new ArrayList<>();
    //  由接口返回的账号数据列表
    public List<GameAccountInfoDTO> primaryAccounts;
    /**
     * Either list may be null, and the formatter skips a null list.
     */
    public List<GameAccountInfoDTO> secondaryAccounts;

    public AccountItem getSelectedAccount() {
        return selectedAccount;
    }

    public String getDataType() {
        return dataType;
    }

    public List<TypedItem> getItems() {
        return items;
    }

    public List<GameAccountInfoDTO> getPrimaryAccounts() {
        return primaryAccounts;
    }

    public List<GameAccountInfoDTO> getSecondaryAccounts() {
        return secondaryAccounts;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSelectedAccount(AccountItem selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Stores the given list itself; the formatter passes its own field, so a later run of the same
     * task clears and refills this list.
     */
    public void setItems(List<TypedItem> items) {
        this.items = items;
    }

    public void setPrimaryAccounts(List<GameAccountInfoDTO> primaryAccounts) {
        this.primaryAccounts = primaryAccounts;
    }

    public void setSecondaryAccounts(List<GameAccountInfoDTO> secondaryAccounts) {
        this.secondaryAccounts = secondaryAccounts;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
