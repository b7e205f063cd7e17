/*
 * Shows a horizontal strip of recommended content for one game, with a pull-past-the-end gesture
 * that opens a fuller content list. The constructors build the views and the pull handling, and
 * the content stays transparent until it is faded in. setData then builds the rows, or falls back
 * to game cards when there are fewer than three. setData must run before any "more" click or pull,
 * because those handlers and the row builder read the game it stores. Clicks, pulls and each
 * setData call are logged as events.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend;

import drawable.ColorDividerDrawable;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.GameDownloadRecContent;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.GameDownloadRecVideoVO;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.HorizontalRecSubGameItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.HorizontalRecSubNewsItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.HorizontalRecSubVideoItemViewHolder;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.recyclerview.NestScrollRecyclerview;
import cn.brivovia.library.uikit.recyclerview.decoration.DividerItemDecoration;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

import app.constant.ForumPages;

import ui2.DensityUtils;

import wl.PullController;
import wl.PullControllerImpl;
import wl.PullListener;
import wl.PullState;
import wl.RecyclerTarget;

import item.ListItem;

/**
 * 游戏视频推荐
 */
public class HorizontalRecVideoChildView extends FrameLayout {
    /**
     * View-type keys for the rows. Each must match an addType registration below, and the resolver
     * reads them back from each row's getItemType.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_GAME = 2;
    private View contentLayout;
    private NestScrollRecyclerview recyclerView;
    private TextView tipsView;
    private RTLottieAnimationView loadingView;
    /**
     * Built on the first animateContent call and reused afterwards, so repeated calls restart the
     * same animator instead of stacking new ones.
     */
    private ObjectAnimator alphaAnimator;
    private RTLottieAnimationView moreAnimView;
    private View moreClickView;
    private TextView boardView;

    /**
     * Receives the whole row list from setData through setAll. It starts empty until then.
     */
    public RecyclerViewAdapter<ListItem<GameDownloadRecVideoVO>> adapter;
    private String tag;
    /**
     * Guards the pull-to-more jump so one release fires it only once. The next non-release pull
     * state sets it true again.
     */
    private boolean pullEnabled;
    /**
     * Assigned only in setData. The more handlers, the board click and the row builder dereference
     * it.
     */
    private Game game;
    /**
     * Kept across setData calls. An empty incoming tip leaves the previous text in place.
     */
    private String tipsText = "";

    /**
     * All three constructors end in initViews, so every instance has the same view tree, adapter
     * and pull handling.
     */
    public HorizontalRecVideoChildView(Context context) {
        super(context);
        initViews();
    }

    public HorizontalRecVideoChildView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HorizontalRecVideoChildView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this FrameLayout and attaches, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_rec_videos_child, this, true);
        moreAnimView = findViewById(R.id.iv_recommend_more);
        moreClickView = findViewById(R.id.iv_recommend_more_2);
        // Starts the pull animation at its first frame. The pull listener scrubs it from 0 to 1 as
        // the user drags.
        moreAnimView.setProgress(0f);
        moreClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("more");
                // Opens the content list for the stored game. This throws if setData has not yet
                // supplied a game.
                NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.CONTENT_LIST,
                        new BundleBuilder2()
                                .putInt("gameId", game.getGameId())
                                .putInt("content_lite_type", 3)
                                .putInt("category_id", 0)
                                .putString("gameName", game.getGameName())
                                .create()
                );
            }
        });
        loadingView = findViewById(R.id.iv_recommend_loading);
        loadingView.setVisibility(GONE);
        tipsView = findViewById(R.id.tv_recommend_tips);
        contentLayout = findViewById(R.id.ll_recommend_content);
        boardView = findViewById(R.id.game_board);
        // Content stays invisible until setLoading(false) or animateContent(true) fades it in.
        ViewCompat.setAlpha(contentLayout, 0f);

        recyclerView = findViewById(R.id.recycler_view);
        // The argument's effect lives in NestScrollRecyclerview, which is not shown here.
        recyclerView.configNestScroll(0);
        MultiTypeViewHolderFactory<ListItem<GameDownloadRecVideoVO>> holderFactory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem<GameDownloadRecVideoVO>>() {
            @Override
            public int convert(List<ListItem<GameDownloadRecVideoVO>> data, int position) {
                return data.get(position).getItemType();
            }
        });
        holderFactory.addType(TYPE_NEWS, HorizontalRecSubNewsItemViewHolder.LAYOUT, HorizontalRecSubNewsItemViewHolder.class);
        holderFactory.addType(TYPE_VIDEO, HorizontalRecSubVideoItemViewHolder.LAYOUT, HorizontalRecSubVideoItemViewHolder.class);
        holderFactory.addType(TYPE_GAME, HorizontalRecSubGameItemViewHolder.LAYOUT, HorizontalRecSubGameItemViewHolder.class);
        // The raw ArrayList is only a placeholder; setData replaces the contents through setAll.
        adapter = new RecyclerViewAdapter<>(getContext(), new ArrayList(), holderFactory);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // No item animator, so setAll swaps rows without change animations.
        recyclerView.setItemAnimator(null);

        int dividerColor = getContext().getResources().getColor(R.color.dark_color_bg_1);
        int dividerSize = 8;
        Drawable divider = new ColorDividerDrawable(dividerColor, DensityUtil.dpToPx(getContext(), dividerSize), 1);
        // Bounds give each gap an 8dp width and 1px height, matching the size passed to the
        // drawable.
        divider.setBounds(0, 0, DensityUtil.dpToPx(getContext(), 8), 1); // 宽8dp，高1px
        recyclerView.addItemDecoration(new DividerItemDecoration(divider, false, false));

        initPullListener();
    }

    private void initPullListener() {
        pullEnabled = true;
        // With a density of 2, threshold is 24px and maxPullDistance is 144px.
        final int threshold = DensityUtils.dpToPx(getContext(), 12);
        int maxPullDistance = DensityUtils.dpToPx(getContext(), 72);

        // The controller tracks overscroll on the recycler and reports the offset through the
        // listener below. A leftward pull gives a negative offset.
        PullController controller = new PullControllerImpl(new RecyclerTarget(recyclerView));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the separate click target is shown only while the more
                // animation is off screen. Otherwise the animation itself is visible, and the
                // target is hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && moreAnimView.getVisibility() == VISIBLE) {
                    if (!DensityUtils.isVisibleOnScreen(moreAnimView)) {
                        moreClickView.setVisibility(VISIBLE);
                    } else {
                        moreClickView.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        controller.setListener(new PullListener() {
            @Override
            public void onPullStateChanged(PullState lastState, int currentState, float offset) {
                // 状态3：松手时拉动距离超过阈值则跳转到更多内容
                if (currentState == 3) {
                    // Jumps only when the release offset is past the negative threshold. At
                    // density 2, -30px passes and -20px does not. Clearing pullEnabled first stops
                    // a second release from jumping again until a non-release state arrives.
                    if (isPullEnabled() && offset < -threshold) {
                        moreAnimView.setProgress(0f);
                        setPullEnabled(false);
                        trackClick("more");
                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.CONTENT_LIST,
                                new BundleBuilder2()
                                        .putInt("gameId", game.getGameId())
                                        .putInt("content_lite_type", 3)
                                        .putInt("category_id", 0)
                                        .putString("gameName", game.getGameName())
                                        .create()
                        );
                    }
                    // Resets the animation on every release, even one too short to jump.
                    if (moreAnimView.getProgress() > 0f) {
                        moreAnimView.setProgress(0f);
                    }
                } else if (currentState != 3) {
                    // Any non-release state re-arms the jump.
                    setPullEnabled(true);
                    // Maps the pull distance onto animation progress. For example, -72px over
                    // 144px gives 0.5. Values outside (0, 1], such as a pull in the other
                    // direction or one beyond the maximum, leave the last frame in place.
                    float progress = -offset / maxPullDistance;
                    if (progress > 0 && progress <= 1) {
                        moreAnimView.setProgress(progress);
                    }
                }

            }
        });
    }

    private void trackClick(String name) {
        // Logs nothing until setData has stored a game.
        if (game != null) {
            BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("card_name", "jxnr")
                    .setArgs("game_id", game.getGameIdStr())
                    .setArgs("game_name", game.getGameName())
                    .setArgs("btn_name", name)
                    .commit();
        }
    }

    @Override
    public View getRootView() {
        // Returns the content container rather than the real view-hierarchy root, so callers of
        // getRootView get the faded layer.
        return contentLayout;
    }

    public void openGameDetail(Game game, String from) {
        if (game == null) return;
        // Prefixes the caller's source tag. For example, from "video" gives "xlyx_video".
        String from_column = "xlyx_" + from;

        Bundle bundle = new Bundle();
        bundle.putInt("gameId", game.getGameId());
        bundle.putParcelable("game", game);
        bundle.putString("from_column", from_column);
        // Ad position and material are added only when the game carries ad data.
        if (game.adm != null) {
            bundle.putInt("ad_position", game.adm.adpId);
            bundle.putInt("ad_material", game.adm.admId);
        }
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, bundle);
    }

    public void animateContent(boolean visible) {
        if (alphaAnimator == null) {
            // Start and end alpha depend on visible: true runs from 0 to 1 and false from 1 to 0.
            // The values are reset on every call, so the first direction is not fixed into the
            // animator.
            alphaAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", visible ? 0f : 1f, visible ? 1f : 0f);
            alphaAnimator.setDuration(250);
        }
        alphaAnimator.setFloatValues(visible ? 0f : 1f, visible ? 1f : 0f);
        alphaAnimator.start();
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void setLoading(boolean value) {
        loadingView.setVisibility(value ? VISIBLE : GONE);
        if (!value) {
            // Ending the loading state is what reveals the content. Starting it does not hide the
            // content again.
            animateContent(true);
        }
    }

    public void setData(GameDownloadRecContent recommend, String tipsText, Game game, Bundle bundle) {
        // A null recommendation returns before anything is touched, so the previous game, rows and
        // tips stay in place.
        if (recommend == null) return;
        this.game = game;
        if (!TextUtils.isEmpty(tipsText)) {
            this.tipsText = tipsText;
        }
        // The tip is treated as HTML, so markup such as font colour tags renders.
        tipsView.setText(Html.fromHtml(this.tipsText));
        // 如果有图文集合，增加一个图文的实体类
        List<ListItem<GameDownloadRecVideoVO>> list = new ArrayList<>();
        // The news entry takes the first slot and counts toward the three-row limit.
        if (recommend.newsInfo != null) {
            GameDownloadRecVideoVO newsItem = new GameDownloadRecVideoVO();
            newsItem.newsInfo = recommend.newsInfo;
            newsItem.boardId = recommend.boardId;
            newsItem.gameId = game.getGameId();
            newsItem.gameName = game.getGameName();
            list.add(ListItem.of(newsItem, TYPE_NEWS));
        }
        // 添加视频，列表最多三项
        if (recommend.contentDtoList != null && recommend.contentDtoList.size() > 0) {
            for (Content content : recommend.contentDtoList) {
                GameDownloadRecVideoVO newsItem = new GameDownloadRecVideoVO();
                newsItem.content = content;
                newsItem.boardId = recommend.boardId;
                newsItem.gameId = game.getGameId();
                newsItem.gameName = game.getGameName();
                list.add(ListItem.of(newsItem, TYPE_VIDEO));
                // The cap is checked after each add, so the list never exceeds three rows. For
                // example, news plus five videos gives news and two videos, and no news gives
                // three videos.
                if (list.size() >= 3) break;
            }
        }

        // The board link is shown only for a positive board id. The click listener captures this
        // call's recommend object.
        if (recommend.boardId > 0) {
            boardView.setVisibility(VISIBLE);
            boardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClick("yxdt");
                    ForumPages.ForumRouter.openBoard(recommend.gameId, recommend.boardId, null);
                }
            });
        } else {
            boardView.setVisibility(GONE);
        }

        // Fewer than three rows replaces everything with game cards. For example, news plus one
        // video gives two rows, which are dropped. The tip is rewritten with the game name, and
        // the more controls and board link are hidden.
        if (list.size() < 3) {
            list.clear();
            this.tipsText = String.format("玩 <font color='#F96432'>%s</font> 的人都在看", this.game.getGameName());
            tipsView.setText(Html.fromHtml(this.tipsText));
            moreAnimView.setVisibility(GONE);
            moreClickView.setVisibility(GONE);
            boardView.setVisibility(GONE);

            GameDownloadRecVideoVO gameItem = new GameDownloadRecVideoVO();
            gameItem.gameId = this.game.getGameId();
            gameItem.gameName = this.game.getGameName();
            gameItem.boardId = recommend.boardId;
            // Type 1 marks the plain game card and type 2 the board card. Both use the same
            // TYPE_GAME holder.
            gameItem.type = 1;
            list.add(ListItem.of(gameItem, TYPE_GAME));

            // The second card is added only when a board exists, so the fallback has one or two
            // rows.
            if (recommend.boardId > 0) {
                GameDownloadRecVideoVO gameItem2 = new GameDownloadRecVideoVO();
                gameItem2.gameId = this.game.getGameId();
                gameItem2.gameName = this.game.getGameName();
                gameItem2.boardId = recommend.boardId;
                gameItem2.type = 2;
                list.add(ListItem.of(gameItem2, TYPE_GAME));
            }
        } else {
            // The full list restores the more controls that an earlier fallback may have hidden.
            moreAnimView.setVisibility(VISIBLE);
            moreClickView.setVisibility(VISIBLE);
        }

        adapter.setAll(list);

        // The exposure event fires on every setData call that passes the null check, including
        // fallback ones.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("column_element_name", "yxqz")
                .setArgs("game_id", this.game != null ? this.game.getGameId() : 0)
                .commit();

    }

    private boolean isPullEnabled() {
        return pullEnabled;
    }

    /**
     * Returns the value just stored. The caller ignores it.
     */
    private boolean setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
        return this.pullEnabled;
    }
}
