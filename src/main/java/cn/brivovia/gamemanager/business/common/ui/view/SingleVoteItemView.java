/*
 * Shows one poll option as a horizontal row: the option text, which takes the spare width and is
 * cut off with an ellipsis at the end, and a vote-count label. setMode switches between a
 * clickable choosing state and a result state. In the result state the count is shown and onDraw
 * paints a bar whose width is this option's share of totalVotes. setCount or setVoteCount supply
 * the numbers and invalidate so that the bar is redrawn.
 */
package cn.brivovia.gamemanager.business.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.DrawableUtils;

/**
 * 投票贴的选项视图
 */
public class SingleVoteItemView extends LinearLayout {
    /**
     * Both drawables are loaded once in the constructor and given new bounds on each draw. The
     * voted one is used when setMode was called with voted true.
     */
    private final Drawable normalBackground;
    private final Drawable votedBackground;
    private final TextView contentView;
    private final TextView countView;

    /**
     * Set by setContentText and only read back through getIndex.
     */
    private int index;

    private boolean resultMode;
    private boolean voted;
    private int voteCount;
    private int totalVotes;

    public SingleVoteItemView(Context context) {
        this(context, null);
    }

    public SingleVoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleVoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setClickable(true);
        setBackgroundResource(R.drawable.vote_item_bg);

        normalBackground = loadDrawable(R.drawable.ic_ng_vote_schedule_low_bg_img);
        votedBackground = loadDrawable(R.drawable.ic_ng_vote_schedule_bg_img);

        int margin = DensityUtil2.dpToPx(context, 15.0F);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#FF242529"));
        contentView.setSingleLine();
        contentView.setMaxLines(1);
        contentView.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = margin;
        addView(contentView, lp);

        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countView.setTextColor(Color.parseColor("#FF333333"));
        countView.setSingleLine();
        countView.setMaxLines(1);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        addView(countView, lp);
    }

    private Drawable loadDrawable(@DrawableRes int resId) {
        return DrawableUtils.getDrawable(getContext(), resId);
    }

    /**
     * Unlike setCount, this skips the update when the value is unchanged, leaves totalVotes as it
     * is and does not clamp negatives. A count of zero or less draws no bar, because onDraw
     * requires a positive count.
     */
    public void setVoteCount(int voteCount) {
        if (voteCount != this.voteCount) {
            this.voteCount = voteCount;
            countView.setText(voteCount + "票");
            invalidate();
        }
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (resultMode) {
            int width = getWidth();
            int voteCount = this.voteCount;
            int totalVotes = this.totalVotes;

            if (width > 0 && voteCount > 0 && totalVotes > 0) {

                Drawable bg = voted ? votedBackground : normalBackground;
                // The bar is drawn after the background and before the child views, so it sits
                // under the text. Its width is voteCount/totalVotes of the row: 25 of 100 votes on
                // a 300 px row gives 75 px. Working in float keeps voteCount * width from
                // overflowing int.
                bg.setBounds(0, 0, (int) (1.0F * voteCount * width / totalVotes), getHeight());
                bg.draw(canvas);
            }
        }
    }

    public void setContentText(int index, String text) {
        this.index = index;
        contentView.setText(text);
    }

    /**
     * Negative inputs are stored as 0, which makes onDraw skip the bar.
     */
    public void setCount(int voteCount, int totalVotes) {
        if (voteCount < 0) {
            voteCount = 0;
        }
        if (totalVotes < 0) {
            totalVotes = 0;
        }
        this.voteCount = voteCount;
        this.totalVotes = totalVotes;
        countView.setText(voteCount + "票");
        invalidate();
    }

    public void setMode(boolean resultMode, boolean voted) {
        this.resultMode = resultMode;
        this.voted = voted;
        // In result mode the row is disabled and unclickable, so it no longer reacts to taps.
        // While choosing, the count label is GONE and takes no space.
        setEnabled(!resultMode);
        setClickable(!resultMode);
        countView.setVisibility(resultMode ? VISIBLE : GONE);
    }
}
