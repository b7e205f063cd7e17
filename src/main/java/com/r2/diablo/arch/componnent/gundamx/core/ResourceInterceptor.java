package com.r2.diablo.arch.componnent.gundamx.core;

import android.content.Context;
import android.content.res.Resources;

/**
 * Lets the host install its own resources into a context before they are read.
 */
public interface ResourceInterceptor {
    void installResource(Context context, Resources resources);
}
