package com.r2.diablo.base.data.mtop;

/**
 * The business state of an answer: its code (2000000 to 3000000 for success) and message.
 */
public class ResponseState {

    public long code;
    public String msg;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
