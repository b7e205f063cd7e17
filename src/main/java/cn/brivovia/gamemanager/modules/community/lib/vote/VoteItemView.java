/*
 * Draws one vote option as a horizontal row: an ellipsized option label that takes the spare
 * width, followed by a count label at the right end. When the row is in selected mode, onDraw
 * paints a rounded gradient bar behind the children, and the bar's width is this option's share of
 * the total votes. setMode switches the row between that state and a clickable state with the
 * count hidden. setCount and setVoteCount supply the numbers and request a redraw.
 */
package cn.brivovia.gamemanager.modules.community.lib.vote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.library.util.DensityUtil2;

public class VoteItemView extends LinearLayout {
    /**
     * Both bar drawables are built once with a 5dp corner radius, and only their bounds change on
     * each draw. When resultMode is set, onDraw uses selectedBar; otherwise it uses normalBar.
     */
    private final GradientDrawable normalBar;
    private final GradientDrawable selectedBar;

    private final TextView contentText;
    private final TextView countText;

    private int count;
    private int totalCount;
    private boolean selected;
    private boolean resultMode;
    private int index;

    public VoteItemView(Context context) {
        this(context, null);
    }

    public VoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setClickable(true);
        // A LinearLayout skips onDraw by default, so without this call the proportional bar would
        // never be painted.
        setWillNotDraw(false);

        int corners = DensityUtil2.dpToPx(context, 5);
        normalBar = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FFFFEDCC"), Color.parseColor("#FFFFE1CC")});
        normalBar.setCornerRadius(corners);

        selectedBar = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FFFFD091"), Color.parseColor("#FFFFA689")});
        selectedBar.setCornerRadius(corners);

        int horizontalPadding = DensityUtil2.dpToPx(context, 15);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentText.setTextColor(Color.parseColor("#FF242529"));
        contentText.setSingleLine();
        contentText.setMaxLines(1);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        // A zero width with weight 1 makes this label take whatever width the count label leaves
        // over. Long text is then cut with an ellipsis instead of pushing the count off the row.
        LinearLayout.LayoutParams contentLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        contentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayoutParams.leftMargin = horizontalPadding;
        addView(contentText, contentLayoutParams);

        countText = new TextView(context);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countText.setTextColor(Color.parseColor("#FF333333"));
        countText.setSingleLine();
        countText.setMaxLines(1);
        LinearLayout.LayoutParams countLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        countLayoutParams.leftMargin = horizontalPadding;
        countLayoutParams.rightMargin = horizontalPadding;
        addView(countText, countLayoutParams);
    }

    /**
     * Changes only the count and keeps the stored total. It skips the text update and the redraw
     * when the value is unchanged, and unlike setCount it does not clamp negative values.
     */
    public void setVoteCount(int count) {
        if (count != this.count) {
            this.count = count;
            countText.setText(count + "票");
            invalidate();
        }
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            int width = getWidth();
            int count = this.count;
            int totalCount = this.totalCount;
            // Nothing is drawn before layout (width 0), with zero votes, or with a zero total.
            // Example: count 3, total 12 and width 400px give 1.0F*3*400/12 = 100px of bar.
            if (width > 0 && count > 0 && totalCount > 0) {
                Drawable drawable = resultMode ? selectedBar : normalBar;
                drawable.setBounds(0, 0, (int) (1.0F * count * width / totalCount), getHeight());
                drawable.draw(canvas);
            }
        }
    }

    public void setContentText(int index, String text) {
        this.index = index;
        contentText.setText(text);
    }

    /**
     * Negative inputs are stored as 0, so the guard in onDraw then skips the bar. The label is
     * rewritten and a redraw is requested even when the values have not changed.
     */
    public void setCount(int count, int totalCount) {
        count = count < 0 ? 0 : count;
        totalCount = totalCount < 0 ? 0 : totalCount;
        this.count = count;
        this.totalCount = totalCount;
        countText.setText(count + "票");
        invalidate();
    }

    /**
     * A selected row is disabled, stops taking clicks and shows its count label. An unselected row
     * hides the count with GONE, which frees that width for the content label. This method does
     * not call invalidate, so the bar's visibility changes on the next draw.
     */
    public void setMode(boolean selected, boolean resultMode) {
        this.selected = selected;
        this.resultMode = resultMode;

        setEnabled(!selected);
        setClickable(!selected);

        countText.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
