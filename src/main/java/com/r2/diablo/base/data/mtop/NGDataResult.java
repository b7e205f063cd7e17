package com.r2.diablo.base.data.mtop;

/**
 * The data of an answer with its business state.
 */
public class NGDataResult<T> {

    public T data;
    public ResponseState state;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ResponseState getState() {
        return state;
    }

    public void setState(ResponseState state) {
        this.state = state;
    }
}
