/*
 * Binds a recommended Game to a grid cell: the icon and name come from the game and the download
 * badge is shown. Exposure and click events are logged under column cnxh with a one-based position
 * taken from the item's place in its list. A tap opens the game detail page, passing the source
 * column, the game object and its id in the bundle.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;

import app.util.BundleBuilder2;

public class GameFolderRecommendItemViewHolder extends BizLogItemViewHolder<Game> {

    public static final int ITEM_LAYOUT = R.layout.layout_mygames_item;

    public ImageLoadView gameIcon;
    public TextView gameName;
    public ImageLoadView gameDownloadIcon;

    public GameFolderRecommendItemViewHolder(View itemView) {
        super(itemView);
        gameIcon = (ImageLoadView) $(R.id.game_icon);
        gameName = (TextView) $(R.id.game_name);
        gameDownloadIcon = (ImageLoadView) $(R.id.game_download_icon);

    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        Game item = getData();
        // The position is getItemPosition() + 1, so the first cell logs 1. Unlike the
        // installed-game cell, no page offset is added.
        BizLogBuilder.make("show")
            .eventOfItemExpro()
            .setArgs("column_name", "cnxh")
            .setArgs("game_id", item.getGameId())
            .setArgs("position", getItemPosition() + 1)
            .commit();
    }

    @Override
    public void setData(final Game game) {
        super.setData(game);

        ImageUtils.loadImageIntoViewWithDefaults(gameIcon, game.getIconUrl());
        gameName.setText(game.getGameName());
        gameDownloadIcon.setVisibility(View.VISIBLE);

        // Rebinding replaces the listener, so the captured game stays in step with getData().
        this.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("column_name", "cnxh")
                    .setArgs("game_id", getData().getGameId())
                    .setArgs("position", getItemPosition() + 1)
                    .commit();
                // The game is passed both as a parcelable and as a long id, under separate keys.
                PageRouterMapping.GAME_DETAIL.jumpTo(new BundleBuilder2()
                    .putString("from_column", "cnxh")
                    .putParcelable("game", game)
                    .putLong("gameId", game.getGameId()).build());
            }
        });
    }
}
