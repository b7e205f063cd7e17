package com.calvitia.sdk.reflect.com.android.internal;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticFieldDef;

/**
 * Mirror of the framework's internal com.android.internal.R.
 */
public class Ref_R {
    public static Class<?> TYPE = RefClass.load(Ref_R.class, "com.android.internal.R");

    public static class styleable {
        public static Class<?> TYPE = RefClass.load(styleable.class, "com.android.internal.R$styleable");
        public static StaticFieldDef<int[]> Window;
        public static StaticFieldDef<Integer> Window_windowBackground;
        public static StaticFieldDef<Integer> Window_windowFullscreen;
        public static StaticFieldDef<Integer> Window_windowIsFloating;
        public static StaticFieldDef<Integer> Window_windowIsTranslucent;
        public static StaticFieldDef<Integer> Window_windowShowWallpaper;
    }

    /**
     * com.android.internal.R.id, under the name its callers use.
     */
    public static class id_2 {
        public static Class<?> TYPE = RefClass.load(id_2.class, "com.android.internal.R$id");
        public static StaticFieldDef<Integer> icon;
    }
}
