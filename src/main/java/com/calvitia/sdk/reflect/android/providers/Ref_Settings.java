package com.calvitia.sdk.reflect.android.providers;

import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.provider.Settings.
 */
public class Ref_Settings {
    public static Class<?> TYPE = RefClass.load(Ref_Settings.class, "android.provider.Settings");

    public static class Config {
        public static Class<?> TYPE = RefClass.load(Config.class, "android.provider.Settings$Config");
        @ParamNames({"java.lang.String"})
        public static StaticMethodDef<String> getString;
    }
}
