/*
 * A GridView that reports touches landing outside every cell to a registered listener, then still
 * hands each event to the normal GridView handling. Down and up events on blank space always
 * notify. Move events notify only after drifting more than 10 pixels from the recorded point.
 * Detaching logs an IllegalArgumentException instead of letting it escape.
 */
package cn.brivovia.library.uilib.adapter.touchablegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import log.Logger2;

public class TouchableGridView extends GridView {

    private OnTouchBlankListener blankListener;
    private float lastX, lastY;

    public TouchableGridView(Context context) {
        super(context);
    }

    public TouchableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    public void onDetachedFromWindow() {

        // Any IllegalArgumentException from the superclass detach is logged and dropped, so it
        // does not propagate out of window teardown.
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException ex) {
            Logger2.logThrowable(ex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (blankListener != null) {
            // A disabled view consumes the event only when it is clickable or long-clickable, and
            // it skips both the listener and the superclass.
            if (!isEnabled()) {
                return isClickable() || isLongClickable();
            }

            int actionMasked = ev.getActionMasked();

            float x = ev.getX();
            float y = ev.getY();

            int position = pointToPosition((int) x, (int) y);
            if (position == INVALID_POSITION) {
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:
                        this.lastX = x;
                        this.lastY = y;

                        blankListener.onTouchBlank(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The reference point stays at the last blank down, not the previous move.
                        // For example, a down at (100,50) and a move to (105,62) give dy 12 > 10,
                        // so the listener fires.
                        if (Math.abs(this.lastX - x) > 10 || Math.abs(this.lastY - y) > 10) {
                            blankListener.onTouchBlank(ev);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Clears the reference point once the gesture ends.
                        this.lastX = this.lastY = 0;

                        blankListener.onTouchBlank(ev);
                        break;
                    default:
                        break;
                }
            }
        }

        // Blank-area events still reach the GridView, so scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * @param blankListener the blankListener to set
     */
    public void setOnTouchBlankPositionListener(OnTouchBlankListener blankListener) {
        this.blankListener = blankListener;
    }

    /**
     * @描述：点击GridView空白区域监听
     */
    public interface OnTouchBlankListener {
        void onTouchBlank(MotionEvent ev);
    }
}
