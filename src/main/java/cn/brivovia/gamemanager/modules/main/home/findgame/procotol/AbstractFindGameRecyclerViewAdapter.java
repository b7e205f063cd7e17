package cn.brivovia.gamemanager.modules.main.home.findgame.procotol;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.nav.NGNavigation;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the find-game lists: each item's viewType picks its holder; subclasses register the
 * types on getViewHolderFactory().
 */
public abstract class AbstractFindGameRecyclerViewAdapter extends RecyclerViewAdapter<AbsFindGameItemData> {

    public AbstractFindGameRecyclerViewAdapter(@NonNull Context context) {
        super(context, new ArrayList<AbsFindGameItemData>(),
                new MultiTypeViewHolderFactory<AbsFindGameItemData>(new MultiTypeViewHolderFactory.ViewTypeResolver<AbsFindGameItemData>() {
                    @Override
                    public int convert(List<AbsFindGameItemData> data, int position) {
                        return data.get(position).viewType;
                    }
                }));
    }

    /**
     * Replaces the items.
     */
    public void setData(List<? extends AbsFindGameItemData> data) {
        setAll(data == null ? new ArrayList<AbsFindGameItemData>() : data);
    }

    /**
     * Opens the game's detail page, telling it the column the game was listed under.
     */
    public void jumpToDetail(Game game, String fromColumn) {
        if (game == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", game.getGameId());
        bundle.putString("from_column", fromColumn);
        if (game.adm != null) {
            bundle.putInt("ad_position", game.adm.adpId);
            bundle.putInt("ad_material", game.adm.admId);
        }
        bundle.putParcelable("game", game);
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, bundle);
    }
}
