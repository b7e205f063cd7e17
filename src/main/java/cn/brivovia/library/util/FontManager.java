/*
 * Lazy singleton that loads two typefaces from the application's assets once, when the holder
 * class is first initialized, and hands them out. JVM class initialization ensures the constructor
 * runs once, even when first calls are concurrent.
 */
package cn.brivovia.library.util;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import app.prefs2.SdkEnvironment;

/**
 * A utility class to manage various fonts
 *
 */
public class FontManager {

    private Typeface titleTypeface;
    private Typeface numberTypeface;

    private void loadTypefaces(final Context context) {
        final AssetManager assets = context.getAssets();

        titleTypeface = Typeface.createFromAsset(assets, "fonts/NumberBold.ttf");
        numberTypeface = Typeface.createFromAsset(assets, "fonts/industrytest-demi-webfont.ttf");
    }

    /**
     * Returns the face loaded from the industrytest asset.
     */
    public Typeface getTitleTypeface() {
        return numberTypeface;
    }

    /**
     * Builds a new bold-italic Typeface from the NumberBold asset face on every call.
     */
    public Typeface getNumberBoldTypeface() {
        return Typeface.create(titleTypeface, Typeface.BOLD_ITALIC);
    }

    /**
     * Returns the face loaded from the NumberBold asset.
     */
    public Typeface getNumberTypeface() {
        return titleTypeface;
    }

    private FontManager() {
        final Application app = SdkEnvironment.getInstance().getApplication();
        loadTypefaces(app);
    }

    public static FontManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        private static final FontManager INSTANCE = new FontManager();

        private InstanceHolder() {
        }

        public static FontManager getInstance() {
            return INSTANCE;
        }
    }

}
