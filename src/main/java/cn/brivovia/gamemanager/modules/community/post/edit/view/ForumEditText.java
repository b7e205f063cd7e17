/*
 * EditText that offers each key-down event first to an optional OnKeyDownListener and falls back
 * to normal handling when the listener declines. The constants are the bundle keys and target
 * values that the edit view holders put in their focus-change notifications.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class ForumEditText extends EditText {

    public static final String KEY_HAS_FOCUS = "has_focus";
    public static final String KEY_FOCUS_TARGET = "focus_target";

    public static final int FOCUS_TITLE = 1;
    public static final int FOCUS_CONTENT = 2;

    public ForumEditText(Context context) {
        super(context);
    }

    public ForumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    private OnKeyDownListener keyDownListener;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skips default handling and returns true only when a listener is set and reports the key
        // consumed.
        if (keyDownListener == null || !keyDownListener.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        keyDownListener = listener;
    }
}
