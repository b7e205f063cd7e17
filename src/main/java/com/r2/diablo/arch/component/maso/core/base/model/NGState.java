package com.r2.diablo.arch.component.maso.core.base.model;

/**
 * The business state of an answer: its code (2000000 for success) and message.
 */
public class NGState {

    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 2000000;
    }

    @Override
    public String toString() {
        return "NGState{code=" + code + ", msg=" + msg + "}";
    }
}
