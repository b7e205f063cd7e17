package com.r2.diablo.sdk.unified_account.export.constant;

import androidx.annotation.Keep;

/**
 * The way an authentication is made: SMS code or real-person (face) check.
 */
@Keep
public enum AuthAction {
    SMS,
    RP
}
