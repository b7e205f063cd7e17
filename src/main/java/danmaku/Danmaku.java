package danmaku;

import android.graphics.Typeface;

import com.selberix.danmakulib.model.DanmakuMode;

/**
 * 弹幕数据：文本及其样式、时长与位置
 */
public class Danmaku {
    private final long indexWithinSecond;   // 序号
    private final String text;              // 文本内容
    private float textSize;
    private int textColor;
    private int shadowColor;
    private int shadowOffsetX;
    private int shadowOffsetY;
    private long duration;
    private DanmakuMode mode = DanmakuMode.SCROLL;
    private int gravity;
    private float offsetX;
    private float offsetY;
    private Typeface typeface;

    public Danmaku(long indexWithinSecond, String text) {
        this.indexWithinSecond = indexWithinSecond;
        this.text = text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowOffsetX(int shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public void setShadowOffsetY(int shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMode(DanmakuMode mode) {
        this.mode = mode;
    }

    /**
     * 固定位置
     * @param gravity 对齐方式（android.view.Gravity 常量）
     */
    public void setPosition(int gravity, float offsetX, float offsetY) {
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
