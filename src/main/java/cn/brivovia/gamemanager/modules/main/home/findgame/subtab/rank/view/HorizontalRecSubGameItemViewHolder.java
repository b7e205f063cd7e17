/*
 * A view holder for one card in a horizontal strip that shows a fixed artwork picked by the item's
 * type. Type 1 shows the game-center image and opens the game detail page. Type 2 shows the
 * game-circle image and opens the game's board. setData binds the image, the click action and the
 * tracking data together.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view;

import android.view.View;

import app.util.BundleBuilder2;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.GameDownloadRecVideoVO;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.imageload.ImageLoader;

import com.r2.diablo.sdk.tracker.TrackItem;

import app.constant.ForumKeys;

/**
 * 用于横向移动的子item
 */
public class HorizontalRecSubGameItemViewHolder extends ItemViewHolder<GameDownloadRecVideoVO> {
    /**
     * Layout that callers inflate for this holder.
     */
    public static final int LAYOUT = R.layout.horizontal_rec_game_entrance_vh;
    private ImageLoadView mIvBg;

    public HorizontalRecSubGameItemViewHolder(View view) {
        super(view);
        // The single image view serves as both the artwork and the click target.
        mIvBg = (ImageLoadView) $(R.id.ly_rec_item);
    }

    /**
     * Attaches tracking data to the view; nothing is bound when the view or the data is null.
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
                putParam("item_id", getData().boardId).
                putParam("position", getItemPosition() + 1);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * A null data, or any type other than 1 or 2, binds no image, click action or tracking.
     */
    @Override
    public void setData(final GameDownloadRecVideoVO data) {
        super.setData(data);
        if (null != data) {
            final int type = data.type;
            if (1 == type) {
                ImageUtils.loadImageIntoViewWithDefaults(mIvBg, ImageLoader.getResourceUrl(R.drawable.pic_goto_gamecenter));
                mIvBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageRouterMapping.GAME_DETAIL.jumpTo(
                                new BundleBuilder2()
                                        .putInt("gameId", data.gameId)
                                        .putParcelable("game", data.game)
                                        .build()
                        );
                    }
                });
                bindStat(mIvBg,"game");
            } else if (2 == type) {
                ImageUtils.loadImageIntoViewWithDefaults(mIvBg, ImageLoader.getResourceUrl(R.drawable.pic_goto_gamecircle));
                mIvBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForumKeys.ForumRouter.openBoard(data.gameId, data.boardId, null);
                    }
                });
                bindStat(mIvBg,"board");
            }
        }
    }
}
