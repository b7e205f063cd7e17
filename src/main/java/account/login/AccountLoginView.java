/*
 * Callbacks a login screen implements: showing the login type and phone, loading and reload
 * indicators, toasts, a first page of typed items, countdown button text, and pull-up parameters.
 */
package account.login;

import app.adapter.TypedItem;

import cn.brivovia.accountsdk.app.bean.PullupParam;

import java.util.List;

public interface AccountLoginView {

    void updateLoginTypeLogo(int type);

    void updateLoginPhone(String phone);

    void showReloading(boolean isVisible);

    void exitView();

    void showLoading();

    // 隐藏loading
    void hideLoading();

    void showToast(String toast);

    void showFirstPage(List<TypedItem> siItemList, boolean hasMore);

    void showCountTick(final String btnText, String errMsg);

    PullupParam getPullUpParam();
}
