package com.r2.diablo.sdk.unified_account.export.listener;

import androidx.annotation.Keep;

/**
 * Outcome of an H5 account page (bind or change mobile).
 */
@Keep
public interface IWebListener {

    void onH5BindMobileSuccess();

    void onH5ChangeMobileSuccess();

    void onH5WebActivityClose();
}
