// Stand-in for the real-person verification SDK: outcome of a verification, with its code and message.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS(1, "passed"), AUDIT_FAIL(2, "failed"), AUDIT_NOT(-1, "not verified");

    public final int code;
    public final String message;

    RPResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
