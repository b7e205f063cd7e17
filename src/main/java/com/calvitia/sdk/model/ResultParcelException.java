package com.calvitia.sdk.model;

/**
 * A failure that already carries the ResultParcel to report for it.
 */
public class ResultParcelException extends Exception {

    private final ResultParcel result;

    public ResultParcelException(ResultParcel result) {
        super(result == null ? null : result.getMessage());
        this.result = result;
    }

    public ResultParcel getResult() {
        return result;
    }
}
