/*
 * Callback for a finished operation, with a string code, a message and an optional error.
 */
package com.galtator.vasdk.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface OnVAResultListener {

    void onFinish(@NonNull String code, @NonNull String msg , @Nullable Throwable e);
}
