/*
 * Callbacks that handle or intercept a touch event for a parent view, each returning a boolean.
 */
package view.roundcorner;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public interface TouchInterceptor {
    boolean onTouchEvent(@NonNull MotionEvent event, @NonNull View parent);

    boolean onInterceptTouchEvent(@NonNull MotionEvent event, @NonNull View parent);
}
