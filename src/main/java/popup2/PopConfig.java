/*
 * Settings for a pop window, built only through parse because the constructor is private. parse
 * reads each option from a JSON object with a default, resolves the animation by name through
 * PopAnimationRegistry, clamps the two height fractions into 0..1 and keeps the initial height no
 * larger than the maximum. Afterwards only matchContent and originHeight can change, through their
 * setters.
 */
package popup2;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimation;

import ability.kit.JsonUtils;

public class PopConfig {

    public static final String TAK_ABILITY_SHOW_POP_ANIMATION = "animation";
    public static final String TAK_ABILITY_SHOW_POP_MAX_HEIGHT = "maxHeight"; //0-1之间
    public static final String TAK_ABILITY_SHOW_POP_INIT_SHOW_HEIGHT = "originHeight"; //0-1之间
    public static final String TAK_ABILITY_SHOW_POP_BACKGROUND_MODE = "backgroundMode";
    public static final String TAK_ABILITY_SHOW_POP_BACKGROUND_STYLE = "backgroundStyle";
    public static final String TAK_ABILITY_SHOW_POP_TAP_TO_DISMISS_ENABLE = "tapEnable";
    public static final String TAK_ABILITY_SHOW_POP_PAN_ENABLE = "panEnable";
    public static final String TAK_ABILITY_MATCH_CONTENT = "matchContent";


    public static final float SIZE_MATCH_CONTENT = -2f;
    public static final float SIZE_FULL = 1F;
    /**
     * 弹出框出现时候背景模式
     */
    private String backgroundMode2;
    /**
     * 弹出框出现时候背景样式
     */
    private String backgroundStyle2;
    /**
     * 非弹出区域是否可响应点击事件
     */
    private boolean backgroundMode = true;

    /**
     * Raw animation key read from JSON; the resolved instance is kept in animation.
     */
    private String animationName;
    /**
     * Despite its name, holds the panEnable flag and is returned by isPanEnable.
     */
    private boolean backgroundStyle = false;
    /**
     * 弹出框最大高度，0-1之间 百分比
     */
    private float maxHeight;
    private boolean matchContent;
    /**
     * 弹出框初始高度，0-1之间 百分比
     */
    private float originHeight;
    /**
     * Null when animationName matches no registered animation.
     */
    @Nullable
    private IAKPopAnimation animation;

    private PopConfig() {
    }

    public static PopConfig parse(@Nullable JSONObject itemJsonObject) {
        PopConfig config = new PopConfig();
        config.backgroundMode2 = JsonUtils.getString(itemJsonObject, TAK_ABILITY_SHOW_POP_BACKGROUND_MODE, BackgroundMode.NORMAL);
        config.animationName = JsonUtils.getString(itemJsonObject, TAK_ABILITY_SHOW_POP_ANIMATION, DEFAULT_ANIMATION);
        // An unknown name leaves animation null; there is no fallback to the default animation.
        config.animation = PopAnimationRegistry.getAnimation(config.animationName);
        config.backgroundStyle2 = JsonUtils.getString(itemJsonObject, TAK_ABILITY_SHOW_POP_BACKGROUND_STYLE, "");
        // The boolean fields backgroundMode and backgroundStyle receive tapEnable and panEnable,
        // while the string fields ending in 2 hold the JSON backgroundMode and backgroundStyle
        // values.
        config.backgroundMode = JsonUtils.getBoolean(itemJsonObject, TAK_ABILITY_SHOW_POP_TAP_TO_DISMISS_ENABLE, true);
        config.backgroundStyle = JsonUtils.getBoolean(itemJsonObject, TAK_ABILITY_SHOW_POP_PAN_ENABLE, false);
        config.originHeight = JsonUtils.getFloat(itemJsonObject, TAK_ABILITY_SHOW_POP_INIT_SHOW_HEIGHT, DEFAULT_ORIGIN_HEIGHT);
        // maxHeight falls back to originHeight as read, before clamping, so a config giving only
        // originHeight 2 also gets maxHeight 2, and both clamp to 1.
        config.maxHeight = JsonUtils.getFloat(itemJsonObject, TAK_ABILITY_SHOW_POP_MAX_HEIGHT, config.originHeight);
        config.matchContent = JsonUtils.getBoolean(itemJsonObject, TAK_ABILITY_MATCH_CONTENT, false);

        // Out-of-range values snap to a bound: 1.5 becomes 1, and -0.2 or 0 becomes 0; values
        // already in (0, 1] are kept.
        if (config.originHeight <= 0 || config.originHeight > 1) {
            config.originHeight = config.originHeight > 0 ? 1 : 0;
        }
        if (config.maxHeight <= 0 || config.maxHeight > 1) {
            config.maxHeight = config.maxHeight > 0 ? 1 : 0;
        }
        // Keeps originHeight no larger than maxHeight: originHeight 0.9 with maxHeight 0.5 ends as
        // 0.5. With neither key present, both stay 0.9.
        if (config.originHeight > config.maxHeight) {
            config.originHeight = config.maxHeight;
        }

        config.shouldBlockClose = JsonUtils.getBoolean(itemJsonObject, SHOULD_BLOCK_CLOSE_KEY, false);

        config.showLoading = JsonUtils.getBoolean(itemJsonObject, SHOW_LOADING_KEY, DEFAULT_LOADING_FLAG);
        config.placeholder = JsonUtils.getString(itemJsonObject, DEFAULT_EMPTY_STRING, DEFAULT_EMPTY_STRING);
        // A missing key skips parsing, and an unparseable color string is ignored, so
        // contentBackColor keeps its default 0 in both cases.
        String contentBackColor = JsonUtils.getString(itemJsonObject, "contentBackColor", null);
        if (contentBackColor != null) {
            try {
                config.contentBackColor = Color.parseColor(contentBackColor);
            } catch (IllegalArgumentException ignored) {
            }
        }

        return config;
    }

    @Nullable
    public String getBackgroundMode() {
        return backgroundMode2;
    }

    @Nullable
    public String getBackgroundStyle() {
        return backgroundStyle2;
    }

    public boolean isShouldBlockClose() {
        return shouldBlockClose;
    }

    /**
     * 0 unless parse read a valid contentBackColor.
     */
    public int getContentBackColor() {
        return contentBackColor;
    }

    private static final String DEFAULT_EMPTY_STRING = "";

    /**
     * Used when originHeight is absent, and then also becomes the maxHeight default.
     */
    private static final float DEFAULT_ORIGIN_HEIGHT = 0.9f;

    private static final String DEFAULT_ANIMATION = "fadeInOut";

    private static final String SHOULD_BLOCK_CLOSE_KEY = "shouldBlockClose";

    private boolean shouldBlockClose = false;

    private static final String SHOW_LOADING_KEY = "showLoading";
    private static final boolean DEFAULT_LOADING_FLAG = false;
    private boolean showLoading = DEFAULT_LOADING_FLAG;
    private String placeholder;

    /**
     * 内容区域的颜色
     */
    private int contentBackColor = 0;

    public float getMaxHeight() {
        return maxHeight;
    }

    public float getOriginHeight() {
        return originHeight;
    }

    @Nullable
    public IAKPopAnimation getAnimation() {
        return animation;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /**
     * Returns the field named backgroundStyle, which parse fills from panEnable (default false).
     */
    public boolean isPanEnable() {
        return backgroundStyle;
    }

    /**
     * Returns the field named backgroundMode, which parse fills from tapEnable (default true).
     */
    public boolean isTapEnable() {
        return backgroundMode;
    }

    public boolean isMatchContent() {
        return matchContent;
    }

    public void setMatchContent(boolean matchContent) {
        this.matchContent = matchContent;
    }

    /**
     * Stores the value directly, without the 0..1 clamp or the maxHeight cap that parse applies.
     */
    public void setOriginHeight(float originHeight) {
        this.originHeight = originHeight;
    }
}
