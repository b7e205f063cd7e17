/*
 * Callback that produces a default value of type T for the intercepted call described by an
 * InvocationContext.
 */
package com.r2.diablo.oneprivacy.proxy.compat;

import invocation.InvocationContext;

public interface ValueGetter<T> {

    T getDefault(InvocationContext context);

}
