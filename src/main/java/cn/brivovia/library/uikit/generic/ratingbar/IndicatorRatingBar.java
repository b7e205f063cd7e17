/*
 * Wraps an AnimationRatingBar and a tip TextView, both inflated from a layout into this
 * LinearLayout. setScore passes its value to the bar's setRating, which clamps it and redraws with
 * the zoom pulse. It then shows the bar's description for the clamped rating.
 */
package cn.brivovia.library.uikit.generic.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.library.uikit.R;

public class IndicatorRatingBar extends LinearLayout {
    private TextView scoreTipView;
    private AnimationRatingBar ratingBar;
    private float score;

    public IndicatorRatingBar(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's views directly; the ids looked up next
        // must exist in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_game_comment_score_rating_bar, this);
        ratingBar = findViewById(R.id.rb_score);

        scoreTipView = findViewById(R.id.tv_score_tip);
    }

    private void applyRating(float rating10) {
        ratingBar.setRating(rating10);
        // Read after setRating so the text matches the clamped rating.
        scoreTipView.setText(ratingBar.getScoreDescripe());
    }

    public void setScore(float rating10) {
        score = rating10;
        applyRating(rating10);
    }

    public IndicatorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IndicatorRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
