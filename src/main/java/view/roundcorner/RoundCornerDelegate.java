/*
 * Rounds the corners of a host ViewGroup in one of two modes, chosen each time setRadii runs. On
 * API 22 and up, when the radii fit one of five shapes, an outline provider with clipping does the
 * work and draw simply runs the host's drawing. Otherwise draw paints into an offscreen layer and
 * erases the corner wedges with a DST_OUT paint. The host must route its drawing through draw.
 * Until setRadii or setRadius reaches the manual fallback, no paints exist and draw adds nothing.
 */
package view.roundcorner;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A class that facilitates drawing round corners on a ViewGroup. The view radius is controlled by
 * {@link RoundCornerDelegate#setRadius(float)} and related methods. On Api 22 and up, it tries to
 * create a self contained outline, to avoid drawing corners. But if the outline is complex, it
 * falls back to drawing corners manually.
 */
public class RoundCornerDelegate {
    @NonNull
    private ViewGroup view;
    /**
     * True while a provider installed here clips the host. draw checks it to skip manual work, and
     * the fallback checks it to restore the BACKGROUND provider.
     */
    private boolean outlineClipped = false;
    /**
     * Created on the first fallback to manual drawing and kept from then on. DST_OUT clears
     * destination pixels by the paint's alpha, so the opaque fill erases fully and its color does
     * not matter.
     */
    @Nullable
    private Paint cornerPaint;
    /**
     * Passed to saveLayer with no transfer mode, so the layer composites back with the default
     * mode.
     */
    @Nullable
    private Paint clearPaint;
    /**
     * Radii in pixels; in manual drawing, a zero or negative radius leaves that corner square.
     */
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;

    private RoundCornerDelegate() {
    }

    public RoundCornerDelegate(@NonNull ViewGroup view) {
        this.view = view;
    }

    /**
     * Each corner path fills the wedge between the corner point and the quarter arc. For radius 10
     * and height 100, the path runs from (0,90) down to (0,100), right to (10,100), then along the
     * arc in box (0,80)-(20,100) from 90° to 180°, back to (0,90).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius <= 0 ||cornerPaint == null) {
            return;
        }
        int height = view.getHeight();
        Path pathClear = new Path();
        pathClear.moveTo(0, height - bottomLeftRadius);
        pathClear.lineTo(0, height);
        pathClear.lineTo(bottomLeftRadius, height);
        pathClear.arcTo(
                new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
        pathClear.close();
        canvas.drawPath(pathClear, cornerPaint);
    }

    /**
     * The same wedge mirrored: the arc runs from 0° (right edge at height minus radius) clockwise
     * to 90° (bottom edge at width minus radius).
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius <= 0 || cornerPaint == null) {
            return;
        }
        int height = view.getHeight();
        int width = view.getWidth();
        Path pathClear = new Path();
        pathClear.moveTo(width - bottomRightRadius, height);
        pathClear.lineTo(width, height);
        pathClear.lineTo(width, height - bottomRightRadius);
        pathClear.arcTo(
                new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width,
                        height), 0, 90);
        pathClear.close();
        canvas.drawPath(pathClear, cornerPaint);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius <= 0 || cornerPaint == null) {
            return;
        }
        Path pathClear = new Path();
        pathClear.moveTo(0, topLeftRadius);
        pathClear.lineTo(0, 0);
        pathClear.lineTo(topLeftRadius, 0);
        // The negative sweep goes from -90° (top edge at x = radius) counterclockwise to 180°
        // (left edge at y = radius).
        pathClear.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
        pathClear.close();
        canvas.drawPath(pathClear, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius <= 0 || cornerPaint == null) {
            return;
        }
        int width = view.getWidth();
        Path pathClear = new Path();
        pathClear.moveTo(width - topRightRadius, 0);
        pathClear.lineTo(width, 0);
        pathClear.lineTo(width, topRightRadius);
        // Starts at 0° on the right edge at y = radius and sweeps -90° to the top edge at x =
        // width minus radius.
        pathClear.arcTo(
                new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
        pathClear.close();
        canvas.drawPath(pathClear, cornerPaint);
    }

    private boolean supportsOutline() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void applyOutlineClip() {
        if (supportsOutline()) {
            // The five shapes are checked in order: all equal, top only, bottom only, left only,
            // right only. Floats are compared exactly. All four radii at zero match the first
            // shape, so a square outline with clipping is still installed.
            if (topLeftRadius == topRightRadius && topLeftRadius == bottomLeftRadius
                    && bottomLeftRadius == bottomRightRadius) { // All radii are the same.
                // The cast truncates, so a radius of 10.7 clips with 10.
                final int radius = (int) topLeftRadius;
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @SuppressLint("NewApi")
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                view.setClipToOutline(true);
                outlineClipped = true;
                return;
            } else if (topLeftRadius == topRightRadius && bottomLeftRadius == 0
                    && bottomRightRadius == 0) { // Only top corners are rounded.
                final int radius = (int) topLeftRadius;
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @SuppressLint("NewApi")
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The rectangle starts one radius above the view and is then offset down
                        // by one radius. With height 100 and radius 10 it ends as
                        // (0,0)-(width,110), so the bottom corners fall outside the view and only
                        // the top ones show.
                        outline.setRoundRect(0, -radius, view.getWidth(), view.getHeight(), radius);
                        outline.offset(0, radius);
                    }
                });
                view.setClipToOutline(true);
                outlineClipped = true;
                return;
            } else if (bottomLeftRadius == bottomRightRadius && topLeftRadius == 0
                    && topRightRadius == 0) { // Only bottom corners are rounded.
                final int radius = (int) bottomLeftRadius;
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @SuppressLint("NewApi")
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Mirror of the top case: the rectangle ends as
                        // (0,-radius)-(width,height), so its rounded top corners sit above the
                        // view.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius,
                                radius);
                        outline.offset(0, -radius);
                    }
                });
                view.setClipToOutline(true);
                outlineClipped = true;
                return;
            } else if (topLeftRadius == bottomLeftRadius && topRightRadius == 0
                    && bottomRightRadius == 0) { // Only left corners are rounded.
                final int radius = (int) topLeftRadius;
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @SuppressLint("NewApi")
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Ends as (0,0)-(width+radius,height), which pushes the right corners past
                        // the right edge.
                        outline.setRoundRect(-radius, 0, view.getWidth(), view.getHeight(), radius);
                        outline.offset(radius, 0);
                    }
                });
                view.setClipToOutline(true);
                outlineClipped = true;
                return;
            } else if (topRightRadius == bottomRightRadius && topLeftRadius == 0
                    && bottomLeftRadius == 0) { // Only right corners are rounded.
                final int radius = (int) topRightRadius;
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @SuppressLint("NewApi")
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Ends as (-radius,0)-(width,height), which pushes the left corners past
                        // the left edge.
                        outline.setRoundRect(0, 0, view.getWidth() + radius, view.getHeight(),
                                radius);
                        outline.offset(-radius, 0);
                    }
                });
                view.setClipToOutline(true);
                outlineClipped = true;
                return;
            }
        }
        // Outline is too complex. Draw manually.
        if (outlineClipped) {
            view.setClipToOutline(false);
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            outlineClipped = false;
        }
        if (cornerPaint == null) {
            cornerPaint = new Paint();
            cornerPaint.setColor(Color.WHITE);
            cornerPaint.setAntiAlias(true);
            cornerPaint.setStyle(Paint.Style.FILL);
            cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setXfermode(null);
        }
    }

    /**
     * Draws the view; when corners are not clipped by an outline, the content is drawn in a saved
     * layer and the rounded corners are cut out afterwards.
     *
     * @param canvas   the canvas to draw on
     * @param drawView the function to be called with a clipped canvas
     */
    public void draw(@NonNull Canvas canvas, @NonNull Runnable drawView) {
        // Outline mode needs no extra work. If no paints exist because the fallback was never
        // reached, there is nothing to erase.
        if (outlineClipped || clearPaint == null || cornerPaint == null) {
            drawView.run();
            return;
        }
        // The offscreen layer limits DST_OUT to the host's own pixels, not what is already on the
        // canvas below. Corners are erased after drawView so they cut into its output, and restore
        // composites the result back.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), clearPaint,
                Canvas.ALL_SAVE_FLAG);
        drawView.run();
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    /**
     * The corner radius for all corners, in pixels.
     *
     * @param radius radius in pixel
     */
    public void setRadius(float radius) {
        // For example, setRadius(10) gives four equal radii, which takes the rounded-rect outline
        // on API 22 and up.
        setRadii(radius, radius, radius, radius);
    }

    public void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeftRadius = topLeft;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        this.bottomRightRadius = bottomRight;
        // Runs on every call, so changing the radii can switch between outline mode and manual
        // mode.
        applyOutlineClip();
    }
}
