package com.galtator.vasdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the view shown while the verification page loads; null shows none.
 */
public interface VALoadingAdapter {

    View onCreateView(Context context, ViewGroup parent);
}
