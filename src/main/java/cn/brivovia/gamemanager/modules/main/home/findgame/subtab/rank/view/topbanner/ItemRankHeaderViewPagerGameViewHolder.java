/*
 * Configures a rank game item shown inside the rank header pager: it reuses the parent holder's
 * binding, forces the recommend icon on, and attaches tracking parameters to the item view. The
 * pager must call setPosition before bind, because bindStat reads the stored pager index when it
 * builds the tracking record.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.topbanner;

import android.text.TextUtils;
import android.view.View;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.ItemRankGameViewHolder;

import com.r2.diablo.sdk.tracker.TrackItem;

/**
 * 排行榜头部ViewPager中的游戏item
 *
 */
public class ItemRankHeaderViewPagerGameViewHolder extends ItemRankGameViewHolder {

    /**
     * Index of this page in the header pager, set through setPosition; tracking reports it
     * one-based.
     */
    private int mPagerPos;

    public ItemRankHeaderViewPagerGameViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Tracking marks the card as non-dynamic only when cateTag is exactly "recommend"; a null
     * cateTag gives "true". Page index 0 is reported as position 1.
     */
    private void bindStat(GameItemData gameItemData) {
        if (gameItemData != null && itemView != null) {
            TrackItem.bindTrackItem(itemView, "")
                    .putParam("cdynamic", TextUtils.equals("recommend", gameItemData.cateTag) ? "false" : "true")
                    .putParam("card_name", gameItemData.cateTag)
                    .putParam("sub_card_name", "db_banner")
                    .putParam("game_id", gameItemData.game != null ? gameItemData.game.getGameIdStr() : null)
                    .putParam("game_name", gameItemData.game != null ? gameItemData.game.getGameName() : null)
                    .putParam("item_name", gameItemData.cateTag)
                    .putParam("item_type", "标签名称")
                    .putParam("position", mPagerPos + 1);
        }
    }

    @Override
    public View getView() {
        return itemView;
    }

    /**
     * 记录在ViewPager中的位置，统计时position取该值
     */
    @Override
    public void setPosition(int pos) {
        this.mPagerPos = pos;
    }

    @Override
    public void bind(GameItemData data) {
        super.bind(data);
        // The icon is made visible after super.bind so the parent's binding cannot leave it hidden
        // for header items.
        mIconRecommend.setVisibility(View.VISIBLE);
        bindStat(data);
    }
}
