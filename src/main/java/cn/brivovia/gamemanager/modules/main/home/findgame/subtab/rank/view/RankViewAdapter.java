/*
 * Adapter for rank rows. It registers four row view types on the inherited holder factory and
 * shares one click listener among three of them. The listener casts the row to GameItemData,
 * forwards its game and cateTag to jumpToDetail, and logs a click.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractFindGameRecyclerViewAdapter;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;

import com.r2.diablo.atlog.BizLogBuilder;

import ui.list.callback.ItemClickListener;

import observable.DataList;

public class RankViewAdapter extends AbstractFindGameRecyclerViewAdapter {
    public RankViewAdapter(@NonNull Context context) {
        super(context);
        ItemClickListener<AbsFindGameItemData> listener = new ItemClickListener<AbsFindGameItemData>() {
            @Override
            public void onItemClick(View view, DataList dataList, int position, AbsFindGameItemData data) {

                // Rows of the listened types are taken to be GameItemData; a null row is ignored
                // before anything is logged.
                GameItemData gameItemData = (GameItemData) data;
                if (gameItemData == null) return;
                Game game = gameItemData.game;
                // Jumps first, then logs. The log records game_id 0 when the row has no game, and
                // game_status 2 for downloadable games, otherwise 1.
                jumpToDetail(game, ((GameItemData) data).cateTag);
                //埋点
                BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("column_name", gameItemData.cateTag)
                    .setArgs("game_id", game == null ? 0 : game.getGameId())
                    .setArgs("game_status", game != null && game.isDownloadAble() ? 2 : 1)
                    .commit();
            }
        };
        // Type 905 is registered without the listener, so its rows get no click handling from this
        // adapter.
        getViewHolderFactory().addType(905, R.layout.horizontal_rec_game_expandable_view, ItemRankGameExpandableViewHolder.class);
        getViewHolderFactory().addTypeWithListener(903, R.layout.horizontal_rec_video_expandable_view, ItemRankGameRecVideoViewHolder.class, listener);
        getViewHolderFactory().addTypeWithListener(906, R.layout.horizontal_rec_video_expandable_view, SubscribeGameViewHolder.class, listener);
        getViewHolderFactory().addTypeWithListener(904, R.layout.find_game_subtab_item_game, WantedGameViewHolder.class, listener);
    }
}
