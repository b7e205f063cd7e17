package g4;

import java.util.ArrayList;
import java.util.List;

import account.AccountModel;
import cn.brivovia.accountsdk.core.network.bean.response.QueryGameAccountSwitchHomeInfoRespDTO;
import flow.TaskContext;
import item.AccountListItem;

/**
 * Shared state of the first-page flow of the other-accounts list (same game): the login history
 * steps of {@link TaskContext}, then the server's answer by game and the rows built from it.
 */
public class FirstPageResult extends TaskContext {

    /** The server's groups of game accounts for the valid tickets; null until it answers. */
    private QueryGameAccountSwitchHomeInfoRespDTO response;
    private int code = -1;
    private String msg;
    private List<AccountListItem> firstPageModels = new ArrayList<>();

    public QueryGameAccountSwitchHomeInfoRespDTO getResponse() {
        return response;
    }

    public void setResponse(QueryGameAccountSwitchHomeInfoRespDTO response) {
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public List<AccountListItem> getFirstPageModels() {
        return firstPageModels;
    }

    public void setFirstPageModels(List<AccountListItem> firstPageModels) {
        this.firstPageModels = firstPageModels;
    }

    /** The ucids of the valid login history; entries without a numeric uid are left out. */
    public List<Long> getHistoryLoginUcidList() {
        List<Long> ucids = new ArrayList<>();
        List<AccountModel> histories = getValidStHistories();
        if (histories == null) {
            return ucids;
        }
        for (AccountModel history : histories) {
            try {
                ucids.add(Long.parseLong(history.getUid()));
            } catch (NumberFormatException e) {
                // not a ucid
            }
        }
        return ucids;
    }
}
