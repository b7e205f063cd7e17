package com.r2.diablo.arch.componnent.axis;

import android.content.Context;

/**
 * An axis point implementation that is told when it has been built.
 */
public interface AxisLifecycle {

    void onCreate(Context context);
}
