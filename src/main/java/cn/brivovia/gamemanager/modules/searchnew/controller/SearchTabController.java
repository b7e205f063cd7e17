/*
 * Answers synchronous bus messages about the search tabs that SearchModel holds: the full tab
 * list, the position of a tab id, and the tab id at a position. The model is created in onInit,
 * and handleMessage does nothing.
 */
package cn.brivovia.gamemanager.modules.searchnew.controller;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.modules.searchnew.model.SearchModel;
import cn.brivovia.resourceposition.component.pojo.SearchTabInfo;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.BizMessage;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.ArrayList;
import java.util.List;

@BizMessage({"get_search_tab_info", "get_position_by_search_id", "get_tab_id_by_position"})
public class SearchTabController extends BaseController {

    private SearchModel mSearchModel;

    @Override
    public void handleMessage(String message, Bundle bundle, IResultListener iResultListener) {

    }

    @Override
    public Bundle handleMessageSync(String message, Bundle bundle) {
        Bundle result = new Bundle();
        if ("get_position_by_search_id".equals(message)) {
            // The key is spelled "postion" in both the request and the reply, so callers must use
            // that spelling.
            result.putInt("postion", getPositionByTabId(bundle.getString("search_tab_id")));
        } else if ("get_tab_id_by_position".equals(message)) {
            result.putString("search_tab_id", getTabIdByPosition(bundle.getInt("postion")));
        } else if ("get_search_tab_info".equals(message)) {
            if (mSearchModel != null) {
                List<SearchTabInfo> searchTabInfoList = mSearchModel.getSearchTabInfo();
                result.putParcelableArrayList("search_tab_info", new ArrayList<>(searchTabInfoList));
            }
        }
        return result;
    }

    // Returns the index of the first tab with this id. A null list, an empty id or no match all
    // give 0, the same as a match on the first tab.
    private int getPositionByTabId(String tabId) {
        List<SearchTabInfo> list = mSearchModel.getSearchTabInfo();
        if (list == null || TextUtils.isEmpty(tabId)) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (tabId.equals(list.get(i).getTabId())) {
                return i;
            }
        }
        return 0;
    }

    private String getTabIdByPosition(int position) {
        List<SearchTabInfo> list = mSearchModel.getSearchTabInfo();
        // An out-of-range position, a null list or a null entry gives an empty string; for
        // example, position 3 in a three-tab list gives "".
        if (list == null || position < 0 || position >= list.size()) {
            return "";
        }
        SearchTabInfo tab = list.get(position);
        if (tab != null) return tab.getTabId();
        return "";
    }

    @Override
    public void onInit() {
        super.onInit();
        mSearchModel = new SearchModel();
    }
}
