package com.r2.diablo.arch.component.maso.core.base.model;

/**
 * An answer of the gateway: HTTP code and message, the business state, the business data, and
 * whether it came from the cache or from a backup gateway. Answer types extend it with their data
 * type.
 *
 * @param <T> type of the business data
 */
public class NGResponse<T> {

    /** Id of the request this answers. */
    public String id;
    public int code;
    public String message;
    public NGState state = new NGState();
    public T data;
    public boolean isCached;

    /** URL of the gateway that answered, set for state 451 (gateway moved). */
    public String gateWay;

    /** True when a backup gateway answered instead of the first one. */
    public boolean isBackupGateWay;
}
