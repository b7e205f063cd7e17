/*
 * Response bean for an account history list read from the "list" key, with one entry per past
 * login. tranLoginMethodForClient rewrites each entry's login method from the server's form to the
 * client's in place.
 */
package cn.brivovia.accountsdk.core.network.bean.response;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import app.dialog.LoginTypes;

import app.CollectionUtils;

import java.util.List;

public class AccountHistoryList implements LoginTypes{

    @Expose
    @SerializedName("list")
    private List<AccountHistory> mAccountHistories;

    public List<AccountHistory> getAccountHistories() {
        return mAccountHistories;
    }

    /**
     * 转换后台判定的 loginMethod 到 Sdk 判定的标准
     */
    public void tranLoginMethodForClient() {
        // A null or empty list is skipped; the rewrite is in place, so a second call converts
        // values that were already converted.
        if(!CollectionUtils.isEmpty(mAccountHistories)) {
            for(AccountHistory historyAccount : mAccountHistories) {
                historyAccount.lastLoginMethod = LoginType.transferLoginMethodForClient(historyAccount.lastLoginMethod);
            }
        }
    }

    /**
     * One past login: app, avatar, names, uid, package and lastTime.
     */
    public static class AccountHistory {

        @Expose
        @SerializedName("appName")
        public String appName;

        @Expose
        @SerializedName("avatarUrl")
        public String avatarUrl;

        /**
         * The JSON key is loginMethod; the Java field is lastLoginMethod.
         */
        @Expose
        @SerializedName("loginMethod")
        public String lastLoginMethod;

        @Expose
        @SerializedName("loginName")
        public String loginName;

        @Expose
        @SerializedName("lastTime")
        public long lastTime;

        @Expose
        @SerializedName("pkgName")
        public String pkgName;

        @Expose
        @SerializedName("showName")
        public String showName;

        @Expose
        @SerializedName("uid")
        public long uid;
    }
}
