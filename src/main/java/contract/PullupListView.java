package contract;

import android.os.Bundle;

import java.util.List;

import cn.brivovia.accountsdk.app.bean.PullupParam;
import item.AccountListItem;

/**
 * What the other-accounts list page shows for its view model (OtherAccountListViewModel); the
 * view model calls it on the main thread.
 */
public interface PullupListView {

    PullupParam getPullUpParam();

    void showLoading();

    void hideLoading();

    void reloadData();

    void showFirstPage(List<AccountListItem> data);

    /**
     * The page replaces the load-more row at positionForInserting.
     */
    void showNextPage(String suffix, int positionForInserting, List<AccountListItem> data);

    void refreshNextPageLoadingStatus(int position, String suffix, int statusType);

    void exitFragment(Bundle result);
}
