/*
 * Callback that receives an event key, its data string and an optional JSON object.
 */
package com.galtator.vasdk.listeners;

import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface OnVAEventListener {


    void onEvent(@NonNull String eventKey , @NonNull String eventData , @Nullable JSONObject jsonObject);
}
