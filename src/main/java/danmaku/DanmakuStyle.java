/*
 * Mutable holder for one danmaku's text size, mode, shadow flag, duration and color, with plain
 * getters and setters and no validation; fields start at 0, false or null.
 */
package danmaku;

import com.selberix.danmakulib.model.DanmakuMode;

/**
 * 弹幕样式类
 */
public class DanmakuStyle {
    private float textSize;    // 字体大小
    private DanmakuMode mode;
    private boolean shadow;
    private int duration;

    private int color;

    public float getTextSize() {
        return textSize;
    }

    public DanmakuMode getMode() {
        return mode;
    }

    public boolean isShadow() {
        return shadow;
    }

    /**
     * Duration is stored as an int and widened to float on read, so a stored 3000 reads back as
     * 3000.0.
     */
    public float getDuration() {
        return duration;
    }

    public int getColor() {
        return color;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setMode(DanmakuMode mode) {
        this.mode = mode;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
