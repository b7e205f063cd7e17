/*
 * Reports the success or failure of a request along with its request and response JSON. Both
 * methods have the Java shape of Kotlin suspend functions yielding a JSONObject; reportFail takes
 * reqData before the code.
 */
package com.galtator.vasdk.platform;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultReporter {

    @Nullable
    Object reportSuccess(@Nullable Integer reqCode,
                         @NonNull JSONObject reqData,
                         @NonNull JSONObject resData,
                         @NonNull Continuation<? super JSONObject> continuation);

    @Nullable
    Object reportFail(@NonNull JSONObject reqData, @Nullable Integer code, @NonNull JSONObject resData, @NonNull Continuation<? super JSONObject> continuation);
}
