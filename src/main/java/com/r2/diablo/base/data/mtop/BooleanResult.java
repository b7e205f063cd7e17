package com.r2.diablo.base.data.mtop;

/**
 * An answer that only says yes or no.
 */
public class BooleanResult {

    public boolean result;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
