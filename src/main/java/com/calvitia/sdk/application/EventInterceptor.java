package com.calvitia.sdk.application;

import android.os.Bundle;

/**
 * Host-supplied filter of the sdk's events; returning true drops the event.
 */
public interface EventInterceptor {
    boolean onInterceptEvent(int type, Bundle data);
}
