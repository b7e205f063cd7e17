/*
 * Configuration source with a debug switch. getConfig has the Java shape of a Kotlin suspend
 * function and delivers a PlatformConfig through the continuation.
 */
package com.galtator.vasdk.platform;

import android.content.Context;

import com.galtator.vasdk.bean.PlatformConfig;

import kotlin.coroutines.Continuation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ConfigRepository {
    void setDebug(boolean debug);


    @Nullable
    Object getConfig(@NonNull Context context, @NonNull String gameCode, @NonNull Continuation<? super PlatformConfig> continuation);
}
