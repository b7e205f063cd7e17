package com.r2.diablo.sdk.unified_account.export.listener;

import androidx.annotation.Keep;

/**
 * Result of the passport container initialisation.
 */
@Keep
public interface IInitListener {

    void onInitSuccess();

    void onInitFailed(int resultCode, String msg);
}
