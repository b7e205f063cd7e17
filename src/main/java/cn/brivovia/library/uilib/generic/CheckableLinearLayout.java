/*
 * Makes a LinearLayout Checkable by forwarding isChecked, setChecked and toggle to a child
 * CheckBox with id checkbox, which is looked up once inflation finishes. The layout must contain
 * that child, because onFinishInflate throws otherwise. The Checkable methods need inflation to
 * have run first, since before that the field is null. Exceptions raised while drawing children
 * are logged rather than thrown.
 */
package cn.brivovia.library.uilib.generic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import cn.brivovia.gamemanager.modules.legacy.R;

import log.Logger2;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private CheckBox checkBox;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    /**
     * @see android.view.View#dispatchDraw(Canvas)
     */
    @Override
    public void dispatchDraw(Canvas canvas) {

        // Any exception from drawing the children is logged and swallowed, so it does not
        // propagate out of the draw pass.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * @see Checkable#isChecked()
     */
    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * @see android.widget.LinearLayout#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        if (checkBox == null) {
            throw new RuntimeException("can not found checkbox");
        }
    }

    /**
     * @see Checkable#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * @see Checkable#toggle()
     */
    @Override
    public void toggle() {
        checkBox.toggle();
    }

}
