/*
 * Binds a Game to a list row showing icon, name, expert score, category, comment count and a short
 * description, hiding each optional view when its source value is missing, empty or zero. setData
 * does all the binding and also installs a click handler that forwards the row's game to the
 * holder's listener when that listener implements ItemClickListener.
 */
package cn.brivovia.moment.gameinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.TextFormatter;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.imageload.ImageLoadView;

import ui2.DensityUtils;

/**
 * 游戏信息ViewHolder
 */
public class GameInfoSemiViewHolder extends ItemViewHolder<Game> {

    public static final int RES_LAYOUT = R.layout.gameinfo_semi_viewholder_item;
    public ImageLoadView mIcon;
    public TextView mName;
    public TextView mType;
    public TextView mInfo;
    private TextView mExpertScore;
    private static int gItemWidth = 0;
    private TextView mPkgSize;
    private TextView mCommentCount;

    public GameInfoSemiViewHolder(View itemView) {
        super(itemView);
        mIcon = (ImageLoadView) $(R.id.iv_app_icon);
        mName = (TextView) $(R.id.tv_app_name);
        mType = (TextView) $(R.id.tv_game_type);
        mInfo = (TextView) $(R.id.tv_game_info);
        mExpertScore = (TextView) $(R.id.tv_score);
        mPkgSize = (TextView) $(R.id.tv_pkg_size);
        mCommentCount = (TextView) $(R.id.tv_comment_count);
    }

    @Override
    public void setData(final Game game) {
        super.setData(game);
        // A null game changes nothing: views keep whatever was bound before and no new click
        // handler is set.
        if (game != null) {

            // Icon corners are rounded by 10dp, converted to pixels for the current screen
            // density.
            ImageUtils.loadImageIntoViewWithOptions(mIcon, game.getIconUrl(),
                    ImageUtils.getDefaultOptions().setRadius(DensityUtils.dpToPx(getContext(), 10f)));

            mName.setText(game.getGameName());
            // Score, comment count and description all come from evaluation, so a null evaluation
            // hides all three.
            if (game.evaluation != null && !TextUtils.isEmpty(game.evaluation.expertScore)) {
                mExpertScore.setVisibility(View.VISIBLE);
                mExpertScore.setText(game.evaluation.expertScore);
            } else {
                mExpertScore.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(game.getCategory())) {
                mType.setVisibility(View.GONE);
            } else {
                mType.setVisibility(View.VISIBLE);
                mType.setText(game.getCategory());
            }
            // Package size is hidden on every bind, whatever the game holds.
            mPkgSize.setVisibility(View.GONE);
            // The count shows only when positive; it is formatted by TextFormatter.formatCountWan
            // and followed by a fixed suffix, while zero or a negative count hides the view.
            if (game.evaluation != null && game.evaluation.commentCount > 0) {
                mCommentCount.setVisibility(View.VISIBLE);
                mCommentCount.setText(TextFormatter.formatCountWan(game.evaluation.commentCount) + "评论");
            } else {
                mCommentCount.setVisibility(View.GONE);
            }
            if (game.evaluation != null && !TextUtils.isEmpty(game.evaluation.instruction)) {
                mInfo.setVisibility(View.VISIBLE);
                mInfo.setText(game.evaluation.instruction);
            } else {
                mInfo.setVisibility(View.GONE);
            }

            // The listener is looked up at click time rather than bind time, so a listener
            // attached after binding still receives clicks, along with the game captured at this
            // bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object listener = getListener();
                    if (listener != null && listener instanceof ItemClickListener) {
                        ((ItemClickListener) listener).onItemClick(v, game);
                    }
                }
            });
        }
    }

    /**
     * item点击监听
     */
    public interface ItemClickListener {
        /**
         * Called with the clicked row view and the game bound to that row.
         */
        void onItemClick(View v, Game game);
    }
}
