package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose left (or right) drawable is drawn right beside the text, the pair centred in
 * the view, instead of at the view's edge.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable side = drawables[0] != null ? drawables[0] : drawables[2];
        if (side != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + side.getIntrinsicWidth() + getCompoundDrawablePadding();
            float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
            canvas.save();
            canvas.translate(drawables[0] != null ? offset : -offset, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
