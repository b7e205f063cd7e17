/*
 * Lays out exactly two children, a TextView followed by one other view, and places the second view
 * after the text when both fit in one row. If they don't fit, the second view goes under
 * single-line text, or after the second line of multi-line text. onMeasure measures both children
 * and picks the group's size for the case that applies. onLayout redoes the same width test and
 * positions the children. With any other child count, or a first child that is not a TextView,
 * onMeasure takes the spec sizes and onLayout places nothing.
 */
package cn.brivovia.gamemanager.modules.search.searchviews.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 最大行数为两行的Label布局
 */

public class MaxTwoLineTextLabelLayout extends ViewGroup {
    // 最大行数
    private static final int MAX_LINES = 2;
    // 最大行数为两行
    private static final int MAX_ROWS = 2;

    public MaxTwoLineTextLabelLayout(Context context) {
        super(context);
    }

    public MaxTwoLineTextLabelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning MarginLayoutParams for XML attributes is what lets the casts of
        // getLayoutParams() in onMeasure and onLayout succeed, since both read the children's
        // margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 预期只有两个View
        if (getChildCount() != 2) {
            return;
        }

        // 第一个View只能是TextView
        View childFirst = getChildAt(0);
        if (!(childFirst instanceof TextView)) {
            return;
        }

        // Width this group was given, compared against the children's widths to choose the
        // arrangement.
        int parentWidth = r - l;

        TextView childTv = (TextView) childFirst;

        MarginLayoutParams childTvLp = (MarginLayoutParams) childTv.getLayoutParams();

        int childTvWidth = childTv.getMeasuredWidth();
        int childTvHeight = childTv.getMeasuredHeight();

        View childImg = getChildAt(1);

        MarginLayoutParams childImgLp = (MarginLayoutParams) childImg.getLayoutParams();

        int childImgWidth = 0;
        int childImgHeight = 0;
        int childImgLeftMargin = 0;

        // A GONE second view adds no width, height or margin, so the width test depends on the
        // text alone.
        if (childImg.getVisibility() != View.GONE) {
            childImgWidth = childImg.getMeasuredWidth();
            childImgHeight = childImg.getMeasuredHeight();
            childImgLeftMargin = childImgLp.leftMargin;
        }

        // 认为左右Margin已经在measure时候考虑进去
        int totalWidth = childTvWidth + childImgWidth + childImgLeftMargin;
        if (totalWidth > parentWidth) {
            // The line count comes from the text layout built when the TextView was measured.
            if (childTv.getLineCount() == 1) {
                // TextView单行，Label在换行下面一行，子View在竖直方向上排布
                // 文字顶部对齐，横向居左对齐

                // 直接根据最顶部的坐标以及左边的坐标确定位置即可
                childTv.layout(childTvLp.leftMargin, childTvLp.topMargin, childTvLp.leftMargin + childTvWidth, childTvLp.topMargin + childTvHeight);

                // The second view's top is the text height plus its own top margin, e.g. text 40
                // tall and margin 4 put it at 44; the text's top margin is not added here.
                int secondViewBound = childTvHeight + childImgLp.topMargin;
                childImg.layout(childTvLp.leftMargin, secondViewBound, childTvLp.leftMargin + childImgWidth, secondViewBound + childImgHeight);
            } else {
                // TextView 第二行宽度
                childTv.layout(childTvLp.leftMargin, childTvLp.topMargin, childTvLp.leftMargin + childTvWidth, childTvLp.topMargin + childTvHeight);

                // Width of line index 1, the second line; getTextLineWidth gives 0 if the text has
                // fewer than two lines or no layout yet.
                int lastLineWidth = getTextLineWidth(childTv, 1);
                // The second view is placed only when it fits after the second line; otherwise
                // childImg.layout is not called in this pass.
                if (lastLineWidth + childImgLp.leftMargin + childImgWidth < parentWidth) {
                    int leftBound = lastLineWidth + childImgLp.leftMargin + childTvLp.leftMargin;
                    // Centers the view on the second line, assuming two lines of equal height:
                    // text 80 tall gives line two 40..80, and a 20-tall image gets top (80 + 40 -
                    // 20) / 2 = 50, spanning 50..70 around 60.
                    int childImgTopBound = (childTvHeight + childTvHeight / MAX_LINES - childImgHeight) / 2;
                    childImg.layout(leftBound, childImgTopBound, leftBound + childImgWidth, childImgTopBound + childImgHeight);
                }
            }
        } else {
            // 均在一行，位于子View的中央
            // 直接根据最顶部的坐标以及左边的坐标确定位置即可
            childTv.layout(childTvLp.leftMargin, childTvLp.topMargin, childTvLp.leftMargin + childTvWidth, childTvLp.topMargin + childTvHeight);

            // Here the left edge includes the text's right margin, which the width test above
            // leaves out.
            int leftBound = childTvLp.leftMargin + childTvWidth + childTvLp.rightMargin + childImgLp.leftMargin;
            // MAX_ROWS is 2, so this centers the view vertically on the text: text 40 and image 20
            // give top 10.
            int topBound = (childTvHeight - childImgHeight) / MAX_ROWS;
            childImg.layout(leftBound, topBound, leftBound + childImgWidth, topBound + childImgHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 预期只有两个View
        if (getChildCount() != 2) {
            // Falls back to the full spec sizes, whatever the spec modes.
            setMeasuredDimension(parentWidthSize, parentHeightSize);
            return;
        }

        // 第一个View只能是TextView
        View childFirst = getChildAt(0);
        if (!(childFirst instanceof TextView)) {
            setMeasuredDimension(parentWidthSize, parentHeightSize);
            return;
        }

        TextView childTv = (TextView) childFirst;
        // measureChild accounts for this group's padding but not the child's margins, which is why
        // margins are added to the totals by hand below.
        measureChild(childTv, widthMeasureSpec, heightMeasureSpec);

        int childTvWidth = childTv.getMeasuredWidth();
        int childTvHeight = childTv.getMeasuredHeight();

        MarginLayoutParams childTvLp = (MarginLayoutParams) childTv.getLayoutParams();

        View childImg = getChildAt(1);

        MarginLayoutParams childImgLp = (MarginLayoutParams) childImg.getLayoutParams();

        int childImgWidth = 0;
        int childImgHeight = 0;
        int childImgLeftMargin = 0;

        // 此处 getChildAt(1).getVisibility() != View.GONE
        if (childImg.getVisibility() != View.GONE) {
            // 测量第二个子View的高度和宽度
            measureChild(childImg, widthMeasureSpec, heightMeasureSpec);
            childImgWidth = childImg.getMeasuredWidth();
            childImgHeight = childImg.getMeasuredHeight();
            childImgLeftMargin = childImgLp.leftMargin;
        }

        // 计算总宽度
        int totalWidth = childTvWidth + childImgWidth + childImgLeftMargin
                + childTvLp.leftMargin + childTvLp.rightMargin;
        // In the side-by-side and multi-line cases the height is the text's height alone.
        int totalHeight = childTvHeight;

        if (totalWidth > parentWidthSize) {
            if (childTv.getLineCount() == 1) {
                // TextView单行。显示在换行下面一行，两个子View在竖直方向上排布
                // 此时宽度为第一个TextView的宽度
                totalWidth = childTvWidth + childTvLp.leftMargin + childTvLp.rightMargin;
                // Stacked case: e.g. text 40, top margin 4 and image 20 give a height of 64.
                totalHeight = childImgLp.topMargin + childTvHeight + childImgHeight;
            } else {
                // 多行显示。则不缩减宽度，
                // 总控件宽度认为是父控件的宽度。因为要计算出图片放在第二行最右边的时候，图片左部需要到父控件的左部
                totalWidth = childTvWidth + childTvLp.leftMargin + childTvLp.rightMargin;
                // Width never falls below the spec size, so the second view can be placed out to
                // the right edge after the second line.
                totalWidth = Math.max(totalWidth, parentWidthSize);
            }
        }
        setMeasuredDimension(totalWidth, totalHeight);
    }

    /**
     * Returns the given line's width rounded to the nearest pixel, e.g. 123.6 becomes 124. It
     * returns 0 for an out-of-range index or when the TextView has no Layout yet.
     */
    private int getTextLineWidth(TextView textView, int lineIndex) {
        Layout layout = textView.getLayout();
        int lineCount = textView.getLineCount();
        if (layout == null || lineIndex < 0 || lineIndex >= lineCount) {
            return 0;
        }
        return (int) (layout.getLineWidth(lineIndex) + 0.5);
    }
}
