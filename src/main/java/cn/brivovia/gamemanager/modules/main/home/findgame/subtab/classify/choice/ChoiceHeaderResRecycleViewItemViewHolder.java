/*
 * Binds one banner page: it loads the picture and shows either a game row or a title and subtitle,
 * depending on whether the entry carries a game. It logs an exposure event and component stats on
 * each bind. A click logs a click event, then navigates to the entry's action link if it has one,
 * otherwise to the beta-task page or the game detail page for its game. Click and exposure events
 * carry the same arguments, taken from the bound item, the adapter stats bundle and a one-based
 * position.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.choice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.ItemRankGameViewHolder;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.resourceposition.component.pojo.RecommendItemData;
import cn.brivovia.resourceposition.pojo.ResComponentParseInfo;

import com.r2.diablo.atlog.BizLogBuilder;

import app.util.BundleBuilder2;

import stat.exposure.ComponentExposureTracker;

public class ChoiceHeaderResRecycleViewItemViewHolder extends BizLogItemViewHolder<ResComponentParseInfo<RecommendItemData>> {
    public static final int ITEM_LAYOUT = R.layout.choice_head_banner_item;
    /**
     * One tracker per holder; reportComponentStats is called on every bind, not only the first.
     */
    private ComponentExposureTracker mPriviTecAdapter;
    private ImageLoadView mGamePic;
    private TextView mTvPicDesc;
    private TextView mTvTitle;
    private TextView mTvDesc;
    /**
     * Created lazily on the first bind that has a game, then reused for the same gameItemView.
     */
    private ItemRankGameViewHolder itemRankGameViewHolder;
    private View gameItemView;
    private View notGameItemView;

    public ChoiceHeaderResRecycleViewItemViewHolder(View itemView) {
        super(itemView);
        mPriviTecAdapter = new ComponentExposureTracker();
        mGamePic = (ImageLoadView) $(R.id.img_pic);
        mTvPicDesc = (TextView) $(R.id.tv_pic_desc);
        mTvTitle = (TextView) $(R.id.tv_title);
        mTvDesc = (TextView) $(R.id.tv_desc);
        gameItemView = $(R.id.choice_game_item);
        notGameItemView = $(R.id.choice_not_game);
    }

    /**
     * Returns null before any data is bound, so callers get no adapter stats in that case.
     */
    private Bundle getAdapterStatsBundle() {
        return getData() != null ? getData().getAdapterStatsBundle() : null;
    }

    private void statClick(ResComponentParseInfo<RecommendItemData> item,String cardName){

         // cdynamic is "false" only when the tag equals "recommend"; a null tag gives "true". The
         // game fields are null for entries without a game, and position is one-based.
         BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("cdynamic", TextUtils.equals("recommend",cardName) ? "false" : "true")
                .setArgs("card_name", cardName)
                .setArgs("sub_card_name","db_banner")
                .setArgs("game_id",item.getParseData().getGame() != null ? item.getParseData().getGame().getGameIdStr() : null)
                .setArgs("game_name",item.getParseData().getGame() != null ? item.getParseData().getGame().getGameName(): null)
                .setArgs("item_type", "game")
                .setArgs("item_name", "精选分类模块")
                .setArgs(getAdapterStatsBundle())
                .setArgs("card_position", 1)
                .setArgs("position",getItemPosition() + 1 )
                .commit();

    }

    private void statShow(ResComponentParseInfo<RecommendItemData> item,String cardName){
             // Carries the same arguments as statClick so that exposure and click events can be
             // matched.
             BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("cdynamic", TextUtils.equals("recommend",cardName) ? "false" : "true")
                .setArgs("card_name", cardName)
                .setArgs("sub_card_name","db_banner")
                .setArgs("game_id",item.getParseData().getGame() != null ? item.getParseData().getGame().getGameIdStr() : null)
                .setArgs("game_name",item.getParseData().getGame() != null ? item.getParseData().getGame().getGameName(): null)
                .setArgs("item_type", "game")
                .setArgs("item_name", "精选分类模块")
                .setArgs(getAdapterStatsBundle())
                .setArgs("card_position", 1)
                .setArgs("position",getItemPosition() + 1)
                .commit();
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }

    @Override
    public void onBindItemData(ResComponentParseInfo<RecommendItemData> item) {
        super.onBindItemData(item);
        if (item != null) {
            // Logged on every bind, and the banner rebinds as it loops, so one entry can log
            // several exposures.
            statShow(item,item.getParseData().getCateTag());
            mPriviTecAdapter.reportComponentStats(itemView, item);
            ImageUtils.loadImageIntoViewWithDefaults(mGamePic, item.getParseData().getUrl());
            // Entries with a game show the game row and hide the title block; the else branch does
            // the reverse.
            if(item.getParseData().getGame()!=null){
                gameItemView.setVisibility(View.VISIBLE);
                notGameItemView.setVisibility(View.GONE);
                // The text over the picture is shown only for game entries with non-empty content.
                if(!TextUtils.isEmpty(item.getParseData().getContent())){
                    mTvPicDesc.setVisibility(View.VISIBLE);
                    mTvPicDesc.setText(item.getParseData().getContent());
                }else {
                    mTvPicDesc.setVisibility(View.GONE);
                }
                if(itemRankGameViewHolder==null){
                    itemRankGameViewHolder = new ItemRankGameViewHolder(gameItemView);
                }
                itemRankGameViewHolder.bindItem(new GameItemData(item.getParseData().getCateTag(),item.getParseData().getGame(),false));
                // Set after bindItem, so the game row's background ends up white.
                itemRankGameViewHolder.itemView.setBackgroundColor(Color.WHITE);
            }else {
                // The text over the picture is hidden here too, so text left from an earlier game
                // bind does not stay visible.
                mTvPicDesc.setVisibility(View.GONE);
                gameItemView.setVisibility(View.GONE);
                notGameItemView.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(item.getParseData().getMainTitle())){
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvTitle.setText(item.getParseData().getMainTitle());
                }else {
                    mTvTitle.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(item.getParseData().getSubTitle())){
                    mTvDesc.setVisibility(View.VISIBLE);
                    mTvDesc.setText(item.getParseData().getSubTitle());
                }else {
                    mTvDesc.setVisibility(View.GONE);
                }
            }
            // Replaced on every bind; the listener captures this bind's item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    statClick(item,item.getParseData().getCateTag());
                    // A non-empty action takes priority. An entry with no action and no game does
                    // nothing on click beyond the click log.
                    if (!TextUtils.isEmpty(item.getAction())) {
                        NGNavigation.jumpTo(item.getAction(), new BundleBuilder2().putAll(getAdapterStatsBundle()).putString("from_column", item.getParseData().getCateTag())
                                .putInt("from_column_position", getItemPosition() + 1).create());
                    }else{
                        if(item.getParseData().getGame()!=null){
                            if(item.getParseData().getGame().isBetaTask()){
                                Bundle bundle = new BundleBuilder2().
                                        putString("gameId",item.getParseData().getGame().getGameId()+"").create();
                                PageRouterMapping.GAME_BETA_TASK.jumpTo(bundle);
                            }else{
                                // The detail page also gets the stats bundle, the source column
                                // and its one-based position, and the game object as a Parcelable.
                                PageRouterMapping.GAME_DETAIL.jumpTo(
                                        new BundleBuilder2().putAll(getAdapterStatsBundle())
                                                .putString("from_column", item.getParseData().getCateTag())
                                                .putInt("gameId",item.getParseData().getGame().getGameId())
                                                .putInt("from_column_position", getItemPosition() + 1)
                                                .putParcelable("game",item.getParseData().getGame())
                                                .create()
                                );
                            }
                        }
                    }
                }
            });
        }
    }
}
