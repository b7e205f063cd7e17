/*
 * Keeps a static initialized flag, read through isInitialized, and an init method that takes a
 * Context, a JSON configuration and a callback.
 */
package com.r2.diablo.sdk.sandbox.client.core;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.r2.diablo.sdk.sandbox.client.callback.ISandboxAddonInitCallBack;

import java.io.Serializable;

import org.json.JSONObject;

@Keep
public class SandboxAddonEntry implements Serializable {

    /**
     * Static, so every instance in the process shares this one flag; it starts false.
     */
    private static boolean sInit = false;


    public static boolean isInitialized() {
        return sInit;
    }

    private void init(@NonNull Context context,
                      @NonNull JSONObject configuration,
                      ISandboxAddonInitCallBack callBack) {

    }


}
