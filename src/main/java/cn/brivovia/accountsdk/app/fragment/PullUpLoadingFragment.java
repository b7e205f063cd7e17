/*
 * Supplies only the account_pullup_loading layout; everything else is left to BaseAccountFragment
 * with a PullupLoadingViewModel.
 */
package cn.brivovia.accountsdk.app.fragment;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.fragment.model.PullupLoadingViewModel;

public class PullUpLoadingFragment extends BaseAccountFragment<PullupLoadingViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.account_pullup_loading;
    }
}
