/*
 * Binds a Game into a row whose item view is itself a HorizontalGameToolItemView, which renders
 * the game. The holder adds the row click and the tracking parameters.
 */
package cn.brivovia.gamemanager.page.viewholder;

import android.view.View;

import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.recommend.HorizontalGameToolItemView;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.sdk.tracker.TrackItem;

public class ToolsGameItemViewHolder extends BizLogItemViewHolder<Game> {
    public static final int ITEM_TYPE = 0;
    public static final int ITEM_LAYOUT = R.layout.layout_tools_game_item_vh;

    private HorizontalGameToolItemView horizontalGameItemView;

    public ToolsGameItemViewHolder(View itemView) {
        super(itemView);
        // The item view must be a HorizontalGameToolItemView; any other view makes this cast throw
        // ClassCastException.
        horizontalGameItemView = (HorizontalGameToolItemView) itemView;
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }

    @Override
    public void onBindItemData(Game game) {
        super.onBindItemData(game);
        horizontalGameItemView.setData(game);
    }

    @Override
    public void onBindItemEvent(final Game game, Object objectTag) {
        super.onBindItemEvent(game, objectTag);
        // The listener is read once per event bind and captured. The adapter position is read when
        // the click happens, so it reflects the row's current place. A null listener makes the
        // click do nothing.
        final ItemClickListener listener = (ItemClickListener) getListener();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, game, getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void onBindListItemData(observable.DataList dataList, int position, Game data) {
        super.onBindListItemData(dataList, position, data);
        // Position is logged one-based: adapter position 2 is sent as 3.
        TrackItem.bindTrackItem(itemView, "")
                .putParam("card_name", "yx_item")
                .putParam("position", position + 1)
                .putParam("game_id", data.getGameId())
                .putParam("game_name", data.getGameName());
    }

    /**
     * Click callback generic in its data; the holder uses it as a raw type and passes the bound
     * Game.
     */
    public interface ItemClickListener<D> {
        void onItemClick(View v, D data, int position);
    }
}
