/*
 * Lays out exactly two children, a TextView followed by a label. The label sits to the right of
 * the text when both fit the width. If they do not fit, the label goes below a single-line text,
 * or beside the second line of multi-line text when room remains there. onMeasure sizes the
 * container from the measured text, the label (skipped when GONE) and their margins. onLayout
 * repeats the fit test on the measured sizes to place each child. Any other child arrangement is
 * measured to the full given size and is not laid out.
 */
package cn.brivovia.gamemanager.modules.searchnew.searchviews.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 自定义控件，表现效果为文本，标签同在一行中显示，如果水平空间不够，会换到第二行，
 * 其中文本必须放置到第1个子View（TextView）, 而标签则放置到第2个子View
 */
public class MaxTwoLineTextLabelLayout extends ViewGroup {

    private static final int MAX_LINES = 2;
    /**
     * Index MAX_TEXT_LINES - 1, which is 1, picks the second text line, whose width decides
     * whether the label can follow the text.
     */
    private static final int MAX_TEXT_LINES = MAX_LINES;

    public MaxTwoLineTextLabelLayout(Context context) {
        super(context);
    }

    public MaxTwoLineTextLabelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The casts to MarginLayoutParams in onMeasure and onLayout rely on inflated children
        // getting this params type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Fewer or more than two children, or a first child that is not a TextView, makes the view
        // take the full spec width and height.
        if (getChildCount() != 2
                || !(getChildAt(0) instanceof TextView)) {
            setMeasuredDimension(maxWidth, maxHeight);
            return;
        }
        TextView childText = (TextView) getChildAt(0);
        // The text is measured before the label so that its width and line count are known when
        // choosing where the label goes.
        measureChild(childText, widthMeasureSpec, heightMeasureSpec);
        int textWidth = childText.getMeasuredWidth();
        int textHeight = childText.getMeasuredHeight();
        MarginLayoutParams textLayoutParams = (MarginLayoutParams) childText.getLayoutParams();

        View childLabel = getChildAt(1);
        MarginLayoutParams labelLayoutParams = (MarginLayoutParams) childLabel.getLayoutParams();
        int labelWidth = 0;
        int labelHeight = 0;
        int horizontalGap = 0;
        if (childLabel.getVisibility() != GONE) {
            measureChild(childLabel, widthMeasureSpec, heightMeasureSpec);
            labelWidth = childLabel.getMeasuredWidth();
            labelHeight = childLabel.getMeasuredHeight();
            // Only the label's left margin counts as the gap; its right margin is not added to the
            // width.
            horizontalGap = labelLayoutParams.leftMargin;
        }
        // Example: text margins 0, text 200, label gap 8 and label 60 give 268. With a maximum
        // width of 300 they share one row, and the height is just the text height.
        int requiredTotalWidth = textLayoutParams.leftMargin + textWidth + textLayoutParams.rightMargin + horizontalGap + labelWidth;
        int measureWidth = requiredTotalWidth;
        int measureHeight = textHeight;
        // On overflow, a single-line text pushes the label under it. For example, a one-line text
        // 200 wide measures 200 wide and text height plus label top margin plus label height tall.
        // Multi-line text keeps its own height and takes at least the full width.
        if (requiredTotalWidth > maxWidth) {
            int lineCount = childText.getLineCount();
            if (lineCount == 1) {
                // 如果只有一行，则将标签置到下一行中
                measureWidth = textWidth + textLayoutParams.leftMargin + textLayoutParams.rightMargin;
                measureHeight += (labelLayoutParams.topMargin + labelHeight);
            } else {
                // 如果文本的总行数大于1行，横向尽可能占最大空间
                measureWidth = Math.max(textWidth + textLayoutParams.leftMargin + textLayoutParams.rightMargin, maxWidth);
            }
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 2
                || !(getChildAt(0) instanceof TextView)) {
            return;
        }
        // The width test here adds only text width, gap and label width, without the text's own
        // left and right margins.
        int maxWidth = r - l;
        TextView childText = (TextView) getChildAt(0);
        MarginLayoutParams textMarginLayoutParams = (MarginLayoutParams) childText.getLayoutParams();
        int textWidth = childText.getMeasuredWidth();
        int textHeight = childText.getMeasuredHeight();

        View childLabel = getChildAt(1);
        MarginLayoutParams labelMarginLayoutParams = (MarginLayoutParams) childLabel.getLayoutParams();
        int labelWidth = 0;
        int labelHeight = 0;
        int horizontalGap = 0;
        if (childLabel.getVisibility() != GONE) {
            labelWidth = childLabel.getMeasuredWidth();
            labelHeight = childLabel.getMeasuredHeight();
            horizontalGap = labelMarginLayoutParams.leftMargin;
        }
        int requiredTotalWidth = textWidth + labelWidth + horizontalGap;

        if (requiredTotalWidth > maxWidth) {
            // lineCount here is fixed at 2 rather than read from the text; it is used below to
            // split the text height.
            int lineCount = MAX_LINES;
            if (childText.getLineCount() == 1) {
                // 如果只有一行，则标签置于下一行中
                childText.layout(textMarginLayoutParams.leftMargin, textMarginLayoutParams.topMargin, textMarginLayoutParams.leftMargin + textWidth, textMarginLayoutParams.topMargin + textHeight);
                int labelTop = textHeight + labelMarginLayoutParams.topMargin;
                childLabel.layout(textMarginLayoutParams.leftMargin, labelTop, textMarginLayoutParams.leftMargin + labelWidth, labelTop + labelHeight);
            } else {
                childText.layout(textMarginLayoutParams.leftMargin, textMarginLayoutParams.topMargin, textMarginLayoutParams.leftMargin + textWidth, textMarginLayoutParams.topMargin + textHeight);
                // Width of the second line, rounded to the nearest pixel. It is 0 when the text
                // has no layout or fewer than two lines.
                int lastLineWidth = getLineWidth(childText, MAX_TEXT_LINES - 1);
                if (lastLineWidth + labelMarginLayoutParams.leftMargin + labelWidth < maxWidth) {
                    // 如果最后1行的宽度加上标签宽度，放在一起显示还不超过当前可显示区域的时候，将标签也显示到当前行中
                    int left = lastLineWidth + labelMarginLayoutParams.leftMargin + textMarginLayoutParams.leftMargin;
                    int halfTextWidth = textHeight / lineCount;
                    // With text height 100, halfTextWidth is 50, so a 20-pixel label gets top (100
                    // + 50 - 20) / 2 = 65. That centers it on the lower half of the text, which
                    // spans 50 to 100.
                    int centerTop = (textHeight + halfTextWidth - labelHeight) / 2;
                    childLabel.layout(left, centerTop, left + labelWidth, centerTop + labelHeight);

                }
            }
        } else {
            // 进行居中显示
            childText.layout(textMarginLayoutParams.leftMargin, textMarginLayoutParams.topMargin, textMarginLayoutParams.leftMargin + textWidth, textMarginLayoutParams.topMargin + textHeight);
            // The label starts after the text's right margin plus its own left margin. It is
            // centered on the full text height, e.g. text 40 high and label 20 gives top 10.
            int left = textMarginLayoutParams.leftMargin + textWidth + textMarginLayoutParams.rightMargin + labelMarginLayoutParams.leftMargin;
            int centerTop = (textHeight - labelHeight) / 2;
            childLabel.layout(left, centerTop, left + labelWidth, centerTop + labelHeight);

        }
    }

    /**
     * Returns the rendered width of one text line, rounded half-up to an int, or 0 when the layout
     * is absent or the index is out of range.
     */
    private int getLineWidth(TextView textView, int lineIndex) {
        Layout layout = textView.getLayout();
        int lineCount = textView.getLineCount();
        if (layout != null && lineIndex >= 0 && lineIndex < lineCount) {
            return (int) (layout.getLineWidth(lineIndex) + 0.5);
        }
        return 0;
    }
}
