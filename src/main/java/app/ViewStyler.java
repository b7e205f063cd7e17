package app;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The app's pressed look for plain buttons and icons: the view turns half transparent while a
 * finger is on it. Clicks are left to the view.
 */
public final class ViewStyler {

    private static final float PRESSED_ALPHA = 0.5f;

    private ViewStyler() {
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void applyStyle(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public static void apply(View view) {
        applyStyle(view);
    }
}
