/*
 * Draws a slanted label background that fills its bounds with a horizontal two-color gradient.
 * onSizeChanged stores the new size and rebuilds the path and shader, while onDraw only paints
 * that path, so nothing is drawn before the first size is known.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.library.util.DensityUtil2;

public class VideoLabelBgView extends View {

    public Path labelPath;
    public Paint fillPaint;
    /**
     * These fields are public, but changing slantWidth or the size fields has no effect until the
     * next onSizeChanged rebuilds the path.
     */
    public int slantWidth;
    public int labelWidth;
    public int labelHeight;


    public VideoLabelBgView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Example with width 100, height 20 and slantWidth 10 px: the corners are (10,0), (100,0),
     * (90,20) and (0,20), a parallelogram with its top shifted right and its bottom shifted left
     * by the slant.
     */
    private void updatePath() {
        if (labelPath == null) {
            labelPath = new Path();
        }
        labelPath.reset();
        labelPath.moveTo(slantWidth, 0);
        labelPath.lineTo(labelWidth, 0);
        labelPath.lineTo(labelWidth - slantWidth, labelHeight);
        labelPath.lineTo(0, labelHeight);
        labelPath.close();

        int colorStart = Color.parseColor("#FFFF7F2A");
        int colorEnd = Color.parseColor("#FFFF5244");
        // The gradient spans exactly the view's width, running from the first color at the left
        // edge to the second at the right.
        fillPaint.setShader(new LinearGradient(0, 0, labelWidth, 0, colorStart, colorEnd, Shader.TileMode.CLAMP));
    }

    private void initPaint() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        slantWidth = DensityUtil2.dpToPx(getContext(), 5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labelPath != null) {
            canvas.drawPath(labelPath, fillPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        labelWidth = w;
        labelHeight = h;
        updatePath();
    }

    public VideoLabelBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoLabelBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoLabelBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }
}
