/*
 * Static measure and layout helpers for a custom ViewGroup that counts margins as part of a
 * child's slot. measureChild turns the parent's specs into child specs through
 * getChildMeasureSpec, with margins deducted. shrinkMeasureSpec reduces a spec by space already
 * used, and layoutChild places an already measured child at the padding origin. The
 * getMeasured*WithMargins and resolveChildSize helpers add margins back and choose a final size
 * from a spec.
 */
package scroll.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

/**
 * layout 相关的工具函数
 */

public final class LayoutUtils {
    private LayoutUtils() {
    }

    /**
     * Fills two output rects: childFrame is the child's own bounds, and childRect is its whole
     * slot including margins. Example: padding (10,20), margins left 5, top 3, right 7, bottom 2,
     * measured 100x50 gives childFrame (15,23,115,73) and childRect (10,20,122,75). The child must
     * be measured first.
     */
    public static void layoutChild(View child, int paddingLeft, int paddingTop, Rect childFrame, Rect childRect) {
        LayoutParams lp = child.getLayoutParams();
        //child layoutParams 分成child and parent两块

        childRect.left = paddingLeft;
        childRect.top = paddingTop;

        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            childFrame.left = paddingLeft + mlp.leftMargin;
            childFrame.top = paddingTop + mlp.topMargin;
            childFrame.right = childFrame.left + child.getMeasuredWidth();
            childFrame.bottom = childFrame.top + child.getMeasuredHeight();

            childRect.right = childFrame.right + mlp.rightMargin;
            childRect.bottom = childFrame.bottom + mlp.bottomMargin;
        } else {
            childFrame.left = paddingLeft;
            childFrame.top = paddingTop;
            childFrame.right = paddingLeft + child.getMeasuredWidth();
            childFrame.bottom = childFrame.top + child.getMeasuredHeight();

            childRect.right = childFrame.right;
            childRect.bottom = childFrame.bottom;
        }
    }

    /**
     * 根据measureSpec解析尺寸, AT_MOST取较小值, EXACTLY取spec大小, 否则返回默认大小
     */
    public static int resolveChildSize(int defaultSize, int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // Example: AT_MOST 300 with a default of 500 gives 300; UNSPECIFIED with the same values
        // gives 500.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                return Math.min(specSize, defaultSize);
            case MeasureSpec.EXACTLY:
                return specSize;
            default:
                return defaultSize;
        }
    }

    /**
     * 计算带margin的ViewHeight
     *
     * @param view view
     * @return view的高度+margin
     */
    public static int getMeasuredHeightWithMargins(View view) {
        int measuredHeight = view.getMeasuredHeight();
        final LayoutParams lp = view.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams marginLp = (MarginLayoutParams) lp;
            measuredHeight += marginLp.topMargin + marginLp.bottomMargin;
        }

        return measuredHeight;
    }

    public static int getMeasuredWidthWithMargins(View view) {
        int measuredWidth = view.getMeasuredWidth();
        final LayoutParams lp = view.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams marginLp = (MarginLayoutParams) lp;
            measuredWidth += marginLp.leftMargin + marginLp.rightMargin;
        }

        return measuredWidth;
    }

    /**
     * 获取child准备的MeasureSpec
     *
     * @param spec        parent提供的spec
     * @param childLayout layoutParams
     * @param padding     需要扣除的尺寸
     * @return 针对child的measureSpec
     */
    public static int getChildMeasureSpec(int spec, int childLayout, int padding) {
        int specMode = MeasureSpec.getMode(spec);
        // Padding is taken from the available size and clamped at 0, so oversized padding gives a
        // size of 0 rather than a negative spec.
        int specSize = Math.max(MeasureSpec.getSize(spec) - padding, 0);
        int size;
        int resultSpec;

        switch (childLayout) {
            // MATCH_PARENT becomes EXACTLY at the remaining size under every parent mode,
            // including UNSPECIFIED.
            case LayoutParams.MATCH_PARENT:
                size = specSize;
                resultSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                break;
            case LayoutParams.WRAP_CONTENT:
                size = specSize;
                // WRAP_CONTENT is capped by the remaining size under EXACTLY or AT_MOST; under
                // UNSPECIFIED the size is passed only as a hint.
                if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
                    resultSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
                } else {
                    resultSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.UNSPECIFIED);
                }
                break;
            // Any other value is taken as a pixel size and given exactly, even beyond the parent's
            // space. Example: EXACTLY 400, padding 20, width 500 gives EXACTLY 500.
            default:
                size = childLayout;
                resultSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                break;
        }
        return resultSpec;
    }

    /**
     * 从spec中扣除已占用的尺寸, 保持原有的mode
     *
     * @param spec   之前的spec
     * @param margin 需要扣除的尺寸
     * @return 提供给下一个view的剩余spec
     */
    public static int shrinkMeasureSpec(int spec, int margin) {
        int specMode = MeasureSpec.getMode(spec);
        // Clamped at 0. Example: AT_MOST 100 minus 150 gives AT_MOST 0.
        int measuredSize = MeasureSpec.getSize(spec) - margin;
        return MeasureSpec.makeMeasureSpec(Math.max(0, measuredSize), specMode);
    }

    /**
     * measure 某个view
     */
    public static void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        // lp.width and lp.height are read below, so the child must already have layout params.
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        int leftMargin = 0;
        int rightMargin = 0;
        int topMargin = 0;
        int bottomMargin = 0;

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            leftMargin = ((ViewGroup.MarginLayoutParams) lp).leftMargin;
            rightMargin = ((ViewGroup.MarginLayoutParams) lp).rightMargin;
            topMargin = ((ViewGroup.MarginLayoutParams) lp).topMargin;
            bottomMargin = ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
        }

        // Margins are passed as padding. Example: EXACTLY 400 with margins of 10 and 10 and
        // MATCH_PARENT gives EXACTLY 380.
        int itemSpecWidth = getChildMeasureSpec(widthMeasureSpec,
                lp.width, leftMargin + rightMargin);
        int itemSpecHeight = getChildMeasureSpec(heightMeasureSpec,
                lp.height, topMargin + bottomMargin);
        child.measure(itemSpecWidth, itemSpecHeight);
    }

}
