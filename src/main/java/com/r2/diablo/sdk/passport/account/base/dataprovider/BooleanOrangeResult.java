/*
 * Extends OrangeResult with a public boolean value field.
 */
package com.r2.diablo.sdk.passport.account.base.dataprovider;

import app.sdk.environment.OrangeResult;

public class BooleanOrangeResult extends OrangeResult {

    public boolean value;
}
