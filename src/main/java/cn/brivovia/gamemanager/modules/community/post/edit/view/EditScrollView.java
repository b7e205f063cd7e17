/*
 * A ScrollView that stops scrolling while a drag is in progress. startDrag and stopDrag from
 * DragListener flip one flag, and both touch entry points check it.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

import ui2.DragListener;

import log.Logger2;

public class EditScrollView extends ScrollView implements DragListener {
    public EditScrollView(Context context) {
        super(context);
    }

    public EditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EditScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * While false, both intercept and touch return false, so touches go to the children and this
     * view does not scroll.
     */
    private boolean scrollEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        // Any exception from the platform touch handling is logged, and the event is reported as
        // consumed instead of being passed up.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            Logger2.logException(e);
            return true;
        }
    }

    @Override
    public void startDrag() {
        scrollEnabled = false;
    }

    @Override
    public void stopDrag() {
        scrollEnabled = true;
    }
}
