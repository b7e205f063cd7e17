package account.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.sdk.SdkConfig;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.base.adapter.sysconfig.SysConfig;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import config.AccountConfigItem;

/**
 * The login ways the app configured. At start the list is cleaned in place (no empty entries, one
 * entry per login type); once the server config is in, the SDK offers only the third-party ways
 * the config opens ("third_party": qq, wechat, mobile_auth… by type name).
 */
public final class AccountListHelper {

    private AccountListHelper() {
    }

    public static void init(boolean sysConfigReady, List<AccountConfigItem> accounts) {
        if (accounts == null) {
            return;
        }
        if (!sysConfigReady) {
            Set<LoginType> seen = new HashSet<>();
            for (Iterator<AccountConfigItem> it = accounts.iterator(); it.hasNext(); ) {
                AccountConfigItem item = it.next();
                if (item == null || item.loginType == null || !seen.add(item.loginType)) {
                    it.remove();
                }
            }
            return;
        }
        SysConfig sysConfig = SdkConfig.getSysConfig();
        List<String> open = sysConfig == null ? null : sysConfig.getThirdParty();
        if (open == null) {
            return;
        }
        List<AccountConfigItem> offered = new ArrayList<>();
        for (AccountConfigItem item : accounts) {
            if (item != null && (!isThirdParty(item.loginType) || open.contains(item.loginType.typeName()))) {
                offered.add(item);
            }
        }
        AccountContext.getInstance().setAccountConfigItems(offered);
    }

    private static boolean isThirdParty(LoginType type) {
        switch (type) {
            case UC:
            case PHONE:
            case ST:
            case PULLUP:
            case SWITCH_SUB_ACCOUNT:
                return false;
            default:
                return true;
        }
    }
}
