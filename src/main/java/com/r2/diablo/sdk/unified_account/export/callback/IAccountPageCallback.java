package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.unified_account.export.entity.PassportAccountPage;

/**
 * Events of an account page opened through showPage.
 */
@Keep
public interface IAccountPageCallback {

    void onViewResultSuccess(PassportAccountPage page);

    void onViewResultFailed(PassportAccountPage page, int code, String message);

    void onViewResultCancel(PassportAccountPage page);
}
