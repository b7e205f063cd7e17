/*
 * Draws a pill-shaped progress bar: a full rounded background and a foreground fill whose width is
 * the stored fraction of the bounds width. onBoundsChange must run before draw, because it sets
 * the corner radius to half the height and builds the background path. draw then rebuilds the
 * foreground path on every frame from the current progress, while both paint colors are fixed at
 * construction from the type value.
 */
package app.download.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.gamemanagerapi.R;

public class RoundProgressDrawable extends Drawable {

    private Paint progressPaint;
    private Paint bgPaint;
    private Context context;
    private Path progressPath;
    private Path bgPath;
    /**
     * Stored as a fraction of the width, 0 to 1 for percentages 0 to 100.
     */
    private float progress;
    private int type;
    /**
     * Half the bounds height in whole pixels, so a height of 41 gives 20. It stays 0 until bounds
     * are set.
     */
    private int radius;

    public RoundProgressDrawable(Context context, int type) {
        this.context = context;
        progressPaint = new Paint();
        bgPaint = new Paint();
        progressPath = new Path();
        bgPath = new Path();
        this.type = type;

        bgPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        progressPaint.setAntiAlias(true);

        bgPaint.setColor(getBgColor());
        progressPaint.setColor(getProgressColor());
    }

    private int getBgColor() {
        if (10 == type) {
            return context.getResources().getColor(R.color.dbc_orange_strong_progress_bg);
        } else if (11 == type) {
            return context.getResources().getColor(R.color.dbc_orange_weak_progress_bg);
        } else if (1 == type) {
            return context.getResources().getColor(R.color.dbc_weak_progress_bg);
        } else if (2 == type) {
            return context.getResources().getColor(R.color.dbc_white_progress_bg);
        } else {
            // = 缺省和强色
            return context.getResources().getColor(R.color.dbc_strong_progress_bg);
        }
    }

    private int getProgressColor() {
        if (10 == type) {
            return context.getResources().getColor(R.color.dbc_orange_strong_progress_fore_bg);
        } else if (11 == type) {
            return context.getResources().getColor(R.color.dbc_orange_weak_progress_fore_bg);
        } else if (1 == type) {
            return context.getResources().getColor(R.color.dbc_weak_progress_fore_bg);
        } else if (2 == type) {
            return context.getResources().getColor(R.color.dbc_white_progress_fore_bg);
        } else {
            // = 缺省和强色
            return context.getResources().getColor(R.color.dbc_strong_progress_fore_bg);
        }
    }

    /**
     * Chooses one of three shapes by how far the fill reaches: into the right cap, inside the left
     * cap, or between the two caps. In the cap cases, factor is the angle of the arc point that
     * lies on the vertical line at progressWidth, taken as acos of its horizontal offset from the
     * cap centre divided by the radius.
     */
    private void buildProgressPath(Path path, float progressWidth, float height) {
        path.reset();
        int width = getBounds().width();

        if (progressWidth > width - radius) {
            //圆角部分因子
            float factor = (float) Math.acos((progressWidth - width + radius) / radius);
            factor = (float) (factor * 180 / Math.PI);
            path.moveTo(radius, 0);
            path.lineTo(width - radius, 0);

            //顶部
            path.arcTo(new RectF(width - radius * 2, 0, width, radius * 2), -90, 90 - factor);
            //右侧
            path.lineTo(progressWidth, height - radius);
            path.arcTo(new RectF(width - radius * 2, height - radius * 2, width, height), factor,
                    90 - factor);
            //底部
            path.lineTo(radius, height);
            path.arcTo(new RectF(0, height - radius * 2, radius * 2, height), 90, 90);
            //左侧
            path.lineTo(0, radius);
            path.arcTo(new RectF(0, 0, radius * 2, radius * 2), -90, -90);

        } else if (progressWidth < radius) {
            //圆角部分因子
            float factor = (float) Math.acos((radius - progressWidth) / (radius));
            factor = (float) (factor * 180 / Math.PI);
            //顶部
            path.moveTo(0, -radius);
            path.arcTo(new RectF(0, 0, radius * 2, radius * 2), -180, factor);
            //右侧
            path.lineTo(progressWidth, (float) (height - radius * (1 - Math.sin(Math.toRadians(factor)))));
            path.arcTo(new RectF(0, height - radius * 2, radius * 2, height), 180 - factor, factor);
            //闭合

            path.lineTo(0, -radius);
        } else {
            // Between the caps, the left end is rounded and the right edge is a straight vertical
            // cut at progressWidth.
            path.moveTo(radius, 0);


            path.lineTo(progressWidth, 0);

            path.lineTo(progressWidth, height);


            path.lineTo(radius, height);
            path.arcTo(new RectF(0, height - radius * 2, radius * 2, height), 90, 90);


            path.lineTo(0, radius);
            path.arcTo(new RectF(0, 0, radius * 2, radius * 2), -90, -90);

        }
        path.close();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Takes a percentage and stores a fraction, so 50 becomes 0.5; invalidateSelf then
        // requests a redraw.
        this.progress = progress / 100f;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The background is drawn before the fill so the fill sits on top of it.
        float progressWidth = getBounds().width() * progress;
        buildProgressPath(progressPath, progressWidth, getBounds().height());
        canvas.drawPath(bgPath, bgPaint);

        //画内容
        canvas.drawPath(progressPath, progressPaint);

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        //背景路径只在 bounds 变化时构建
        radius = bounds.height() / 2;

        // Straight top and bottom edges are joined by quarter arcs drawn in squares of side twice
        // the radius at the four corners.
        bgPath.reset();
        bgPath.moveTo(radius, 0);
        bgPath.lineTo(bounds.width() - radius, 0);

        //顶部
        bgPath.arcTo(new RectF(bounds.width() - radius * 2, 0, bounds.width(), radius * 2), -90, 90);
        //右侧
        bgPath.lineTo(bounds.width(), bounds.height() - radius);
        bgPath.arcTo(new RectF(bounds.width() - radius * 2, bounds.height() - radius * 2, bounds.width(), bounds.height()), 0, 90);
        //底部
        bgPath.lineTo(radius, bounds.height());
        bgPath.arcTo(new RectF(0, bounds.height() - radius * 2, radius * 2, bounds.height()), 90, 90);
        //左侧
        bgPath.lineTo(0, radius);
        bgPath.arcTo(new RectF(0, 0, radius * 2, radius * 2), -90, -90);

    }
}
