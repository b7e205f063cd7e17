/*
 * Declares two account operations: reading the last login user from history, and switching login
 * to a given non-null QueryUserInfo with the outcome reported through an ILoginCallback.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import androidx.annotation.NonNull;

public interface PassportInnerMemberInterface {
    /**
     * Last login user from history
     *
     * @return last login user
     */
    QueryUserInfo getLastLoginUserFromHistory();

    void changeLogin(@NonNull QueryUserInfo account, ILoginCallback iLoginCallback);
}
