package com.alibaba.wireless.aliprivacy;

/** State of one permission. */
public enum AuthStatus {
    GRANTED, DENIED, FIRST_TIME_OR_NEVER_AGAIN, SHOULD_SHOW_RATIONALE, UNKNOWN
}
