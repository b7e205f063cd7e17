package com.r2.diablo.framework.base.utils;

import android.content.Context;

/**
 * Hands out the Context it was made with.
 */
public class WorkObserver {

    private final Context context;

    public WorkObserver(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
