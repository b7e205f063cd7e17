// Stand-in for androidx.core.view.WindowInsetsControllerCompat: hands on to the window's WindowInsetsController.
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {

    private final WindowInsetsController mController;

    public WindowInsetsControllerCompat(Window window, View view) {
        mController = window.getInsetsController();
    }

    public boolean isAppearanceLightStatusBars() {
        return mController != null && (mController.getSystemBarsAppearance()
                & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0;
    }

    public void setAppearanceLightStatusBars(boolean isLight) {
        if (mController != null) {
            mController.setSystemBarsAppearance(isLight ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        }
    }
}
