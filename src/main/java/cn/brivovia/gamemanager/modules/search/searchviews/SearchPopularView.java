/*
 * Shows a ranking of popular games in a two-column grid that is inflated from a ViewStub only once
 * data arrives. The constructor starts the request. On success the list is posted to the main
 * thread and passed through updateView to showHotGames, which inflates the stub, builds the grid
 * and its adapter, and then calls the ready listener. A failed request is ignored, so the stub is
 * never inflated and nothing appears. HotSearchViewHolder binds each ranked cell and opens the
 * game detail page on click.
 */
package cn.brivovia.gamemanager.modules.search.searchviews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.pojo.PopularGameIfo;
import cn.brivovia.gamemanager.modules.searchnew.model.SearchModel;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.font.FontManager;

import app.threads2.TaskExecutors;

import bundle.BundleBuilder;

import search.config.SearchStats;

import searchview.SearchPagePart;

import ui2.DensityUtils;

import java.util.List;

public class SearchPopularView extends SearchPagePart {
    private RecyclerView recyclerView;
    private RecyclerViewAdapter<PopularGameIfo> adapter;
    /**
     * Called only at the end of showHotGames. It must be set before the response arrives, or the
     * single notification is missed.
     */
    private SearchViewReadyListener listener;

    public SearchPopularView(ViewStub viewStub) {
        this.mRootView = viewStub;
        this.mContext = viewStub.getContext();
        requestHotGames();
    }

    /**
     * Static entry point used by the request callback to deliver the list to a given view.
     */
    public static void updateView(SearchPopularView searchPopularView, List<PopularGameIfo> data) {
        searchPopularView.showHotGames(data);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onDestroyView() {

    }

    /**
     * The first call replaces the stub with its inflated layout, so later calls skip inflation and
     * reuse the same root. Each call builds a new layout manager and a new adapter.
     */
    private void showHotGames(List<PopularGameIfo> popularGames) {
        if (mRootView instanceof ViewStub) {
            mRootView = ((ViewStub) mRootView).inflate();
        }
        recyclerView = findViewById(R.id.grid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mRootView.getContext(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Removing the item animator makes grid updates appear at once, without change animations.
        recyclerView.setItemAnimator(null);
        // Cells use layout_popular_item and HotSearchViewHolder, and no item listener is passed,
        // so each holder handles its own click.
        adapter = new RecyclerViewAdapter<>(mContext, new AdapterList(popularGames), R.layout.layout_popular_item, HotSearchViewHolder.class, null);
        recyclerView.setAdapter(adapter);
        if (listener != null) {
            listener.onSearchViewReady();
        }
    }

    private void requestHotGames() {
        SearchModel.get().requestHotGame(new DataCallback<List<PopularGameIfo>>() {
            @Override
            public void onSuccess(final List<PopularGameIfo> data) {
                // Views are touched only on the main thread, so the list is posted there before
                // updateView runs.
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        SearchPopularView.updateView(SearchPopularView.this, data);
                    }
                });

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    public void setSearchViewReadyListener(SearchViewReadyListener listener) {
        this.listener = listener;
    }

    public interface SearchViewReadyListener {
        void onSearchViewReady();
    }

    /**
     * Resolves through mRootView, so lookups only find grid children after showHotGames has
     * inflated the stub.
     */
    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    /**
     * One ranked cell: order number, icon, optional tag image, optional animated live badge and
     * tracking parameters. The cell's fields are looked up in onCreateView, not in the
     * constructor.
     */
    public static class HotSearchViewHolder extends BizLogItemViewHolder<PopularGameIfo> {

        private TextView mTvOrderNum;
        private TextView mTvGameName;
        private ImageLoadView mGameTag;
        private ImageLoadView mIcon;
        private ViewStub mViewStubLive;
        /**
         * Stays null until the first live bind inflates the badge stub. cancelLiving relies on
         * this to tell whether there is anything to hide.
         */
        private LottieAnimationView mLivingView;

        public HotSearchViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onCreateView(View view) {
            super.onCreateView(view);
            mTvOrderNum = (TextView) view.findViewById(R.id.tv_order);
            mTvGameName = (TextView) view.findViewById(R.id.tv_name);
            mIcon = (ImageLoadView) view.findViewById(R.id.ng_popular_icon);
            mGameTag = (ImageLoadView) view.findViewById(R.id.idIvTag);
            mViewStubLive = (ViewStub) view.findViewById(R.id.viewStubLiveBadge);
        }

        @Override
        public void onVisibleToUser() {
            super.onVisibleToUser();
        }

        @Override
        public void onVisibleToUserDelay() {
            super.onVisibleToUserDelay();
            // The exposure uses the 1-based position, so the first cell is logged as 1.
            SearchStats.logPopularGameExpose(getData(), getItemPosition() + 1);
        }

        @Override
        public void onBindItemData(PopularGameIfo popularGameIfo) {
            super.onBindItemData(popularGameIfo);

            // The rank is the 1-based adapter position. Ranks 1 to 3 are orange and all others
            // grey: slot 2 shows "3" in orange, and slot 3 shows "4" in grey.
            int order = getAdapterPosition() + 1;
            mTvOrderNum.setText(String.valueOf(order));
            mIcon.setVisibility(View.VISIBLE);
            ImageUtils.loadImageIntoViewWithOptions(mIcon, popularGameIfo.game.getIconUrl(), ImageUtils.getDefaultOptions().setRadius(DensityUtils.dpToPx(getContext(), 6.5F)));
            mTvOrderNum.setTypeface(FontManager.getInstance().getScoreFont(), Typeface.BOLD);
            if (order >= 1 && order <= 3) {
                mTvOrderNum.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_orange));
            } else {
                mTvOrderNum.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_grey_4));
            }

            // The tag image is shown only for a non-empty URL; otherwise it is hidden, so a
            // recycled cell never keeps the previous game's tag.
            if (!TextUtils.isEmpty(popularGameIfo.gameTipsWordUrl)) {
                mGameTag.setVisibility(View.VISIBLE);
                ImageUtils.loadImageIntoViewWithDefaults(mGameTag, popularGameIfo.gameTipsWordUrl);
            } else mGameTag.setVisibility(View.GONE);

            int gameId = popularGameIfo.game.getGameId();
            String gameName = popularGameIfo.game.getGameName();
            mTvGameName.setText(gameName);
            LiveRoomDTO liveRoomDTO = popularGameIfo.game.getLiveRoom();
            // A live room that reports isLiveOn both starts the badge animation and switches the
            // tracked item_type from "normal" to "live".
            boolean needDrawLiving = liveRoomDTO != null && liveRoomDTO.isLiveOn();
            if (needDrawLiving) {
                inflateViewStubLive(getView());
            } else {
                cancelLiving();
            }
            // is_fixed falls back to 0 when the game has no recommend object. num is reported as a
            // fixed 10 whatever the list length.
            TrackItem.bindTrackItem(this.itemView, "")
                    .putParam("card_name", "hot_game")
                    .putParam("is_fixed", popularGameIfo.game.recommend != null ? popularGameIfo.game.recommend.isFixed : 0)
                    .putParam("recid", popularGameIfo.game.getRecId())
                    .putParam("game_id", gameId)
                    .putParam("game_name", gameName)
                    .putParam("position", order)
                    .putParam("item_type", needDrawLiving ? "live" : "normal")
                    .putParam("num", 10);
        }

        @Override
        public void onBindItemEvent(PopularGameIfo popularGameIfo, Object listener) {
            super.onBindItemEvent(popularGameIfo, listener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The game is read from the holder's current data at click time. The position
                    // is recomputed as 1-based at that moment as well.
                    Game game = getData().game;
                    SearchStats.logPopularGameClick(getData(), getItemPosition() + 1);
                    Bundle bundle = new BundleBuilder()
                            .putString("keyword", game.getShortName())
                            .putString("keyword_type", "hot")
                            .putString("rec_id", game.getRecId())
                            .putInt("postion", getItemPosition() + 1)
                            .putString("column_element_name", "wmlb")
                            .putString("column_name", "yxrs")
                            .putInt("gameId", popularGameIfo.game.getGameId())
                            .putParcelable("game", popularGameIfo.game).create();
                    // The bundle carries the game both as a Parcelable and by id, together with
                    // the keyword and column fields, for the game detail route.
                    PageRouterMapping.GAME_DETAIL.jumpTo(bundle);
                }
            });
        }


        /**
         * 开始播放直播动画
         */
        private void inflateViewStubLive(View mView) {
            // The live badge stub is inflated once and its animation view is kept. Later binds
            // show the badge again and replay the animation.
            if (mLivingView == null) {
                mViewStubLive.inflate();
                // The animation view is looked up from the item view, since after inflation the
                // badge layout takes the stub's place in the same parent.
                mLivingView = (LottieAnimationView) mView.findViewById(R.id.lottieLiving);
            }
            mViewStubLive.setVisibility(View.VISIBLE);
            mLivingView.playAnimation();
        }

        /**
         * 取消播放直播动画
         */
        private void cancelLiving() {
            // If the badge was never inflated, there is nothing to stop or hide, so this does
            // nothing.
            if (mLivingView != null) {
                mLivingView.cancelAnimation();
                mViewStubLive.setVisibility(View.GONE);
            }
        }
    }
}
