package com.r2.diablo.framework.base.utils;

import android.content.Context;

/**
 * Hands out the Context it was made with.
 */
public class ContextProvider {

    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
