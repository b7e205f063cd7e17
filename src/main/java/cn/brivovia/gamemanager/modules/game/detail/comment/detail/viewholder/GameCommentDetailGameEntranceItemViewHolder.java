/*
 * Binds a GameCommentDetail into a compact card that shows the commented game's name, icon, up to
 * three tags and total score, and opens the game detail page when tapped. The constructor looks up
 * every child view once and makes the holder the click listener for the whole item. onBindItemData
 * fills the views from gameInfo and comment. onClick reads the same bound data back through
 * getData(), so a tap before any bind does nothing.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.detail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.GameTag;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentDetail;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;

import app.font.FontManager;
import bundle.BundleBuilder;

import java.util.List;

/**
 * 评论详情中的游戏快捷入口
 */
public class GameCommentDetailGameEntranceItemViewHolder extends ItemViewHolder<GameCommentDetail> implements View.OnClickListener {

    /**
     * Layout that the factory registers for item type 1.
     */
    public static final int RES_ID = R.layout.layout_game_comment_view_game_entrance;
    private TextView mGameName;
    private ImageLoadView mGameIcon;
    private TextView mGameTags;
    private ImageView mGameScoresIV;
    private TextView mGameScoresEmpty;
    private TextView mGameScores;

    public GameCommentDetailGameEntranceItemViewHolder(View itemView) {
        super(itemView);
        mGameName = (TextView) $(R.id.game_name);
        mGameIcon = (ImageLoadView) $(R.id.game_icon);
        mGameTags = (TextView) $(R.id.game_tags);
        mGameScoresIV = (ImageView) $(R.id.iv_review_score);
        mGameScoresEmpty = (TextView) $(R.id.tv_review_score_empty);
        mGameScores = (TextView) $(R.id.tv_review_score);
        // The bold font is set only once, here. Every bind that shows a score switches to the
        // score font, and nothing switches it back afterwards.
        mGameScores.setTypeface(FontManager.getInstance().getBoldFont());
        itemView.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Navigation needs both the bound detail and its gameInfo. The target page gets the id as
        // an int and also the whole Game as a parcelable.
        if (getData() != null && getData().gameInfo != null) {
            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, new BundleBuilder().putInt("gameId", getData().gameInfo.getGameId()).putParcelable("game", getData().gameInfo).create());
        }
    }

    @Override
    public void onBindItemData(GameCommentDetail detailData) {
        super.onBindItemData(detailData);
        // A null detail returns before any view is touched, so a recycled holder keeps what its
        // previous bind displayed.
        if (detailData == null) {
            return;
        }
        Game game = detailData.gameInfo;
        if (game != null) {
            // Name, tags and icon update only when game.base is present. Tags and icon are read
            // from the game itself, but they are skipped too when base is null.
            if (game.base != null) {
                mGameName.setText(game.base.name);

                List<GameTag> gameTags = game.tags;
                if (gameTags == null || gameTags.isEmpty()) {
                    mGameTags.setVisibility(View.GONE);
                } else {
                    StringBuffer buffer = new StringBuffer();
                    // 最多展示3个标签
                    int count = game.tags.size() > 3 ? 3 : game.tags.size();
                    for (int i = 0; i < count; i++) {
                        // Null entries are skipped but still use up one of the three slots. Every
                        // appended tag except index 0 is preceded by two spaces, so [null, "A",
                        // "B"] gives "  A  B".
                        if (game.tags.get(i) != null) {
                            buffer.append(i == 0 ? "" : "  ");
                            buffer.append(game.tags.get(i).tagName);
                        }
                    }
                    mGameTags.setText(buffer.toString());
                    mGameTags.setVisibility(View.VISIBLE);
                }
                ImageUtils.loadImageIntoViewWithDefaults(mGameIcon, game.getIconUrl());
            }
        }
        GameComment comment = detailData.comment;
        // A missing comment or an empty score shows a grey star with the "评分不足" placeholder.
        // Otherwise an orange star and the score string are shown as-is. Both branches set the
        // visibility of both text views, so a recycled holder switches cleanly either way.
        if (comment == null || TextUtils.isEmpty(comment.gameTotalScore)) {
            mGameScoresIV.setImageResource(R.drawable.ic_ng_grade_icon_star_grey_s);
            mGameScores.setVisibility(View.GONE);
            mGameScoresEmpty.setVisibility(View.VISIBLE);
            mGameScoresEmpty.setText("评分不足");
        } else {
            mGameScoresIV.setImageResource(R.drawable.ic_ng_grade_icon_star_orange_s);
            mGameScores.setTypeface(FontManager.getInstance().getScoreFont());
            mGameScores.setText(detailData.comment.gameTotalScore);
            mGameScores.setVisibility(View.VISIBLE);
            mGameScoresEmpty.setVisibility(View.GONE);
        }
    }
}
