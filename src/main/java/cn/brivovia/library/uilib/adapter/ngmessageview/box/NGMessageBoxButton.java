package cn.brivovia.library.uilib.adapter.ngmessageview.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The title bar's message box button: an icon in the bar's colour, with a red dot while there
 * are unread messages (tip enabled).
 */
public class NGMessageBoxButton extends AppCompatImageView {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tipEnable;

    public NGMessageBoxButton(Context context) {
        this(context, null);
    }

    public NGMessageBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#FF4F4F"));
    }

    public void setIconDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setMessageDrawableIcon(int resId) {
        setImageResource(resId);
    }

    /** Tints the icon. */
    public void setColor(int color) {
        setColorFilter(color);
    }

    public void setTipEnable(boolean enable) {
        tipEnable = enable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipEnable) {
            float r = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - r, getPaddingTop() + r, r, dotPaint);
        }
    }
}
