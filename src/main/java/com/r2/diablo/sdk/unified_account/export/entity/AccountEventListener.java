package com.r2.diablo.sdk.unified_account.export.entity;

import androidx.annotation.Keep;

import android.os.Bundle;

/**
 * Receives the account events it was registered for, by name, with their data.
 */
@Keep
public interface AccountEventListener {

    void onEvent(String event, Bundle data);
}
