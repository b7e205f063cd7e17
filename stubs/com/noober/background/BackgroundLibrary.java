// Stand-in for noober's BackgroundLibrary. The real inject() hooks the layout inflater so that
// bl_* XML attributes become backgrounds; this project's layouts use none, and its code builds
// such backgrounds with DrawableCreator, so nothing needs hooking.
package com.noober.background;

import android.content.Context;

public class BackgroundLibrary {
    public static void inject(Context context) {
    }
}
