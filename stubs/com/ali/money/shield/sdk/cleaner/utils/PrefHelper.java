// Stand-in for the money-shield cleaner SDK: its preference files.
package com.ali.money.shield.sdk.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
