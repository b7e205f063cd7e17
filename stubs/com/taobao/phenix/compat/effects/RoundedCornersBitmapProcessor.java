// Stand-in for the Phenix image-loading SDK: rounds the corners of a bitmap (all, or one side's two).
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class RoundedCornersBitmapProcessor implements BitmapProcessor {
    public enum CornerType { ALL, TOP, BOTTOM, LEFT, RIGHT }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersBitmapProcessor(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersBitmapProcessor(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    public String getId() {
        return "rounded:" + radius + ":" + margin + ":" + cornerType;
    }

    @Override
    public Bitmap process(String url, Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(margin, margin, w - margin, h - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // square off the corners that are not rounded
        switch (cornerType) {
            case TOP:
                canvas.drawRect(margin, h / 2f, w - margin, h - margin, paint);
                break;
            case BOTTOM:
                canvas.drawRect(margin, margin, w - margin, h / 2f, paint);
                break;
            case LEFT:
                canvas.drawRect(w / 2f, margin, w - margin, h - margin, paint);
                break;
            case RIGHT:
                canvas.drawRect(margin, margin, w / 2f, h - margin, paint);
                break;
            default:
                break;
        }
        return out;
    }
}
