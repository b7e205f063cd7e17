// Stand-in for the Phenix image-loading SDK: a drawable that plays an animated image's frames.
package com.taobao.phenix.animate;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.taobao.pexode.animate.AnimatedImage;

public class AnimatedImageDrawable extends Drawable implements Animatable {
    private final AnimatedImage image;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running;
    private long startTime;

    public AnimatedImageDrawable(AnimatedImage image) {
        this.image = image;
    }

    @Override
    public void draw(Canvas canvas) {
        if (image.frames == null || image.frames.isEmpty()) return;
        int index = 0;
        if (running && image.frameDurationMs > 0) {
            index = (int) ((SystemClock.uptimeMillis() - startTime) / image.frameDurationMs) % image.frames.size();
            invalidateSelf();
        }
        canvas.drawBitmap(image.frames.get(index), null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return image.frames == null || image.frames.isEmpty() ? -1 : image.frames.get(0).getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image.frames == null || image.frames.isEmpty() ? -1 : image.frames.get(0).getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
