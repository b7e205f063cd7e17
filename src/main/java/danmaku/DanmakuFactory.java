package danmaku;

import android.content.Context;
import android.graphics.Typeface;

import com.selberix.danmakulib.model.DanmakuMode;

/**
 * 弹幕工厂类 - 提供多种便捷方法快速创建弹幕
 */
public class DanmakuFactory {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }


    // ======== 基础创建 ========

    /**
     * 创建最基础的普通滚动弹幕
     * @param indexWithinSecond 序号
     * @param text 弹幕文本内容
     */
    public static Danmaku createPlain(long indexWithinSecond, String text) {
        return new Danmaku(indexWithinSecond, text);
    }

    // ======== 单属性扩展 ========

    /**
     * 创建带文字大小的弹幕
     * @param indexWithinSecond 序号
     * @param text 文本内容
     * @param textSize 文字大小
     */
    public static Danmaku createWithScale(long indexWithinSecond, String text, float textSize) {
        Danmaku danmaku = new Danmaku(indexWithinSecond, text);
        danmaku.setTextSize(textSize);
        return danmaku;
    }

    /**
     * 创建带颜色、文字大小和阴影的弹幕
     * @param indexWithinSecond 序号
     * @param text 文本内容
     * @param color 颜色值
     * @param textSize 文字大小
     * @param shadowColor 阴影颜色，为0时不设置阴影
     * @param shadowOffsetX X轴阴影偏移
     * @param shadowOffsetY Y轴阴影偏移
     */
    public static Danmaku createWithSizeShadowed(long indexWithinSecond, String text, int color, float textSize, int shadowColor, int shadowOffsetX, int shadowOffsetY) {
        Danmaku danmaku = createWithSize(indexWithinSecond, text, color, textSize);
        if (shadowColor != 0) {
            danmaku.setShadowColor(shadowColor);
            danmaku.setShadowOffsetX(shadowOffsetX);
            danmaku.setShadowOffsetY(shadowOffsetY);
        }
        return danmaku;
    }

    /**
     * 创建带颜色的弹幕
     * @param indexWithinSecond 序号
     * @param text 文本内容
     * @param color 颜色值
     */
    public static Danmaku createWithType(long indexWithinSecond, String text, int color) {
        Danmaku danmaku = new Danmaku(indexWithinSecond, text);
        danmaku.setTextColor(color);
        return danmaku;
    }

    // ======== 双属性扩展 ========

    /**
     * 创建带颜色和文字大小的弹幕
     * @param indexWithinSecond 序号
     * @param text 文本内容
     * @param color 颜色值
     * @param textSize 文字大小
     */
    public static Danmaku createWithSize(long indexWithinSecond, String text, int color, float textSize) {
        Danmaku danmaku = new Danmaku(indexWithinSecond, text);
        danmaku.setTextSize(textSize);
        danmaku.setTextColor(color);
        return danmaku;
    }

    /**
     * 创建带持续时间的滚动弹幕
     * @param indexWithinSecond 序号
     * @param text 文本内容
     * @param duration 持续时间
     */
    public static Danmaku createWithDuration(long indexWithinSecond, String text, long duration) {
        Danmaku danmaku = new Danmaku(indexWithinSecond, text);
        danmaku.setDuration(duration);
        return danmaku;
    }

    /**
     * 创建带持续时间和文字大小的滚动弹幕
     * @param indexWithinSecond 序号
     * @param text 文本内容
     * @param duration 持续时间
     * @param textSize 文字大小
     */
    public static Danmaku createWithDurationAndSize(long indexWithinSecond, String text, long duration, float textSize) {
        Danmaku danmaku = new Danmaku(indexWithinSecond, text);
        danmaku.setDuration(duration);
        danmaku.setTextSize(textSize);
        return danmaku;
    }

    /**
     * 创建带持续时间和颜色的滚动弹幕
     * @param indexWithinSecond 序号
     * @param text 文本内容
     * @param duration 持续时间
     * @param color 颜色值
     */
    public static Danmaku createWithDurationAndType(long indexWithinSecond, String text, long duration, int color) {
        Danmaku danmaku = new Danmaku(indexWithinSecond, text);
        danmaku.setDuration(duration);
        danmaku.setTextColor(color);
        return danmaku;
    }

    /**
     * 创建带持续时间、颜色和文字大小的滚动弹幕
     * @param indexWithinSecond 序号
     * @param text 文本内容
     * @param duration 持续时间
     * @param color 颜色值
     * @param textSize 文字大小
     */
    public static Danmaku createFull(long indexWithinSecond, String text, long duration, int color, float textSize) {
        Danmaku danmaku = new Danmaku(indexWithinSecond, text);
        danmaku.setDuration(duration);
        danmaku.setTextSize(textSize);
        danmaku.setTextColor(color);
        return danmaku;
    }

    public static Danmaku createWithMode(long indexWithinSecond, String text, DanmakuMode mode) {
        Danmaku danmaku = createPlain(indexWithinSecond, text);
        danmaku.setMode(mode);
        return danmaku;
    }

    // ======== 固定定位弹幕 - 完整参数 ========

    /**
     * 根据 gravity 常量创建固定位置、带持续时间和样式的弹幕
     * @param indexWithinSecond 序号
     * @param gravity 对齐方式
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     * @param text 文本内容
     * @param duration 持续时间
     * @param textColor 文字颜色
     * @param textSize 文字大小
     */
    public static Danmaku createTimed(long indexWithinSecond, int gravity, float offsetX, float offsetY, String text,long duration, int textColor, float textSize) {
        Danmaku danmaku = new Danmaku(indexWithinSecond, text);
        danmaku.setPosition(gravity, offsetX, offsetY);
        danmaku.setTextSize(textSize);
        danmaku.setTextColor(textColor);
        danmaku.setDuration(duration);
        return danmaku;
    }

    /**
     * 根据 gravity 常量创建固定位置的带完整样式弹幕
     * @param indexWithinSecond 序号
     * @param gravity 对齐方式
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     * @param text 文本内容
     * @param typeface 字体
     * @param textColor 文字颜色
     * @param textSize 文字大小
     */
    public static Danmaku createStyled(long indexWithinSecond, int gravity, float offsetX, float offsetY, String text, Typeface typeface, int textColor, float textSize) {
        Danmaku danmaku = new Danmaku(indexWithinSecond, text);
        danmaku.setPosition(gravity, offsetX, offsetY);
        danmaku.setTextSize(textSize);
        danmaku.setTextColor(textColor);
        danmaku.setTypeface(typeface);
        return danmaku;
    }

    /**
     * 根据 gravity 常量创建固定位置的带阴影和完整样式弹幕
     * @param indexWithinSecond 序号
     * @param gravity 对齐方式
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     * @param text 文本内容
     * @param typeface 字体
     * @param textColor 文字颜色
     * @param textSize 文字大小
     * @param shadowColor 阴影颜色，为0时不设置阴影
     * @param shadowOffsetX X轴阴影偏移
     * @param shadowOffsetY Y轴阴影偏移
     */
    public static Danmaku createStyledShadowed(long indexWithinSecond, int gravity, float offsetX, float offsetY, String text, Typeface typeface, int textColor, float textSize, int shadowColor, int shadowOffsetX, int shadowOffsetY) {
        Danmaku danmaku = createStyled(indexWithinSecond, gravity, offsetX, offsetY, text, typeface, textColor, textSize);
        if (shadowColor != 0) {
            danmaku.setShadowColor(shadowColor);
            danmaku.setShadowOffsetX(shadowOffsetX);
            danmaku.setShadowOffsetY(shadowOffsetY);
        }
        return danmaku;
    }

}
