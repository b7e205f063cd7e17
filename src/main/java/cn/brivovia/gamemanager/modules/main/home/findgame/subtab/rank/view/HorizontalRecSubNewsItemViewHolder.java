/*
 * A view holder for a news card in a horizontal strip, showing the item's news cover and title.
 * Tapping the card opens the game's detail page on its "zq_strategy" tab with the app bar
 * collapsed. setData binds the cover, title, click action and tracking data, but only when the
 * item has news info.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view;

import android.view.View;
import android.widget.TextView;

import app.util.BundleBuilder2;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.GameDownloadRecVideoVO;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.NewsInfo;
import cn.brivovia.library.imageload.ImageLoadView;

import com.r2.diablo.sdk.tracker.TrackItem;

/**
 * 【横滑组件】横滑的资讯卡
 */
public class HorizontalRecSubNewsItemViewHolder extends ItemViewHolder<GameDownloadRecVideoVO> {
    /**
     * Layout that callers inflate for this holder.
     */
    public static final int LAYOUT = R.layout.horizontal_rec_simple_news_view;
    private ImageLoadView mCover;
    private TextView mDescription;

    public HorizontalRecSubNewsItemViewHolder(View view) {
        super(view);
        mCover = (ImageLoadView) $(R.id.cover);
        mDescription = (TextView) $(R.id.description);
    }

    /**
     * Tags the view for tracking with the game, item type, 1-based position and content id. When
     * the item has no content, c_id is null.
     */
    private void bindStat(View view ,String itemType) {
        if (view == null || getData() == null) {
            return;
        }
        TrackItem.bindTrackItem(view, "").
                putParam("card_name", "jxnr").
                putParam("game_id", getData().gameId).
                putParam("game_name", getData().gameName).
                putParam("item_type", itemType).
                putParam("c_id", getData().content != null ? getData().content.contentId : null).
                putParam("position", getItemPosition() + 1);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * data must not be null, since newsInfo is read before any check. Without news info, nothing
     * is bound.
     */
    @Override
    public void setData(final GameDownloadRecVideoVO data) {
        super.setData(data);
        NewsInfo newsInfo = data.newsInfo;
        if (newsInfo != null) {
            ImageUtils.loadImageIntoViewWithDefaults(mCover, newsInfo.cover);

            mDescription.setText(data.newsInfo.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRouterMapping.GAME_DETAIL.jumpTo(
                            new BundleBuilder2()
                                    .putInt("gameId", data.gameId)
                                    .putParcelable("game", data.game)
                                    .putString("tabTag", "zq_strategy")
                                    .putBoolean("collapse_app_bar", true)
                                    .build()
                    );
                }
            });
            // Tracking is bound to the whole card, matching the click target.
            bindStat(itemView,"collection");
        }
    }
}
