/*
 * Binds one banner page of the choice header. Depending on whether the item carries a game, a page
 * shows either a game row or a plain title-and-subtitle block; the game row is drawn by reusing
 * ItemRankGameViewHolder over an included layout. Binding also attaches tracking parameters to the
 * page. The delayed visibility callback logs an ad impression, and a tap navigates and logs an ad
 * click.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.choice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo.ChoiceHeadItem;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.ItemRankGameViewHolder;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import bundle.BundleBuilder;

public class ChoiceHeaderRecycleViewItemViewHolder extends BizLogItemViewHolder<ChoiceHeadItem.RecommendItem> {
    /**
     * Layout id that the header registers for this holder type.
     */
    public static final int ITEM_LAYOUT = R.layout.choice_head_banner_item;
    private ImageLoadView mGamePic;

    private TextView mTvPicDesc;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private View gameItemView;
    private View notGameItemView;

    public ChoiceHeaderRecycleViewItemViewHolder(View itemView) {
        super(itemView);
        mGamePic = $(R.id.img_pic);

        mTvPicDesc = $(R.id.tv_pic_desc);
        mTvTitle = $(R.id.tv_title);
        mTvDesc = $(R.id.tv_desc);

        gameItemView = $(R.id.choice_game_item);
        notGameItemView = $(R.id.choice_not_game);
    }


    /**
     * Tracking parameters go on the whole page view. cdynamic is false only when the category tag
     * is exactly recommend, and true for any other tag, including null. card_position is fixed at
     * 1 and position is one-based.
     */
    private void bindStat(ChoiceHeadItem.RecommendItem item, String cateTag) {
        TrackItem trackItem = TrackItem.bindTrackItem(itemView, "")
                .putParam("cdynamic", TextUtils.equals("recommend", cateTag) ? "false" : "true")
                .putParam("card_name", cateTag)
                .putParam("sub_card_name", "db_banner")
                .putParam("game_id", item.game != null ? item.game.getGameIdStr() : null)
                .putParam("game_name", item.game != null ? item.game.getGameName() : null)
                .putParam("item_type", "game")
                .putParam("item_name", "精选分类模块")
                .putParam("ad_material", item.admId)
                .putParam("ad_position", item.adpId)
                .putParam("card_position", 1)
                .putParam("position", getItemPosition() + 1);
        AlgorithmParams algorithm = item.algorithmParams;
        if (algorithm != null) {
            trackItem.putParam("experiment_id", algorithm.getExperimentId());
            trackItem.putParam("abtest_id", algorithm.getAbtestId());
            trackItem.putParam("sceneId", algorithm.getSceneId());
            trackItem.putParam("show_id", algorithm.getShowId());
            trackItem.putParam("is_fixed", algorithm.getPositionType());
            trackItem.putParam("k5", algorithm.getSlotId());
        }
    }


    /**
     * Logs the ad impression from the bound item's column, game and ad ids, with a one-based
     * column position.
     */
    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        BizLogBuilder.make("ad_show")
                .setArgs("column_name", getData().cateTag)
                .setArgs("column_position", getItemPosition() + 1)
                .setArgs("game_id", getData().gameId)
                .setArgs("ad_position", getData().adpId)
                .setArgs("ad_material", getData().admId)
                .commit();
    }

    @Override
    public void onBindItemData(final ChoiceHeadItem.RecommendItem item) {
        super.onBindItemData(item);

        // A null item leaves the views and any earlier click listener unchanged.
        if (item != null) {
            bindStat(item,item.cateTag);
            // The picture is loaded for both layouts.
            ImageUtils.loadImageIntoViewWithDefaults(mGamePic, item.iconUrl);
            // Game items show the game row and hide the text block. The picture caption appears
            // only when text is non-empty.
            if (item.game != null) {
                gameItemView.setVisibility(View.VISIBLE);
                notGameItemView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.text)) {
                    mTvPicDesc.setVisibility(View.VISIBLE);
                    mTvPicDesc.setText(item.text);
                } else {
                    mTvPicDesc.setVisibility(View.GONE);
                }
                // Each bind builds a fresh rank-row holder over the included view to fill it from
                // the game, then forces its background to white.
                ItemRankGameViewHolder holder = new ItemRankGameViewHolder(gameItemView);
                holder.bindItem(new GameItemData(item.cateTag, item.game, false));
                holder.itemView.setBackgroundColor(Color.WHITE);
            } else {
                // Non-game items hide the caption and the game row. Each title line is shown only
                // when its text is non-empty.
                mTvPicDesc.setVisibility(View.GONE);
                gameItemView.setVisibility(View.GONE);
                notGameItemView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.mainTitle)) {
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvTitle.setText(item.mainTitle);
                } else {
                    mTvTitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.subTitle)) {
                    mTvDesc.setVisibility(View.VISIBLE);
                    mTvDesc.setText(item.subTitle);
                } else {
                    mTvDesc.setVisibility(View.GONE);
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A url takes priority: when a url is set, the game is ignored for navigation.
                    // With neither a url nor a game, nothing opens, but the click is still logged.
                    if (!TextUtils.isEmpty(item.url)) {
                        NGNavigation.jumpTo(item.url, new BundleBuilder()
                                .putString("ad_position", item.adpId)
                                .putString("ad_material", item.admId)
                                .putString("from_column", item.cateTag)
                                .putInt("from_column_position", getItemPosition() + 1)
                                .create());

                    } else if (item.game != null) {
                        // Beta-task games open the beta task page with only the game id, passed as
                        // a string. Other games open the game detail page with the id as an int,
                        // the game object and the ad source fields.
                        if (item.game.isBetaTask()) {
                            Bundle bundle = new BundleBuilder()
                                    .putString("gameId", "" + item.game.getGameId()).create();
                            PageRouterMapping.GAME_BETA_TASK.jumpTo(bundle);
                        } else {
                            PageRouterMapping.GAME_DETAIL.jumpTo(new BundleBuilder()
                                    .putString("ad_position", item.adpId)
                                    .putString("ad_material", item.admId)
                                    .putString("from_column", item.cateTag)
                                    .putInt("gameId", item.game.getGameId())
                                    .putInt("from_column_position", getItemPosition() + 1)
                                    .putParcelable("game", item.game)
                                    .create());
                        }
                    }
                    // Logged on every tap, whichever branch ran.
                    BizLogBuilder.make("ad_click")
                            .eventOfItemClick()
                            .setArgs("column_name", item.cateTag)
                            .setArgs("column_position", getItemPosition() + 1)
                            .setArgs("game_id", item.gameId)
                            .setArgs("ad_position", item.adpId)
                            .setArgs("ad_material", item.admId)
                            .commit();
                }
            });
        }
    }
}
