/*
 * Shows the pull-up loading layout, while the base class creates and observes its
 * PullupLoadingViewModel.
 */
package cn.brivovia.unifiedaccount.app.fragment;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.fragment.model.PullupLoadingViewModel;

public class PullUpLoadingFragment extends BaseAccountFragment<PullupLoadingViewModel> {


    @Override
    public int getLayoutId() {
        return R.layout.unified_account_pullup_loading;
    }

}
