// Stand-in for the real-person verification SDK: the end of a verification, heard in either form.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public void onFinish(RPResult result, RPDetail detail) {
        onFinish(result, detail == null ? null : detail.getCode(), detail == null ? null : detail.getMsg());
    }

    public void onFinish(RPResult result, String code, String msg) {
    }
}
