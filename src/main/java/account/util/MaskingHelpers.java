package account.util;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Masks of the login inputs.
 */
public final class MaskingHelpers {

    private MaskingHelpers() {
    }

    /**
     * Shows a filled-in login name with its middle hidden: the first 3 and the last 4 characters
     * stay, the rest are '*' (13812345678 shows as 138****5678). Shorter names show as they are.
     */
    public static final class PasswordMaskTransform implements TransformationMethod {

        private static final PasswordMaskTransform INSTANCE = new PasswordMaskTransform();

        private PasswordMaskTransform() {
        }

        public static PasswordMaskTransform getInstance() {
            return INSTANCE;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            if (source == null || source.length() <= 7) {
                return source;
            }
            StringBuilder masked = new StringBuilder(source);
            for (int i = 3; i < source.length() - 4; i++) {
                masked.setCharAt(i, '*');
            }
            return masked.toString();
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    }
}
