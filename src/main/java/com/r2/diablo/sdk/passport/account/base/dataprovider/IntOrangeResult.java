package com.r2.diablo.sdk.passport.account.base.dataprovider;

import app.sdk.environment.VideoCallback;

/**
 * Carries a single int in a public mutable field, 0 until assigned.
 */
public class IntOrangeResult extends VideoCallback {

    public int value;
}
