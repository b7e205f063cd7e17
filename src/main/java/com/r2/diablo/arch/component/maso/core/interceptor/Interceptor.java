package com.r2.diablo.arch.component.maso.core.interceptor;

import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;

/**
 * Sees every answer of the gateway together with its request, after the call and before the
 * answer is cached or delivered.
 */
public interface Interceptor {

    void handleResult(NGRequest request, NGResponse response);
}
