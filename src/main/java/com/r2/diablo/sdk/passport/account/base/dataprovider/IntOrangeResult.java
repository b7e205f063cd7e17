/*
 * Extends OrangeResult with a public int value field.
 */
package com.r2.diablo.sdk.passport.account.base.dataprovider;

import app.sdk.environment.OrangeResult;

public class IntOrangeResult extends OrangeResult {

    public int value;
}
