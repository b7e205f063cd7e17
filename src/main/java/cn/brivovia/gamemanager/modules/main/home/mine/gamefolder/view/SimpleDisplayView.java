/*
 * Draws a fixed-size memory ring: a grey full circle, and a coloured arc from the top whose length
 * follows memPercent. A TextView shows the same value as text. animateToPercent runs a 1900 ms
 * ValueAnimator from 100 down to the target. Each frame stores the value, recolours and rewrites
 * the text, and invalidates so dispatchDraw redraws the arc. onMeasure forces the view to the
 * ring's diameter.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.util.GameFolderHelper;
import cn.brivovia.library.util.DensityUtil2;

/**
 * SimpleDisplayView
 *
 */
public class SimpleDisplayView extends FrameLayout {
    /**
     * Drives the arc sweep, the arc and text colours and the text.
     */
    private int memPercent = 0;
    private Paint backgroundPaint;
    private Paint arcPaint;
    private ValueAnimator animator;
    private TextView memText;
    private float radius;
    private float diameter;
    private RectF arcBounds;

    public SimpleDisplayView(Context context) {
        super(context);
        initView(context);
    }

    public SimpleDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleDisplayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.clean_master_display_view_simple, this, true);
        memText = (TextView) findViewById(R.id.mem_tv);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(3);
        backgroundPaint.setColor(Color.parseColor("#96666666"));
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3);
        diameter = DensityUtil2.dip2px(context, 34);
        // The inset of 3 equals the stroke width. At a density of 2, 34dp gives a diameter of 68px
        // and a radius of 31, so the bounds run from 3 to 65.
        radius = diameter / 2 - 3;
        arcBounds = new RectF(diameter / 2 - radius,
                diameter / 2 - radius,
                diameter / 2 + radius,
                diameter / 2 + radius);
        setupAnimator();
    }

    private void setupAnimator() {
        // Placeholder values; animateToPercent replaces them before each start.
        animator = ValueAnimator.ofInt(100, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt animators yield Integer values, hence the cast.
                memPercent = (Integer) animation.getAnimatedValue();
                memText.setTextColor(GameFolderHelper.colorForScore(memPercent));
                memText.setText(GameFolderHelper.buildPercentText(memPercent, 2.4f));
                invalidate();
            }
        });
        animator.setDuration(1900);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private float getSweepByMem() {
        // Multiplying by 1.0f makes the division floating-point, so 37 percent gives 133.2 degrees
        // rather than 0. 50 percent gives 180 degrees.
        return memPercent * 1.0f / 100 * 360;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - 3, backgroundPaint);
        GameFolderHelper.setScoreColor(memPercent, arcPaint);
        // Starts at -90 degrees (the top). The negative sweep draws counter-clockwise.
        canvas.drawArc(arcBounds, -90, -getSweepByMem(), false, arcPaint);
        super.dispatchDraw(canvas);
    }

    public void animateToPercent(int percent) {
        // Every call restarts the count from 100, even when the ring already shows a lower value.
        animator.setIntValues(100, percent);
        animator.start();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and uses the diameter truncated to whole pixels.
        setMeasuredDimension((int) diameter, (int) diameter);
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        // The animator is created in initView, so this check passes once construction is done.
        if (animator != null) {
            animator.addListener(listener);
        }
    }
}
