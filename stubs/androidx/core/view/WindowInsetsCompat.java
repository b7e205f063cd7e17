// Stand-in for androidx.core.view.WindowInsetsCompat: wraps the framework WindowInsets of API 35.
package androidx.core.view;

import android.graphics.Insets;
import android.view.WindowInsets;

public class WindowInsetsCompat {

    private final WindowInsets mInsets;

    WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    WindowInsets toWindowInsets() {
        return mInsets;
    }

    public boolean isVisible(int typeMask) {
        return mInsets.isVisible(typeMask);
    }

    public Insets getInsets(int typeMask) {
        return mInsets.getInsets(typeMask);
    }

    public static final class Type {
        public static int ime() {
            return WindowInsets.Type.ime();
        }
    }
}
