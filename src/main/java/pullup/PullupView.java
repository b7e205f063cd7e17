package pullup;

import cn.brivovia.unifiedaccount.app.bean.PullupParam;
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean;

/**
 * The quick-login screen as its view model drives it.
 */
public interface PullupView {

    PullupParam getPullUpParam();

    void showLoading();

    void hideLoading();

    void exitView();

    void updateLoginPhone(String phone);

    void updateLoginTypeLogo(int id);

    void addItemToHead(GameAccountInfoBean accountInfoBean);
}
