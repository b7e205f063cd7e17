/*
 * Groups string constants; MTop holds a single filter key.
 */
package com.r2.diablo.sdk.passport.account.base.constants;

public class Constant {

    public interface MTop {
        String JSB_FILTER_KEY = "x_passport_mtop";
    }
}
