/*
 * Renders one recommendation card with a title, a three-column grid of game tiles and a more
 * button. bind builds a fresh adapter whose tiles are GridViewHolder instances. A tile tap goes
 * through GameClickListener back to this holder, which forwards the game to its own listener and
 * logs a click. Tiles attach tracking parameters when bound and log an exposure from the delayed
 * visibility callback. The more button opens either a sub-category page or the card's url, then
 * logs its own click.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.choice;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.game.Adm;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractFindGameItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo.ChoiceGridItem;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import bundle.BundleBuilder;
import ui2.DensityUtils;

public class ChoiceGridItemViewHolder extends AbstractFindGameItemViewHolder<ChoiceGridItem> {
    private final RecyclerView mGridView;
    private ChoiceGridItem mGridItem;
    private TextView mTvTitle;
    private View mVMore;

    /**
     * Tile for one game in the grid. Its listener must implement GameClickListener, because the
     * icon's click handler casts getListener() to that type; bind supplies it through
     * addTypeWithListener.
     */
    public static class GridViewHolder extends BizLogItemViewHolder<ChoiceGridItem.GameItem> {
        private View mGiftIcon;
        private NGImageView mNGImageView;
        private TextView mGameName;

        public GridViewHolder(View itemView) {
            super(itemView);
            mGiftIcon = itemView.findViewById(R.id.game_has_gift_icon);
            mNGImageView = itemView.findViewById(R.id.gameIcon);
            mGameName = itemView.findViewById(R.id.gameName);
            // Only the icon is clickable, not the whole tile; a tap passes the currently bound
            // item to the listener.
            mNGImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GameClickListener) getListener()).onGameClick(getData());
                }
            });
        }

        /**
         * Attaches tracking parameters to the icon view rather than sending an event. Positions
         * are reported one-based: a tile at adapter position 2 in a card with cardPos 0 reports
         * position 3 and card_position 1. Game id and name stay null when the item carries no
         * game.
         */
        private void bindStat(ChoiceGridItem.GameItem item) {
            if (mNGImageView != null) {
                TrackItem trackItem = TrackItem.bindTrackItem(mNGImageView, "")
                        .markDDynamic()
                        .putParam("card_name", "recommend")
                        .putParam("sub_card_name", item.cateTag)
                        .putParam("item_name", "精选分类模块")
                        .putParam("item_type", "game")
                        .putParam("game_id", item.game != null ? item.game.getGameIdStr() : null)
                        .putParam("game_name", item.game != null ? item.game.getGameName() : null)
                        .putParam("card_position", item.cardPos + 1)
                        .putParam("position", getItemPosition() + 1);

                // The ad position comes from the game's ad info when there is one, together with
                // its material id. Otherwise the item's statAdpId is used and no material is set.
                Adm adm;
                if (item.game != null && (adm = item.game.adm) != null) {
                    trackItem.putParam("ad_position", adm.adpId);
                    trackItem.putParam("ad_material", item.game.adm.admId);
                } else {
                    trackItem.putParam("ad_position", item.statAdpId);
                }

                // Algorithm fields are added only when the item carries them.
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
        }

        /**
         * Runs once the tile has stayed visible past the delay. game_status is 2 for a
         * downloadable game and 1 otherwise.
         */
        @Override
        public void onVisibleToUserDelay() {
            super.onVisibleToUserDelay();
            ChoiceGridItem.GameItem gameItem = getData();
            if (gameItem != null) {
                BizLogBuilder.make("show")
                        .eventOfItemExpro()
                        .setArgs("game_id", gameItem.gameId)
                        .setArgs("column_name", "recommend")
                        .setArgs("column_element_name", gameItem.cateTag)
                        .setArgs("game_status", gameItem.downloadAble ? 2 : 1)
                        .commit();
            }
        }

        @Override
        public void onBindItemData(ChoiceGridItem.GameItem gameItem) {
            super.onBindItemData(gameItem);
            mGameName.setText(gameItem.name);
            // Marks the name selected 1.5 seconds after binding. If the layout uses marquee
            // ellipsizing, the selected state is what starts the text scrolling.
            mGameName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGameName != null) {
                        mGameName.setSelected(true);
                    }
                }
            }, 1500);
            mGiftIcon.setVisibility(gameItem.hasGift ? View.VISIBLE : View.GONE);
            // The icon is reloaded only when its URL differs from the one already shown, so
            // rebinding the same item keeps the loaded image. The 12.5 dp corner radius is
            // converted to pixels for the device density.
            if (mNGImageView.getImageUrl() == null || !mNGImageView.getImageUrl().equals(gameItem.iconUrl)) {
                ImageUtils.loadImageIntoViewWithOptions(mNGImageView, gameItem.iconUrl, ImageUtils.getDefaultOptions().setRadius(DensityUtils.dpToPx(getContext(), 12.5f)));
            }
            bindStat(gameItem);
        }
    }

    public ChoiceGridItemViewHolder(View itemView) {
        super(itemView);
        mGridView = itemView.findViewById(R.id.game_grid);
        mVMore = itemView.findViewById(R.id.btn_more);
        mTvTitle = itemView.findViewById(R.id.tv_title);
    }

    /**
     * Maps the url's type query parameter to a page name. Type 2 gives xbtj and type 1 gives xyyy;
     * an empty url, a missing parameter or any other value gives null. For example, a url ending
     * in ?type=1 yields xyyy.
     */
    private String getPageNameFromUrl(String url) {
        String pageName = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            if ("2".equals(type)) {
                pageName = "xbtj";
            } else if ("1".equals(type)) {
                pageName = "xyyy";
            }
        }
        return pageName;
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return mGridView;
    }

    /**
     * Builds a new adapter on every bind, so no tile state carries over between cards. The grid
     * listener ignores a null game. Otherwise it forwards the game to this holder's listener,
     * which must implement ValueCallback, then logs the click using the same game_status rule as
     * the exposure log.
     */
    @Override
    public void bind(final ChoiceGridItem data) {
        mGridItem = data;
        mTvTitle.setText(data.getTitle());
        RecyclerViewAdapter adapter = new RecyclerViewAdapter<>(getContext(),
                new MultiTypeViewHolderFactory<ChoiceGridItem.GameItem>()
                        .addTypeWithListener(0,
                                R.layout.find_game_category_content_item_view_grid_game_item, GridViewHolder.class, new GameClickListener() {
                                    @Override
                                    public void onGameClick(ChoiceGridItem.GameItem gameItem) {
                                        if (gameItem == null) {
                                            return;
                                        }
                                        ((ValueCallback) getListener()).onReceiveValue(gameItem);
                                        BizLogBuilder.make("click")
                                                .eventOfItemClick()
                                                .setArgs("game_id", gameItem.gameId)
                                                .setArgs("column_name", "recommend")
                                                .setArgs("column_element_name", gameItem.cateTag)
                                                .setArgs("game_status", gameItem.downloadAble ? 2 : 1)
                                                .commit();
                                    }
                                })
        );
        adapter.setAll(data.getRecommendItems());
        mGridView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        mGridView.setAdapter(adapter);
        // Enlarges the hit area around the more button before its listener is set.
        DensityUtils.expandTouchArea(mVMore, 50, 50, 100, 20);
        mVMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty card url routes to the sub-category content page with the card's title,
                // category and stat info. Otherwise the url itself is opened, and page_name is
                // derived from its type parameter. In both branches cateId becomes a string by
                // concatenation.
                if (TextUtils.isEmpty(data.url)) {
                    NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.SUB_CATEGORY_CHOICE_CONTENT, new BundleBuilder()
                            .putString("title", data.getTitle())
                            .putString("category_id", "" + data.cateId)
                            .putString("category_tag", data.cateTag)
                            .putString("stat_info", data.statAdpId)
                            .putString("from_column", "recommend")
                            .create());
                } else {
                    NGNavigation.jumpTo(data.url, new BundleBuilder()
                            .putString("from_column", "recommend")
                            .putString("category_id", "" + data.cateId)
                            .putString("category_tag", data.cateTag)
                            .putString("page_name", getPageNameFromUrl(data.url))
                            .create());
                }

                // The more click is logged after navigation on both branches. ac_position is this
                // card's one-based position in the outer list.
                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("ddynamic", "true")
                        .setArgs("card_name", "recommend")
                        .setArgs("sub_card_name", data.cateTag)
                        .setArgs("item_name", "精选分类模块")
                        .setArgs("btn_name", "more")
                        .setArgs("ac_position", getItemPosition() + 1)
                        .setArgs("card_position", data.cardPos + 1)
                        .setArgs("item_type", "game")
                        .commit();
            }
        });
    }


    /**
     * Callback from a grid tile to the enclosing card holder. It receives the tapped tile's bound
     * item, which the card's handler skips when null.
     */
    public interface GameClickListener {
        void onGameClick(ChoiceGridItem.GameItem gameItem);
    }
}
