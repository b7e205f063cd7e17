// Stand-in for the real-person verification SDK: code and message of a finished verification.
package com.alibaba.security.realidentity;

public class RPDetail {
    private final String code;
    private final String msg;

    public RPDetail(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
