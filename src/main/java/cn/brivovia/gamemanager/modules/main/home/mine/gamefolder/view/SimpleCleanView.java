/*
 * A horizontal band with a fade-in, fade-out gradient, holding a SimpleDisplayView ring and a
 * title. animateToPercent forwards to the ring, and the ring animator's start and end events
 * switch the title text. The gradient shader is rebuilt on each size change and painted in
 * dispatchDraw beneath the children.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.util.ColorUtils;

/**
 * SimpleCleanView
 *
 */
public class SimpleCleanView extends LinearLayout {

    public SimpleDisplayView displayView;
    public TextView titleText;

    public Paint fillPaint;

    public int[] gradientColors;
    public float[] gradientPositions;
    /**
     * Both are 0 until the first onSizeChanged, so dispatchDraw paints an empty rectangle before
     * layout.
     */
    public int width;
    public int height;

    public SimpleCleanView(Context context) {
        super(context);
        initView(context);
    }

    public SimpleCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleCleanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.clean_master_view_simple, this, true);
        titleText = (TextView) findViewById(R.id.display_title_tv);
        displayView = (SimpleDisplayView)findViewById(R.id.display_view);
        // Added to the ring's single animator, so it fires on every animateToPercent run.
        displayView.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                titleText.setText("加速完成");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                titleText.setText("游戏加速中");
            }
        });
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Outer stops use 0f and the middle stop 0.8f. With positions 0, 0.5 and 1, the strongest
        // overlay is at the horizontal centre.
        gradientColors = new int[]{
                ColorUtils.getOverlayColor(0f, true),
                ColorUtils.getOverlayColor(0.8f, true),
                ColorUtils.getOverlayColor(0f, true)};
        gradientPositions = new float[]{0f, 0.5f, 1f};

    }

    public void animateToPercent(int percent) {
        displayView.animateToPercent(percent);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the children paint over the band.
        canvas.drawRect(0, 0, width, height, fillPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Both y values are 0, so the gradient runs left to right across the full width; CLAMP
        // holds the end colours beyond it.
        Shader shader = new LinearGradient(0, 0, w, 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
    }
}
