/*
 * Holds fixed title bar presets for three styles, mutable static fields holding the settings
 * currently in effect, and the string keys those settings are named by. The three preset groups
 * share the same text, sizes and margin, and differ only in banner and font colors. Nothing here
 * validates or synchronizes the mutable fields, so every reader in the process sees whatever was
 * last written.
 */
package app.titlebar;

import android.graphics.Color;

/**
 * titlebar参数变量
 */

public class TitleBarDefaults {
    /** 提示字符串 */
    public static final String JY_TIP_TEXT = "请按提示完成操作";
    public static final String LIGHT_TIP_TEXT = "请按提示完成操作";
    public static final String DEFAULT_TIP_TEXT = "请按提示完成操作";

    /** 返回按钮尺寸 ,单位dp*/
    public static final int JY_BACKBTN_SIZE = 42;
    public static final int LIGHT_BACKBTN_SIZE = 42;
    public static final int DEFAULT_BACKBTN_SIZE = 42;

    /** 标题字体的大小 ,单位dp*/
    public static final int JY_TITLE_TEXT_SIZE = 18;
    public static final int LIGHT_TITLE_TEXT_SIZE = 18;
    public static final int DEFAULT_TITLE_TEXT_SIZE = 18;

    /** titlebar高度 ,单位dp*/
    public static final int JY_BANNER_HEIGHT = 56;
    public static final int LIGHT_BANNER_HEIGHT = 56;
    public static final int DEFAULT_BANNER_HEIGHT = 56;

    /** 按钮margin ,单位dp*/
    public static final int JY_BTN_MARGIN = 0;
    public static final int LIGHT_BTN_MARGIN = 0;
    public static final int DEFAULT_BTN_MARGIN = 0;

    /** titlebar背景颜色 */
    public static final int LIGHT_BANNER_COLOR = Color.parseColor("#D6D6D6");

    /** titlebar背景颜色 */
    public static final int JY_BANNER_COLOR = Color.parseColor("#f67b29");

    /** titlebar背景颜色 */
    public static final int DEFAULT_BANNER_COLOR = Color.BLACK;

    /** 文字颜色 */
    public static final int JY_FONT_COLOR = Color.WHITE;
    public static final int LIGHT_FONT_COLOR = Color.BLACK;
    public static final int DEFAULT_FONT_COLOR = Color.WHITE;

    /** 深色主题 */
    public static final int DARK_STYLE = 11;

    /** 浅色主题 */
    public static final int LIGHT_STYLE = 12;

    /**
     * Style codes 11, 12 and 13 are distinct, so a titleStyle value can match at most one of them.
     * titleStyle starts at 0, which matches none.
     */
    public static final int JY_STYLE = 13;


    /**
     * 实际生效的参数
     */
    public static int btnMargin = 0; //btn_margin
    public static int titleStyle = 0; //是否是深色icon && 样式
    public static int fontColor = Color.WHITE; //font_color
    /**
     * Starts white, while DEFAULT_BANNER_COLOR is black, so the live value differs from the
     * default preset until something assigns it.
     */
    public static int bannerColor = Color.WHITE; //banner_color，不设置默认白色
    /**
     * Null until assigned; readers must cope with having no tip text.
     */
    public static String tipText; //tip_text
    /**
     * These two start at -1 rather than at the preset 42 and 56 dp, so reading them before
     * assignment never yields a preset size.
     */
    public static int backBtnSize = -1; //backbtn_size
    public static int bannerHeight = -1; //banner_height
    public static boolean iconDark = false; //是否是深色icon
    public static boolean hasCustomIcon = false; // 是否使用自定义Icon
    /**
     * 调整参数对于加载字符串
     */
    public static final String STR_TIP_TEXT = "tip_text";
    /**
     * Key strings only; this class never looks anything up by them itself.
     */
    public static final String STR_BACKBTN_SIZE = "backbtn_size";
    public static final String STR_TITLE_TEXT_SIZE = "title_text_size";
    public static final String STR_BANNER_HEIGHT = "banner_height";
    public static final String STR_BTN_MARGIN = "button_margin";
    public static final String STR_BANNER_COLOR = "banner_color";
    public static final String STR_FONT_COLOR = "font_color";
    public static final String STR_ICON_DARK = "is_icon_dark";
}
