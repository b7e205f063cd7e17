package com.r2.diablo.sdk.unified_account.export.listener;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;

/**
 * Progress of a security flow (real name, real person, authentication).
 */
@Keep
public interface OnSecurityStateChangeListener {

    default void onStart() {
    }

    void onFinish(boolean success, SecurityRespInfo info);
}
