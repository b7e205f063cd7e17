package cn.brivovia.library.uilib.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The title bar's "more" button. It carries a red dot while there is news in the download manager
 * or the forum, as long as red dots are wanted at all.
 */
public class ActionMoreView extends AppCompatImageView {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showDownloadRedIcon;
    private boolean showForumRedIcon;
    private boolean needShowRedIcon = true;

    public ActionMoreView(Context context) {
        this(context, null);
    }

    public ActionMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#FF4F4F"));
    }

    public void setShowDownloadRedIcon(boolean show) {
        showDownloadRedIcon = show;
        invalidate();
    }

    public void setShowForumRedIcon(boolean show) {
        showForumRedIcon = show;
        invalidate();
    }

    /** Whether red dots are shown at all. */
    public void isNeedShowRedIcon(boolean need) {
        needShowRedIcon = need;
        invalidate();
    }

    public boolean isRedIconShown() {
        return needShowRedIcon && (showDownloadRedIcon || showForumRedIcon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRedIconShown()) {
            float r = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - r, getPaddingTop() + r, r, dotPaint);
        }
    }
}
