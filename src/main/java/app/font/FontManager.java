/*
 * Loads two typefaces from the application's assets and hands out the same pair from one shared
 * instance, built through the nested Holder class.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import app.prefs2.SdkEnvironment;

public class FontManager {

    public static FontManager getInstance() {
        return FontManager.Holder.getInstance();
    }

    private final Typeface scoreFont;
    private final Typeface boldFont;

    public Typeface getScoreFont() {
        return scoreFont;
    }

    public Typeface getBoldFont() {
        return boldFont;
    }

    private FontManager() {
        //初始化加载新字体
        AssetManager mgr = SdkEnvironment.getInstance().getApplication().getAssets();//得到AssetManager
        scoreFont = Typeface.createFromAsset(mgr, "MFQiHei_score.ttf");
        boldFont = Typeface.createFromAsset(mgr, "AlibabaSans102-Bd.ttf");
    }


    public static class Holder {

        /**
         * Built when Holder is first initialized, that is on the first getInstance call, so
         * SdkEnvironment must already hold the application by then.
         */
        private static final FontManager INSTANCE = new FontManager();

        private Holder() {
        }

        public static FontManager getInstance() {
            return INSTANCE;
        }
    }
}
