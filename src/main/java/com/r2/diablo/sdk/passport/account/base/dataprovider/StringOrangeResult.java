package com.r2.diablo.sdk.passport.account.base.dataprovider;

import app.sdk.environment.VideoCallback;

/**
 * Carries a single String in a public mutable field, null until assigned.
 */
public class StringOrangeResult extends VideoCallback {

    public String value;
}
