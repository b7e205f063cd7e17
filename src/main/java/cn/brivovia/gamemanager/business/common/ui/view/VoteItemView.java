/*
 * Binds one option of a poll into an inflated row holding select, unselect and result icons, a
 * title, a count and a horizontal progress bar. bindData stores the poll and option and calls
 * refresh. refresh lays the row out for choosing or for results, depending on the poll's result
 * mode and on whether the user voted for this option. startAnim moves a row from the choosing look
 * to the result look: it sets texts and colours at once, animates for 300 ms and then calls
 * bindData, so refresh leaves the final state.
 */
package cn.brivovia.gamemanager.business.common.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.model.content.post.Vote;
import cn.brivovia.gamemanager.model.content.post.VoteOption;
import cn.brivovia.library.uikit.anim.ViewAnimator;

import app.TextFormatter;

import ui2.DensityUtils;

import post.vote.VoteBinder;

public class VoteItemView extends ConstraintLayout implements VoteBinder {

    private static final int COLOR_TEXT_ORANGE = Color.parseColor("#FFF96432");
    private static final int COLOR_TEXT_GREY = Color.parseColor("#FF919499");
    private static final int COLOR_TEXT_BLACK = Color.parseColor("#FF222426");

    private ImageView mIvSelect;
    private ImageView mIvUnselect;
    private ImageView mIvResult;
    private TextView mTvTitle;
    private TextView mTvCount;
    private ProgressBar mPbVote;

    private Vote mCurVote;
    private VoteOption mCurVoteOption;

    /**
     * Title left margins in pixels. The wide one is used whenever a select, unselect or result
     * icon is visible; the narrow one is used when all three are hidden.
     */
    private int mNormalLeftMargin;
    private int mResultLeftMargin;

    public VoteItemView(@NonNull Context context) {
        this(context, null);
    }

    public VoteItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.layout_vote_item_view, this);
        mIvSelect = (ImageView) view.findViewById(R.id.ivSelect);
        mIvUnselect = (ImageView) view.findViewById(R.id.ivUnselect);
        mIvResult = (ImageView) view.findViewById(R.id.ivResult);
        mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
        mTvCount = (TextView) view.findViewById(R.id.tvCount);
        mPbVote = (ProgressBar) view.findViewById(R.id.pbVote);

        mNormalLeftMargin = DensityUtils.dpToPx(getContext(), 34.0F);
        mResultLeftMargin = DensityUtils.dpToPx(getContext(), 12.0F);
    }

    @Override
    public void bindData(Vote vote, VoteOption voteOption) {
        mCurVote = vote;
        mCurVoteOption = voteOption;
        refresh();
    }

    /**
     * Requires an earlier bindData, because it dereferences both stored objects. The progress bar
     * is hidden and zeroed first, so only result mode with at least one vote shows it.
     */
    @Override
    public void refresh() {
        mTvTitle.setText(mCurVoteOption.option);
        mTvCount.setText(TextFormatter.formatCount(mCurVoteOption.voteCount));
        mPbVote.setVisibility(INVISIBLE);
        mPbVote.setProgress(0);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
        // 结果模式
        if (mCurVote.isResultMode()) {
            params.leftMargin = mResultLeftMargin;
            setBackgroundResource(R.drawable.bg_solid_grey_f2f4f7_r4);
            mTvTitle.setTextColor(COLOR_TEXT_GREY);
            mTvCount.setTextColor(COLOR_TEXT_GREY);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvCount.setVisibility(View.VISIBLE);
            mIvResult.setVisibility(View.INVISIBLE);

            mIvSelect.setVisibility(View.INVISIBLE);
            mIvUnselect.setVisibility(View.INVISIBLE);

            if (mCurVote.voteCount != 0) {
                mPbVote.setVisibility(View.VISIBLE);
                // Integer percentage: 3 of 8 votes gives 300 / 8 = 37. The check above avoids
                // dividing by zero when nobody has voted.
                mPbVote.setProgress(100 * mCurVoteOption.voteCount / mCurVote.voteCount);
            }
            mPbVote.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_vote_grey));

            // The option the user voted for replaces the grey result look with the orange look,
            // the result icon and the wide margin that goes with that icon.
            if (mCurVote.voted && mCurVoteOption.voted) {
                params.leftMargin = mNormalLeftMargin;
                setBackgroundResource(R.drawable.bg_solid_orange_ffece6_r4);
                mIvResult.setVisibility(VISIBLE);

                mTvTitle.setTextColor(COLOR_TEXT_ORANGE);
                mTvCount.setTextColor(COLOR_TEXT_ORANGE);
                mPbVote.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_vote_orange));
            }
        }
        // 默认模式
        else {
            params.leftMargin = mNormalLeftMargin;
            setBackgroundResource(R.drawable.bg_solid_grey_f2f4f7_r4);
            mIvResult.setVisibility(INVISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvCount.setVisibility(View.INVISIBLE);
            // The checked icon appears only for a multi-choice poll whose option has hasSelected
            // set. Single-choice rows always show the unselected icon while choosing.
            if (mCurVote.isMultiChoice() && mCurVoteOption.hasSelected) {
                mIvSelect.setVisibility(View.VISIBLE);
                mIvUnselect.setVisibility(View.INVISIBLE);
                mTvTitle.setTextColor(COLOR_TEXT_ORANGE);
            } else {
                mIvSelect.setVisibility(View.INVISIBLE);
                mIvUnselect.setVisibility(View.VISIBLE);
                mTvTitle.setTextColor(COLOR_TEXT_BLACK);
            }

        }
    }

    //显示投票动画效果
    public void startAnim(final Vote vote, final VoteOption option) {
        // Count, colours, progress drawable and background switch to the result look straight
        // away, based on option.voted. Only the fades, the title shift and the bar fill are
        // animated.
        mTvCount.setVisibility(View.VISIBLE);
        mTvCount.setText(TextFormatter.formatCount(option.voteCount));
        mTvCount.setTextColor(option.voted ? COLOR_TEXT_ORANGE : COLOR_TEXT_GREY);
        mTvTitle.setTextColor(option.voted ? COLOR_TEXT_ORANGE : COLOR_TEXT_GREY);
        mPbVote.setProgressDrawable(getResources().getDrawable(option.voted ? R.drawable.progress_bar_vote_orange : R.drawable.progress_bar_vote_grey));
        mPbVote.setVisibility(View.VISIBLE);
        mPbVote.setProgress(0);

        setBackgroundResource(option.voted ? R.drawable.bg_solid_orange_ffece6_r4 : R.drawable.bg_solid_grey_f2f4f7_r4);
        mIvSelect.setVisibility(View.INVISIBLE);
        mIvResult.setVisibility(option.voted ? VISIBLE : INVISIBLE);
        // Declares 300 ms alpha changes on the count, result, icon and title views through
        // ViewAnimator. It also shifts the title by mResultLeftMargin - mNormalLeftMargin, which
        // is -22 dp (for example -44 px at density 2), toward its result-mode position. A voted
        // option keeps the wide margin, so its shift is 0.
        ViewAnimator.of(mTvCount)
                .animate()
                .alphaWithView(0.0f, 1.0f).setDuration(300L).with(mIvResult)
                .alphaWithView(0.0f, 1.0f).setDuration(300L).with(mIvUnselect)
                .alphaWithView(1.0f, 0.0f).setDuration(300L).with(mIvSelect)
                .alphaWithView(1.0f, 0.0f).setDuration(300L).with(mTvTitle)
                .translationXWithView(0.0f, option.voted ? 0 : mResultLeftMargin - mNormalLeftMargin).setDuration(300L)
                .setEndCallback(new ViewAnimator.Callbacks.EndCallback() {
                    @Override
                    public void onEnd() {
                        mTvTitle.setTranslationX(0);
                        mIvSelect.animate().alpha(1.0f);
                        mIvUnselect.animate().alpha(1.0f);
                        bindData(vote, option);
                    }
                }).setCancelCallback(new ViewAnimator.Callbacks.CancelCallback() {
            @Override
            public void onCancel() {
                mTvTitle.setTranslationX(0);
                mIvSelect.animate().alpha(1.0f);
                mIvUnselect.animate().alpha(1.0f);
                bindData(vote, option);
            }
        });
        // A zero count leaves the bar at the 0 set above and skips the fill animation.
        if (option.voteCount == 0) {
            return;
        }
        ValueAnimator valueAnim = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The percentage is integer-divided before it is scaled by the animated fraction.
                // With 3 of 8 votes it is 37, so halfway through the bar shows (int)(37 * 0.5) =
                // 18, and it ends at 37, the same value refresh sets.
                mPbVote.setProgress((int) (100 * option.voteCount / vote.voteCount * animation.getAnimatedFraction()));
            }
        });
        valueAnim.start();
    }
}
