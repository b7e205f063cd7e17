/*
 * Extends OrangeResult with a public String value field.
 */
package com.r2.diablo.sdk.passport.account.base.dataprovider;

import app.sdk.environment.OrangeResult;

public class StringOrangeResult extends OrangeResult {

    public String value;
}
