/*
 * Holds shared string keys and integer codes as compile-time constants; the private constructor
 * leaves INSTANCE as the only instance. Each code is named after its own value.
 */
package com.galtator.vasdk;

import androidx.annotation.NonNull;

public final class SdkConstants {
    private SdkConstants() {}
    public static final SdkConstants INSTANCE = new SdkConstants();

    @NonNull
    public static final String PLATFORM_KEY = "platform";
    @NonNull
    public static final String GAME_CODE_KEY = "gameCode";
    public static final int CODE_3001 = 3001;
    public static final int CODE_3003 = 3003;
    public static final int CODE_3004 = 3004;
    public static final int CODE_3005 = 3005;
    public static final int CODE_3007 = 3007;
    public static final int CODE_3008 = 3008;
}
