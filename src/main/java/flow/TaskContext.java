package flow;

import java.util.List;

import account.AccountModel2;
import app.logout.LogoutRecord;
import cn.brivovia.accountsdk.core.network.bean.response.QueryAppAccountSwitchHomeInfoRespDTO;
import listitem.ListItem;

/**
 * Shared state of the login history flow: each task reads what the tasks before it left here and
 * stores its own result for the ones after it.
 */
public class TaskContext {
    /** Local login history. */
    private List<AccountModel2> historyList;
    /** Service tickets that were logged out. */
    private List<LogoutRecord> logoutRecords;
    /** Local history less the logged-out tickets. */
    private List<AccountModel2> filteredHistoryList;
    /** The server's answer for the valid tickets. */
    private QueryAppAccountSwitchHomeInfoRespDTO switchHomeInfo;
    /** Items of the first page of the account list. */
    private List<ListItem> firstPageItems;

    public List<AccountModel2> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<AccountModel2> historyList) {
        this.historyList = historyList;
    }

    public List<LogoutRecord> getLogoutRecords() {
        return logoutRecords;
    }

    public void setLogoutRecords(List<LogoutRecord> logoutRecords) {
        this.logoutRecords = logoutRecords;
    }

    public List<AccountModel2> getFilteredHistoryList() {
        return filteredHistoryList;
    }

    public void setFilteredHistoryList(List<AccountModel2> filteredHistoryList) {
        this.filteredHistoryList = filteredHistoryList;
    }

    public QueryAppAccountSwitchHomeInfoRespDTO getSwitchHomeInfo() {
        return switchHomeInfo;
    }

    public void setSwitchHomeInfo(QueryAppAccountSwitchHomeInfoRespDTO switchHomeInfo) {
        this.switchHomeInfo = switchHomeInfo;
    }

    public List<ListItem> getFirstPageItems() {
        return firstPageItems;
    }

    public void setFirstPageItems(List<ListItem> firstPageItems) {
        this.firstPageItems = firstPageItems;
    }
}
