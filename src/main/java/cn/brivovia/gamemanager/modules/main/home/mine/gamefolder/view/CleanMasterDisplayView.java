package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.util.GameFolderHelper;
import cn.brivovia.library.util.DensityUtil2;

/**
 * Ring of the game accelerator: while cleaning a short arc turns round, then the ring fills to
 * the memory percent that is free and the listener hears the end.
 */
public class CleanMasterDisplayView extends FrameLayout {

    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private TextView memText;
    private float diameter;
    /**
     * Percent shown by the ring and the label, 0 to 100.
     */
    private int memPercent = 100;
    /**
     * Start angle of the turning arc while cleaning; -1 when not cleaning.
     */
    private float cleanAngle = -1;
    private ValueAnimator cleanAnimator;
    private ValueAnimator endAnimator;
    private OnAnimEndListener onAnimEndListener;

    public CleanMasterDisplayView(Context context) {
        super(context);
        initView(context);
    }

    public CleanMasterDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CleanMasterDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setWillNotDraw(false);
        memText = new TextView(context);
        memText.setGravity(Gravity.CENTER);
        addView(memText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(6);
        backgroundPaint.setColor(Color.parseColor("#96666666"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6);
        diameter = DensityUtil2.dip2px(context, 80);
        float radius = diameter / 2 - 6;
        arcBounds.set(diameter / 2 - radius, diameter / 2 - radius, diameter / 2 + radius, diameter / 2 + radius);
        setMemPercent(memPercent);
    }

    /**
     * Shows the percent at once.
     */
    public void setMemPercent(int percent) {
        memPercent = percent;
        memText.setTextColor(GameFolderHelper.colorForScore(percent));
        memText.setText(GameFolderHelper.buildPercentText(percent, 2.4f));
        invalidate();
    }

    public void setOnAnimEndListener(OnAnimEndListener listener) {
        onAnimEndListener = listener;
    }

    /**
     * Turns the arc until endCleanAnim.
     */
    public void startCleanAnim() {
        if (cleanAnimator != null && cleanAnimator.isRunning()) {
            return;
        }
        cleanAnimator = ValueAnimator.ofFloat(0, 360);
        cleanAnimator.setDuration(800);
        cleanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cleanAnimator.setInterpolator(new LinearInterpolator());
        cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cleanAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        cleanAnimator.start();
    }

    /**
     * Stops turning and fills the ring to the percent; the listener is told when it is there.
     */
    public void endCleanAnim(int percent) {
        if (cleanAnimator != null) {
            cleanAnimator.cancel();
        }
        cleanAngle = -1;
        endAnimator = ValueAnimator.ofInt(0, Math.max(0, Math.min(100, percent)));
        endAnimator.setDuration(1200);
        endAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setMemPercent((Integer) animation.getAnimatedValue());
            }
        });
        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimEndListener != null) {
                    onAnimEndListener.onAnimEnd();
                }
            }
        });
        endAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - 6, backgroundPaint);
        GameFolderHelper.setScoreColor(memPercent, arcPaint);
        if (cleanAngle >= 0) {
            canvas.drawArc(arcBounds, cleanAngle - 90, 90, false, arcPaint);
        } else {
            canvas.drawArc(arcBounds, -90, -memPercent * 360f / 100, false, arcPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) diameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) diameter, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cleanAnimator != null) {
            cleanAnimator.cancel();
        }
        if (endAnimator != null) {
            endAnimator.cancel();
        }
    }
}
