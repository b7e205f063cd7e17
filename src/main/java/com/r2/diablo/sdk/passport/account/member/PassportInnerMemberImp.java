/*
 * Implements the inner-member passport interface by delegation: switching login with queried user
 * info goes to the shared MainLoginService instance taken at construction, and the last login user
 * is read from the switch-account session history.
 */
package com.r2.diablo.sdk.passport.account.member;

import androidx.annotation.NonNull;

import com.r2.diablo.sdk.passport.account.member.service.MainLoginService;
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils;
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.service.PassportInnerMemberInterface;

public class PassportInnerMemberImp implements PassportInnerMemberInterface {

    private final MainLoginService mainLoginService;

    public PassportInnerMemberImp() {
        this.mainLoginService = MainLoginService.Companion.getInstance();
    }

    @Override
    public void changeLogin(@NonNull QueryUserInfo userInfo, ILoginCallback callback) {
        mainLoginService.changeLoginForQueryUserInfo(userInfo, callback);
    }

    @Override
    public QueryUserInfo getLastLoginUserFromHistory() {
        // Reads from the session utility's singleton, not from the login service.
        return SwitchAccountSessionUtils.INSTANCE.getLatestQueryUserInfo();
    }
}
