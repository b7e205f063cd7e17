/*
 * Builds one horizontal row for a single vote option in code: a weighted, ellipsized label on the
 * left and a vote-count label on the right. In result mode the row stops taking clicks and shows
 * the count. It also paints a bar behind the labels whose width is this option's share of all
 * votes. The bar uses one drawable when the user voted for this option and another otherwise. The
 * parent list sets the index and text with setContentText, switches mode with setMode and supplies
 * counts with setCount.
 */
package cn.brivovia.gamemanager.modules.community.vote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.DrawableUtils;

/**
 * 投票选项
 */
public class VoteItemView extends LinearLayout {
    private final TextView contentText;
    private final TextView countText;
    /**
     * Position of the option in the parent's list, read back on click. It is only set through
     * setContentText.
     */
    private int index;
    private int voteCount;
    private int totalCount;
    private boolean resultMode;
    private boolean voted;
    /**
     * Bar drawn for options the user did not vote for; barDrawable is used when voted is true.
     */
    private final Drawable lowBgDrawable;
    private final Drawable barDrawable;

    public VoteItemView(Context context) {
        this(context, null);
    }

    public VoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setClickable(true);
        setBackgroundResource(R.drawable.vote_item_bg);

        lowBgDrawable = loadDrawable(R.drawable.ic_ng_vote_schedule_low_bg_img);
        barDrawable = loadDrawable(R.drawable.ic_ng_vote_schedule_bg_img);

        int padding = DensityUtil2.dp2px(context, 15);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentText.setTextColor(Color.parseColor("#FF242529"));
        contentText.setSingleLine();
        contentText.setMaxLines(1);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the label take all the space the count label leaves. Long
        // text is then cut with an ellipsis instead of pushing the count off the row.
        LayoutParams params1 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params1.gravity = Gravity.CENTER_VERTICAL;
        params1.leftMargin = padding;
        addView(contentText, params1);

        countText = new TextView(context);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countText.setTextColor(Color.parseColor("#FF333333"));
        countText.setSingleLine();
        countText.setMaxLines(1);
        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        params2.leftMargin = padding;
        params2.rightMargin = padding;
        addView(countText, params2);
    }

    private Drawable loadDrawable(@DrawableRes int id) {
        return DrawableUtils.getDrawable(getContext(), id);
    }

    /**
     * Skips the text update and redraw when the count is unchanged. Unlike setCount, it neither
     * clamps negatives nor touches the total.
     */
    public void setVoteCount(int count) {
        if (count != voteCount) {
            voteCount = count;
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
        // Nothing is drawn outside result mode.
        boolean showPositiveBar = resultMode;
        if (!showPositiveBar) {
            return;
        }
        int width = getWidth();
        int lowBgWidth = voteCount;
        int totalWidth = totalCount;
        // A zero width, vote count or total skips drawing, which also keeps the division below
        // from dividing by zero.
        if (width <= 0 || lowBgWidth <= 0 || totalWidth <= 0) {
            return;
        }
        Drawable drawable = voted ? barDrawable : lowBgDrawable;
        // The 1f factor makes the math floating point, so small shares are not cut to zero.
        // Example: 3 of 10 votes on a 300 px row gives a bar 90 px wide. onDraw runs before
        // children are drawn, so the labels stay on top of the bar.
        drawable.setBounds(0, 0, (int) (lowBgWidth * 1f * width / totalWidth), getHeight());
        drawable.draw(canvas);
    }

    public void setContentText(int index, String content) {
        this.index = index;
        contentText.setText(content);
    }

    /**
     * Negative counts are clamped to zero, and a zero count or total makes onDraw skip the bar.
     */
    public void setCount(int voteCount, int totalCount) {
        if (voteCount < 0) {
            voteCount = 0;
        }
        if (totalCount < 0) {
            totalCount = 0;
        }
        this.voteCount = voteCount;
        this.totalCount = totalCount;
        countText.setText(voteCount + "票");
        invalidate();
    }

    /**
     * Result mode turns off enabling and clicking, so taps no longer reach the list. The count
     * label is GONE while voting is still open.
     */
    public void setMode(boolean resultMode, boolean voted) {
        this.resultMode = resultMode;
        this.voted = voted;
        setEnabled(!resultMode);
        setClickable(!resultMode);
        countText.setVisibility(resultMode ? VISIBLE : GONE);
    }
}
