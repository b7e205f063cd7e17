package scroll.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Follows one touch stream and tells which way the finger went once it moved past the touch slop.
 */
public class GestureState {

    public static final int GESTURE_NONE = 0;
    public static final int GESTURE_PRESSED = 1;
    /** The finger moves left: content should scroll to the right (direction 1). */
    public static final int GESTURE_LEFT = 4;
    /** The finger moves up: content should scroll down (direction 1). */
    public static final int GESTURE_UP = 5;
    public static final int GESTURE_RIGHT = 6;
    public static final int GESTURE_DOWN = 7;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int gesture = GESTURE_NONE;

    public GestureState(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    public static GestureState from(Context context) {
        return new GestureState(ViewConfiguration.get(context).getScaledTouchSlop());
    }

    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                gesture = GESTURE_PRESSED;
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture != GESTURE_PRESSED) {
                    break;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    gesture = dx < 0 ? GESTURE_LEFT : GESTURE_RIGHT;
                } else if (Math.abs(dy) > touchSlop) {
                    gesture = dy < 0 ? GESTURE_UP : GESTURE_DOWN;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gesture = GESTURE_NONE;
                break;
            default:
                break;
        }
    }

    public int getGesture() {
        return gesture;
    }
}
