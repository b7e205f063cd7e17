package floatview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a tap on a floating view from a drag of it.
 */
public final class FloatTouchHelper {

    private FloatTouchHelper() {
    }

    /**
     * Positions are raw screen coordinates.
     */
    public interface Callback {
        void onDown(View view, float x, float y);

        void onMove(View view, float x, float y);

        void onUp(View view, float x, float y);

        /** The finger went up without having moved beyond the touch slop. */
        void onClick(View view);
    }

    public static class TouchListener implements View.OnTouchListener {

        private final Callback mCallback;
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private boolean mDragging;

        public TouchListener(Context context, Callback callback) {
            mCallback = callback;
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = x;
                    mDownY = y;
                    mDragging = false;
                    mCallback.onDown(view, x, y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!mDragging && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        mCallback.onMove(view, x, y);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    mCallback.onUp(view, x, y);
                    if (!mDragging) {
                        mCallback.onClick(view);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
