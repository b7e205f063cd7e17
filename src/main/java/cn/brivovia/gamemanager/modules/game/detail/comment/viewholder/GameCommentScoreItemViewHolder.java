/*
 * Shows a game's rating summary row: the total score, the number of raters, the current version's
 * score and a bar for each star level from 1 to 5. Binding skips all work when the same
 * GameScoreInfo object is bound again. Otherwise it logs a show event with the stat map the
 * factory injected, then shows either an empty layout inflated on demand or the filled score
 * views. While attached to the window, the holder is registered for two framework notifications,
 * and the FAQ button forwards to the category listener.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.view.LinearIndicatorBar;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameIntroItem;
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameScoreInfo;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.font.FontManager;

import category.GameCommentCategoryListener;

import cn.brivovia.bizlog.GameStats;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Bound to GameIntroItem wrappers whose data is a GameScoreInfo and whose gameId is used for
 * stats.
 */
public class GameCommentScoreItemViewHolder extends ItemViewHolder<GameIntroItem<GameScoreInfo>> implements INotify, View.OnClickListener {

    public static final int RES_ID = R.layout.layout_game_comment_score_item;

    private final TextView mTvScoreTip;
    private final TextView mTvScore;
    private final TextView mTvScorePersonNum;
    private final LinearIndicatorBar mRbStars5;
    private final LinearIndicatorBar mRbStars4;
    private final LinearIndicatorBar mRbStars3;
    private final LinearIndicatorBar mRbStars2;
    private final LinearIndicatorBar mRbStars1;
    private final LinearLayout mBtnFaq;
    private final TextView mTitle;
    private final TextView mTvScoreLatest;
    private final TextView mTvScoreLatestEmpty;
    private final ImageView mIvScoreLatest;

    /**
     * Stays null until the first empty-score binding. Once inflated, calling setVisibility on a
     * ViewStub applies to the inflated layout, so keeping this reference is enough to toggle it.
     */
    private ViewStub mNoScoreStub;

    /**
     * Injected by the factory when the holder is created, and passed to the show-rating stat.
     */
    private Map<String, String> mStatMap;
    /**
     * Holds the identity of the last bound GameScoreInfo, so a recycled holder given the same
     * object returns early.
     */
    private Object mLastData;

    public GameCommentScoreItemViewHolder(View itemView) {
        super(itemView);
        mTvScoreTip = (TextView) $(R.id.tv_score_tip);
        mTvScore = (TextView) $(R.id.tv_score);
        mTvScorePersonNum = (TextView) $(R.id.tv_score_person_num);
        mRbStars5 = (LinearIndicatorBar) $(R.id.rb_star_5);
        mRbStars4 = (LinearIndicatorBar) $(R.id.rb_star_4);
        mRbStars3 = (LinearIndicatorBar) $(R.id.rb_star_3);
        mRbStars2 = (LinearIndicatorBar) $(R.id.rb_star_2);
        mRbStars1 = (LinearIndicatorBar) $(R.id.rb_star_1);
        mBtnFaq = (LinearLayout) $(R.id.btn_faq);
        mBtnFaq.setOnClickListener(this);
        mTitle = (TextView) $(R.id.tv_title);
        mTvScoreLatest = (TextView) $(R.id.tv_score_latest);
        mTvScoreLatestEmpty = (TextView) $(R.id.tv_score_latest_empty);
        mIvScoreLatest = (ImageView) $(R.id.iv_score_latest);

        // The score and latest-score texts use the bold score font from FontManager.
        mTvScore.setTypeface(FontManager.getInstance().getScoreFont(), Typeface.BOLD);
        mTvScoreLatest.setTypeface(FontManager.getInstance().getScoreFont(), Typeface.BOLD);
    }

    private void handleTitle(GameScoreInfo scoreInfo) {
        mTitle.setVisibility(scoreInfo.showTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing if the empty layout was never inflated.
     */
    private void hideEmptyScoreView() {
        if (mNoScoreStub != null) {
            mNoScoreStub.setVisibility(View.GONE);
        }
    }

    private void showEmptyScoreView() {
        // The stub is looked up and inflated only on the first call; later calls only change its
        // visibility through the kept reference.
        if (mNoScoreStub == null) {
            mNoScoreStub = (ViewStub) $(R.id.vs_score_empty);
            mNoScoreStub.inflate();
        }
        mNoScoreStub.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the holder receives these notifications
        // only while its view is attached.
        FrameworkManager.getInstance().getEnvironment().registerNotification("notification_switch_tab", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("notification_switch_game_comment_count_changed", this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_faq) {
            // Forwards only when the attached listener is a GameCommentCategoryListener; for this
            // row type the factory attaches one.
            if (getListener() instanceof GameCommentCategoryListener) {
                ((GameCommentCategoryListener) getListener()).onFaqClick(this, v, getData());
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notification_switch_tab", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notification_switch_game_comment_count_changed", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        TextUtils.equals(notification.name, "notification_switch_game_comment_count_changed");
    }

    public void setStatMap(Map<String, String> statMap) {
        mStatMap = statMap;
    }

    @Override
    public void onBindItemData(GameIntroItem<GameScoreInfo> introItem) {
        super.onBindItemData(introItem);
        GameScoreInfo data = introItem.data;
        // The comparison is by reference, so a different object with equal contents still rebinds
        // in full and logs again.
        if (mLastData == data) {
            return;
        }
        // Logged before mLastData is updated, so each distinct data object logs once per holder.
        GameStats.showScoreRating(introItem.gameId, data, mStatMap);
        mLastData = data;
        handleTitle(data);
        // In the empty case, the tip, score and count are set INVISIBLE rather than GONE, so they
        // keep their space while the empty layout is shown.
        if (data.isEmptyScore()) {

            showEmptyScoreView();

            mTvScoreLatestEmpty.setVisibility(View.VISIBLE);
            mTvScoreLatest.setVisibility(View.GONE);
            mIvScoreLatest.setImageResource(R.drawable.ic_ng_grade_icon_star_grey_s);

            mTvScoreTip.setVisibility(View.INVISIBLE);
            mTvScore.setVisibility(View.INVISIBLE);
            mTvScorePersonNum.setVisibility(View.INVISIBLE);

        } else {

            hideEmptyScoreView();

            mTvScoreTip.setVisibility(View.VISIBLE);
            mTvScore.setVisibility(View.VISIBLE);
            mTvScorePersonNum.setVisibility(View.VISIBLE);
            // 总分
            mTvScore.setText(data.getTotalScore());
            // 共
            mTvScorePersonNum.setText(MessageFormat.format("{0}人评分", data.getTotal()));
            // 最新分
            String versionScore = data.getCurrentVersionScore();
            // A null or empty version score shows the empty label with the grey star; otherwise
            // the score text gets the orange star.
            if (TextUtils.isEmpty(versionScore)) {
                mTvScoreLatestEmpty.setVisibility(View.VISIBLE);
                mIvScoreLatest.setImageResource(R.drawable.ic_ng_grade_icon_star_grey_s);
                mTvScoreLatest.setVisibility(View.GONE);
            } else {
                mTvScoreLatestEmpty.setVisibility(View.GONE);
                mTvScoreLatest.setVisibility(View.VISIBLE);
                mTvScoreLatest.setText(versionScore);
                mIvScoreLatest.setImageResource(R.drawable.ic_ng_grade_icon_star_orange_s);
            }
            // 星级分布
            for (GameScoreInfo.GroupByGameScoreDTO dto : data.getGroupByGameScores()) {

                switch (dto.getStar()) {
                    case 1:
                        mRbStars1.setRating(dto.getNum(), data.getTotal());
                        break;
                    case 2:
                        mRbStars2.setRating(dto.getNum(), data.getTotal());
                        break;
                    case 3:
                        mRbStars3.setRating(dto.getNum(), data.getTotal());
                        break;
                    case 4:
                        mRbStars4.setRating(dto.getNum(), data.getTotal());
                        break;
                    case 5:
                        mRbStars5.setRating(dto.getNum(), data.getTotal());
                        break;
                }
            }
        }
    }
}
