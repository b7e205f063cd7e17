/*
 * Holds display settings for a popup dialog as public mutable fields with defaults, plus a nested
 * builder that fills one instance through chained setters. The builder creates its PopupConfig
 * once, in its constructor, and each setter writes straight into it. build hands back that same
 * object, so calling build twice, or calling setters after build, changes the instance already
 * returned. Fields a caller never sets keep the defaults declared here.
 */
package dialog3;

import android.view.Gravity;

import androidx.annotation.AnimatorRes;
import androidx.annotation.DrawableRes;

import cn.brivovia.library.uikit.R;

/**
 * Width, height and padding start at -1, and exit animation and style start at 0. The setters
 * store any int unchanged, with no range check.
 */
public class PopupConfig {

    /**
     * 弹窗宽
     */
    public int width = -1;
    /**
     * 弹窗高
     */
    public int height = -1;
    /**
     * 弹窗左右边距
     */
    public int padding = -1;

    /**
     * 进入动画
     */
    public int enterAnim = R.anim.scale_with_alpha;
    /**
     * 退出动画
     */
    @AnimatorRes
    public int exitAnim = 0;

    /**
     * 弹窗背景
     */
    @DrawableRes
    public int backgroundRes = R.drawable.white_radius;

    /**
     * Has no initializer, so it stays 0 until setIconRes is called.
     */
    @DrawableRes
    public int iconRes;

    /**
     * 标签
     */
    public String tag;

    /**
     * 样式
     */
    public int style = 0;

    /**
     * 显示位置
     */
    public int gravity = Gravity.CENTER;

    public static class PopupConfigBuilder {

        /**
         * Final and created once per builder, so every setter on one builder mutates the same
         * PopupConfig.
         */
        private final PopupConfig config;

        public PopupConfigBuilder() {
            config = new PopupConfig();
        }

        public PopupConfig build() {
            // Returns the live instance, not a copy, so later setter calls on this builder still
            // change it.
            return config;
        }

        /**
         * 入场动画
         *
         * @param enterAnim anim
         * @return this
         */
        public PopupConfigBuilder setEnterAnim(@AnimatorRes int enterAnim) {
            config.enterAnim = enterAnim;
            return this;
        }

        /**
         * 出场动画
         *
         * @param exitAnim anim
         * @return this
         */
        public PopupConfigBuilder setExitAnim(@AnimatorRes int exitAnim) {
            config.exitAnim = exitAnim;
            return this;
        }

        /**
         * 弹窗背景
         *
         * @param backgroundRes drawableRes
         * @return this
         */
        public PopupConfigBuilder setBackground(@DrawableRes int backgroundRes) {
            config.backgroundRes = backgroundRes;
            return this;
        }

        public PopupConfigBuilder setIconRes(@DrawableRes int iconRes) {
            config.iconRes = iconRes;
            return this;
        }

        /**
         * 弹窗位置
         * {@link Gravity#LEFT}
         * {@link Gravity#TOP}
         * {@link Gravity#RIGHT}
         * {@link Gravity#BOTTOM}
         * {@link Gravity#CENTER}
         *
         * @param gravity gravity
         * @return this
         */
        public PopupConfigBuilder setGravity(int gravity) {
            // Gravity flags can be combined with bitwise OR, for example Gravity.TOP |
            // Gravity.LEFT; the value is stored as given.
            config.gravity = gravity;
            return this;
        }

        /**
         * 弹窗高度
         *
         * @param height height
         * @return this
         */
        public PopupConfigBuilder setHeight(int height) {
            config.height = height;
            return this;
        }

        /**
         * 弹窗和屏幕边框的间距
         *
         * @param padding
         * @return
         */
        public PopupConfigBuilder setPadding(int padding) {
            config.padding = padding;
            return this;
        }

        public PopupConfigBuilder setStyle(int style) {
            config.style = style;
            return this;
        }

        /**
         * 弹窗宽度
         *
         * @param width
         * @return
         */
        public PopupConfigBuilder setWidth(int width) {
            config.width = width;
            return this;
        }

        public PopupConfigBuilder setTag(String tag) {
            config.tag = tag;
            return this;
        }
    }
}
