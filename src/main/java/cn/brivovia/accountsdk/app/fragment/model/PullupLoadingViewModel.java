package cn.brivovia.accountsdk.app.fragment.model;

import cn.brivovia.accountsdk.app.AccountContext;

/**
 * Model of the loading page shown while a pull-up login runs: it records in AccountContext that
 * the pull-up loading is on screen for as long as the page lives.
 */
public class PullupLoadingViewModel extends BaseViewModel {

    @Override
    public void onLifecycleCreate() {
        AccountContext.get().setPullupLoadingNow(true);
    }

    @Override
    public void onLifecycleDestroy() {
        AccountContext.get().setPullupLoadingNow(false);
    }
}
