/*
 * Carries an integer result code and a message; the message stays empty when built without
 * arguments.
 */
package com.r2.diablo.sdk.passport.account_container.action;

import androidx.annotation.Keep;

@Keep
public class PullupResult {
    public int code;
    public String msg = "";

    public PullupResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public PullupResult() {
    }
}
