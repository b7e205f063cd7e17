/*
 * Shows one game card inside a post and opens the game detail page on tap. setData hands the game
 * and a bundle of content, board, ad and rec ids to the card view, then registers click tracking
 * on it with the game's id and name. The listener set in onCreateView reads mPanelData when tapped
 * and builds its own bundle for the page router.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.os.Bundle;
import android.view.View;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.lib.view.HorizontalGameView;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentGameData;

import java.util.HashMap;

import bundle.BundleBuilder;

import post.tracker.PostCardTracker;

public class PostContentGameViewHolder extends AbsPostDetailViewHolder<PostContentGameData> {

    private HorizontalGameView gameItemView;

    public PostContentGameViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View convertView) {
        gameItemView = $(R.id.game_item);
        gameItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first bind are ignored.
                if (mPanelData == null) {
                    return;
                }
                // The game object travels as a Parcelable next to its id, along with ad position,
                // ad material, rec id and content id from the bound item.
                Bundle bundle = new BundleBuilder()
                        .putInt("gameId", mPanelData.game.getGameId())
                        .putInt("ad_position", mPanelData.adpId)
                        .putInt("ad_material", mPanelData.admId)
                        .putString("rec_id", mPanelData.recId)
                        .putString("content_id", mPanelData.contentId)
                        .putParcelable("game", mPanelData.game)
                        .create();
                PageRouterMapping.GAME_DETAIL.jumpTo(bundle);
            }
        });
    }

    @Override
    public void setData(final PostContentGameData data) {
        super.setData(data);
        // mPanelData is read here too; it already equals data because super.setData has just run.
        gameItemView.setData(
                data.game,
                new BundleBuilder()
                        .putString("content_id", data.contentId)
                        .putInt("forum_id", data.boardId)
                        .putString("content_id",mPanelData.contentId)
                        .putInt("ad_material",data.admId)
                        .putInt("ad_position",data.adpId)
                        .putString("rec_id", mPanelData.recId)
                        .create()
        );
        // The extra tracking map is rebuilt on each bind from the current item's game id and name.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("game_id",data.game.getGameIdStr());
        hashMap.put("game_name",data.game.getGameName());
        PostCardTracker.trackCardClick(gameItemView,"twzw",getData(), String.valueOf(data.authorUcid),"game",-1,hashMap);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
