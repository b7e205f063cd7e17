/*
 * Builds backgrounds and text color lists for buttons, each with a pressed and a normal state.
 * Drawables are made with DrawableCreator from two sub-drawables, one for pressed and one for
 * unpressed, with 2dp corners converted to pixels through DensityUtil. Each ColorStateList pairs
 * state_pressed with an empty default state. Colors are read from the resources of the Context
 * passed in, and every call builds new objects, so no result is shared between views.
 */
package app.ui.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.util.DensityUtil;

import com.noober.background.drawable.DrawableCreator;

/**
 * 按钮样式
 */
public class ButtonStyles {
    /**
     * 橙色按钮，正常为橙色，点击为深橙色
     *
     * @param context
     * @return
     */
    public static Drawable orangeButtonBackground(Context context) {
        // Both states are left-to-right gradients with 2dp corners. Pressing swaps in the darker
        // press_start and press_end colors.
        Drawable background = new DrawableCreator.Builder()
                .setShape(DrawableCreator.Shape.Rectangle)
                .setPressedDrawable(new DrawableCreator.Builder()
                        .setGradientColor(context.getResources().getColor(R.color.color_orange_gradient_press_start),
                                context.getResources().getColor(R.color.color_orange_gradient_press_end))
                        .setCornersRadius(DensityUtil.dpToPx(context, 2))
                        .setGradientAngle(0)
                        .build())
                .setUnPressedDrawable(new DrawableCreator.Builder()
                        .setGradientColor(context.getResources().getColor(R.color.color_orange_gradient_start),
                                context.getResources().getColor(R.color.color_orange_gradient_end))
                        .setCornersRadius(DensityUtil.dpToPx(context, 2))
                        .setGradientAngle(0)
                        .build())
                .setPressedTextColor(Color.parseColor("#D9FFFFFF"))
                .setUnPressedTextColor(Color.WHITE)
                .build();
        return background;
    }

    /**
     * 白色文本，正常为白色，点击为半透白色
     *
     * @return
     */
    public static ColorStateList whiteTextColorList() {
        // The order of the states matters: ColorStateList takes the first set that matches, and
        // the empty set matches every state. If the two were swapped, the pressed color would
        // never appear. "#D9FFFFFF" is white with alpha 0xD9, which is 217 of 255 or about 85%
        // opacity.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },

                new int[]{
                        Color.parseColor("#D9FFFFFF"),
                        Color.WHITE

                }
        );
    }

    /**
     * 灰色文本，正常为919499，点击为C2C5CC
     *
     * @return
     */
    public static ColorStateList grayTextColorList() {
        // Same pressed-first layout as above. Pressing lightens the text from #919499 to #C2C5CC.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },

                new int[]{
                        Color.parseColor("#C2C5CC"),
                        Color.parseColor("#919499")

                }
        );
    }


    /**
     * 主题色按钮，正常和点击状态都是统一的主题色
     *
     * @param themeColor
     * @return
     */
    public static ColorStateList themedColorList(Context context, @ColorRes int themeColor) {
        // Both entries use the same resolved color, so pressing shows no change. Only the
        // ColorStateList type is needed here.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },

                new int[]{
                        context.getResources().getColor(themeColor),
                        context.getResources().getColor(themeColor)
                }
        );
    }

    /**
     * 主题色描边
     *
     * @param context
     * @param themeColor
     * @return
     */
    public static Drawable strokeButtonBackground(Context context, @ColorRes int themeColor) {
        // The pressed and unpressed drawables are built the same way: a 0.5dp stroke in the theme
        // color over a transparent fill. Pressing therefore shows no visible change.
        Drawable background = new DrawableCreator.Builder()
                .setShape(DrawableCreator.Shape.Rectangle)
                .setPressedDrawable(new DrawableCreator.Builder().setCornersRadius(DensityUtil.dpToPx(context, 2))
                        .setStrokeColor(context.getResources().getColor(themeColor))
                        .setStrokeWidth(DensityUtil.dpToPx(context, 0.5f))
                        .setSolidColor(Color.TRANSPARENT)
                        .build())
                .setUnPressedDrawable(new DrawableCreator.Builder().setCornersRadius(DensityUtil.dpToPx(context, 2))
                        .setStrokeColor(context.getResources().getColor(themeColor))
                        .setStrokeWidth(DensityUtil.dpToPx(context, 0.5f))
                        .setSolidColor(Color.TRANSPARENT)
                        .build())
                .build();
        return background;
    }

    /**
     * 灰色描边
     *
     * @param context
     * @return
     */
    public static Drawable greyStrokeBackground(Context context) {
        // The two states differ. Pressed uses the color_main_grey_4 stroke with a white fill,
        // while unpressed uses a #FFC2C5CC stroke over a transparent fill, so a press fills the
        // button white.
        Drawable background = new DrawableCreator.Builder()
                .setShape(DrawableCreator.Shape.Rectangle)
                .setPressedDrawable(new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dpToPx(context, 2))
                        .setStrokeColor(context.getResources().getColor(R.color.color_main_grey_4))
                        .setStrokeWidth(DensityUtil.dpToPx(context, 0.5f))
                        .setSolidColor(Color.WHITE)
                        .build())
                .setUnPressedDrawable(new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dpToPx(context, 2))
                        .setStrokeColor(Color.parseColor("#FFC2C5CC"))
                        .setStrokeWidth(DensityUtil.dpToPx(context, 0.5f))
                        .setSolidColor(Color.TRANSPARENT)
                        .build())
                .build();
        return background;
    }

}
