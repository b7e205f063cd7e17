package flow;

import java.util.List;

import account.AccountModel;
import app.logout.LogoutRecord;
import cn.brivovia.accountsdk.core.network.bean.response.QueryAppAccountSwitchHomeInfoRespDTO;
import listitem.ListItem;

/**
 * Shared state of the login history flow: each task reads what the tasks before it left here and
 * stores its own result for the ones after it.
 */
public class TaskContext {
    /** Local login history. */
    private List<AccountModel> historyList;
    /** Service tickets that were logged out. */
    private List<LogoutRecord> logoutRecords;
    /** Local history less the logged-out tickets. */
    private List<AccountModel> filteredHistoryList;
    /** The server's answer for the valid tickets. */
    private QueryAppAccountSwitchHomeInfoRespDTO switchHomeInfo;
    /** Items of the first page of the account list. */
    private List<ListItem> firstPageItems;
    /** Code and message of the server's answer; -1 until it comes. */
    private int resultCode = -1;
    private String resultMsg;

    public List<AccountModel> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<AccountModel> historyList) {
        this.historyList = historyList;
    }

    public List<LogoutRecord> getLogoutRecords() {
        return logoutRecords;
    }

    public void setLogoutRecords(List<LogoutRecord> logoutRecords) {
        this.logoutRecords = logoutRecords;
    }

    public List<AccountModel> getFilteredHistoryList() {
        return filteredHistoryList;
    }

    public void setFilteredHistoryList(List<AccountModel> filteredHistoryList) {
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

    /** The local history whose tickets are still signed in, as sent to the server. */
    public List<AccountModel> getValidStHistories() {
        return filteredHistoryList;
    }

    public List<ListItem> getItems() {
        return firstPageItems;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /** Stores the server's answer for the valid tickets; data is null when the request failed. */
    public void setResult(int code, String msg, QueryAppAccountSwitchHomeInfoRespDTO data) {
        resultCode = code;
        resultMsg = msg;
        switchHomeInfo = data;
    }
}
