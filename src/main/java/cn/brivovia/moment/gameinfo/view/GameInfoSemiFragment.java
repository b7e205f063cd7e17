/*
 * Shows one game in a panel that expands upward inside an expand-switch layout, with a download
 * button and a one-row list whose tap opens that game's detail page. onInitView reads the game and
 * video content from the arguments, fills the button and the list, and computes the heights that
 * initExpandSwitchLayout later adds up to get the expand animation's content height. The state
 * view is set to loading when that animation starts and to content when it ends, unless it was
 * already empty or error. The close button, a tap above the header bar, a back press and the
 * layout reporting switch value 2 each lead to closing the panel or leaving the page.
 */
package cn.brivovia.moment.gameinfo.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.Notification2;
import bundle.BundleBuilder;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.GameStatusButton;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.ExpandSwitchLayoutFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.AbsViewOffsetLayout;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.AnimInfo;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.ExpandSwitchLayout;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.moment.gameinfo.GameInfoSemiViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;

import log.Logger;

import ui.offset.OffsetCallback;
import ui.offset.OffsetHandler;

import java.util.ArrayList;
import java.util.List;

import ui2.DensityUtils;

public class GameInfoSemiFragment extends ExpandSwitchLayoutFragment{
    /**
     * Set from the argument game, or 0 when there is none.
     */
    public int gameId;
    /**
     * Null when the arguments carry no "video"; the download button then gets no data, and the
     * detail route gets empty rec and content ids.
     */
    public ContentDetail mFeedVideo;
    private GameStatusButton mBtnDownload;
    private RecyclerViewAdapter<Game> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Holds at most the one argument game; the adapter is built over this same list.
     */
    private final List<Game> mDataList = new ArrayList<>();
    private NGStateView mNGStateView;
    private Game game;
    /**
     * Pixel heights set in initHeight; their sum is the panel's expanded content height.
     */
    private int mHeaderHeight;
    private int mGameInfoHeight;
    private int mDownloadBtnHeight;
    private long mItemSource;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_semi_gameinfo, container, false);
    }

    @Override
    public void onInitView() {
        // Views are looked up before the arguments are read, because the download button is filled
        // inside the try block.
        mNGStateView = (NGStateView) $(R.id.state_view);
        mBtnDownload = (GameStatusButton) $(R.id.btnDownload);
        Bundle bundle = getBundleArguments();
        // If the arguments are null, or the game is null while a video is present, the resulting
        // exception is logged here and setup goes on with whatever fields were already assigned.
        try {
            game = (Game) bundle.getParcelable("game");
            gameId = game == null ? 0 : game.getGameId();
            mFeedVideo = (ContentDetail) bundle.getParcelable("video");
            mItemSource = bundle.getLong("itemsource");
            if (mFeedVideo != null) {
                // Extras use 0 for a missing board or ad info so that the int slots are always
                // filled.
                mBtnDownload.setData(game, new BundleBuilder()
                    .putString("content_id", mFeedVideo.contentId)
                    .putInt("forum_id",
                        mFeedVideo.board == null ? 0 : mFeedVideo.board.boardId)
                    .putInt("ad_position", game.adm == null ? 0 : game.adm.adpId)
                    .putInt("ad_material", game.adm == null ? 0 : game.adm.admId)
                    .putString("rec_id", mFeedVideo.getRecId())
                    .putString("content_id", mFeedVideo.contentId)
                    .create(), null);
            }
        } catch (Exception ignore)  {
            Logger.warn(ignore);
        }
        // Must run before the recycler height is assigned below, or that height would still be 0.
        initHeight();
        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);
        // Every position maps to view type 0, the single holder type registered next.
        final MultiTypeHolderFactory<Game> factory = new MultiTypeHolderFactory<>(new MultiTypeHolderFactory.ViewTypeConverter<Game>() {
            @Override
            public int convert(List<Game> data, int position) {
                return 0;
            }
        });
        factory.withTypeAndListener(0, GameInfoSemiViewHolder.RES_LAYOUT, GameInfoSemiViewHolder.class,
            new GameInfoSemiViewHolder.ItemClickListener() {
                @Override
                public void onItemClick(View v, Game bean) {
                    // A null item is ignored; otherwise the detail page gets the game, its ad ids
                    // (0 when absent) and the video's rec and content ids.
                    if (bean != null) {
                        Bundle bundle = new BundleBuilder()
                            .putInt("gameId", bean.getGameId())
                            .putInt("ad_position", bean.adm == null ? 0 : bean.adm.adpId)
                            .putInt("ad_material", bean.adm == null ? 0 : bean.adm.admId)
                            .putString("rec_id", mFeedVideo == null ? "" : mFeedVideo.getRecId())
                            .putString("content_id", mFeedVideo == null ? "" : mFeedVideo.contentId)
                            .putParcelable("game", bean).create();
                        PageRouterMapping.GAME_DETAIL.jumpTo(bundle);
                        // The click is logged only when there is a video, because the log
                        // arguments come from it.
                        if (mFeedVideo != null) {
                            BizLogBuilder.make("click")
                                .eventOfItemClick()
                                .setArgs("btn_name", "game_click")
                                .setArgs("content_id", mFeedVideo.contentId)
                                .setArgs("forum_id", mFeedVideo.getBoardId())
                                .setArgs("recid", mFeedVideo.getRecId())
                                .setArgs("game_id", bean.getGameId())
                                .setArgs("ad_position", bean.adm == null ? 0 : bean.adm.adpId)
                                .setArgs("ad_material", bean.adm == null ? 0 : bean.adm.admId)
                                .commit();
                        }
                    }
                }
            });
        // Clearing first keeps a repeated onInitView from showing the game twice.
        mDataList.clear();
        if (game != null) {
            mDataList.add(game);
        }
        mAdapter = new RecyclerViewAdapter<>(getContext(), mDataList,factory);
        (mRecyclerView.getLayoutParams()).height = mGameInfoHeight;
        mRecyclerView.setAdapter(mAdapter);
        initHeaderBar();
    }

    /**
     * The close button is wired only while the fragment has a context.
     */
    private void initHeaderBar() {
        View headerView = $(R.id.header_bar);
        if (getContext() != null) {
            headerView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            });
        }
    }

    /**
     * With a switch layout the panel is closed through it; otherwise the page is left directly
     * through the back handling.
     */
    public void exit() {
        if (mExpandSwitchLayout != null) {
            this.mExpandSwitchLayout.close();
        } else {
            onActivityBackPressed();
        }
    }

    /**
     * Header 50 dp, game row 92 dp and button area 72 dp, converted to pixels for the current
     * context.
     */
    private void initHeight() {
        mHeaderHeight = DensityUtils.dpToPx(getContext(), 50);
        mGameInfoHeight = DensityUtils.dpToPx(getContext(), 92);
        mDownloadBtnHeight = DensityUtils.dpToPx(getContext(), 72);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initExpandSwitchLayout() {
        // Nothing is configured without a layout or a context, so the panel then never expands.
        if(mExpandSwitchLayout != null && getContext() != null) {
            mExpandSwitchLayout.setInterceptTouch(true);
            mExpandSwitchLayout.setSwitchListener(new AbsViewOffsetLayout.SwitchListener() {
                @Override
                public void onSwitch(int value) {
                    // Switch value 2 marks the page as gone back and then leaves it.
                    if (value == 2) {
                        setHasGoBacked(true);
                        onActivityBackPressed();
                    }
                }

                @Override
                public void onOffsetChanged(int percent, boolean goingDown) {

                }
            });

            mExpandSwitchLayout.setOnTouchListener(new View.OnTouchListener() {
                // Each listener gets its own slop and last down position.
                public int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                public float downY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // A release that moved less than the touch slop from its press, while the
                        // list shows its first row, counts as a tap.
                        case MotionEvent.ACTION_UP:
                            float y = event.getY();
                            if (Math.abs(y - downY) < touchSlop &&
                                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                                // A tap reported by an image view is not consumed.
                                if (v instanceof ImageView) {
                                    return false;
                                }
                                // The header bar's top position is read on each qualifying tap, so
                                // it follows the panel's current offset.
                                int[] ints = {0, 0};
                                View statusBar = $(R.id.header_bar);
                                statusBar.getLocationOnScreen(ints);
                                // a tap above the header bar closes the panel
                                if(ints[1] > y) {
                                    exit();
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                            return false;
                        case MotionEvent.ACTION_DOWN:
                            // Only the position is recorded; returning false lets the press reach
                            // other handlers.
                            downY = event.getY();
                            return false;
                        default:
                            return false;
                    }
                }
            });

            mExpandSwitchLayout.setPtrHandler(new OffsetCallback() {
                @Override
                public void onHandlerChanged(OffsetHandler ptrUiHandler) {

                }

                @Override
                public boolean canPullDown(AbsViewOffsetLayout frame, View content) {
                    // In the content state a pull-down is allowed only when the list cannot scroll
                    // further up; in loading, empty or error it is always allowed.
                    if (mNGStateView.getState() == NGStateView.ContentState.CONTENT) {
                        boolean fromTop = !mRecyclerView.canScrollVertically(-1);
                        return fromTop;
                    }
                    return true;
                }

                @Override
                public void onRefreshComplete() {

                }

                @Override
                public void onLayoutAttached(AbsViewOffsetLayout frame) {

                }

            });

            // The loading state covers the expand animation, and tryToShowContent then reveals the
            // content at its end.
            mExpandSwitchLayout.setAnimationListener(new ExpandSwitchLayout.AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    tryToShowContent();
                }

                @Override
                public void onAnimationStart() {
                    showLoading();
                }
            });

            AnimInfo animInfo = new AnimInfo();
            // 50 + 92 + 72 = 214 dp in total, so the panel opens just tall enough for the header,
            // one game row and the button.
            animInfo.contentHeight = mHeaderHeight + mGameInfoHeight + mDownloadBtnHeight;
            animInfo.type = 3;
            // Rounds the panel's top corners by 12 dp and fades it in while it expands.
            mExpandSwitchLayout.setTopCorners(DensityUtils.dpToPx(getContext(), 12));
            mExpandSwitchLayout.setNeedExpandAlphaAnim(true);
            mExpandSwitchLayout.startExpand(animInfo);
        }
    }

    private void showContent() {
        // A running panel animation is cancelled before the state changes.
        if(mExpandSwitchLayout != null && mExpandSwitchLayout.isAnimRunning()) {
            mExpandSwitchLayout.cancelAnim();
        }
        mNGStateView.setState(NGStateView.ContentState.CONTENT);
    }

    private void showEmpty() {
        mNGStateView.setState(NGStateView.ContentState.EMPTY);
    }

    private void showError(final String err) {
        mNGStateView.setState(NGStateView.ContentState.ERROR);
        // The empty text is replaced only by a non-empty message; otherwise the existing text
        // stays.
        if (!TextUtils.isEmpty(err)) {
            mNGStateView.setEmptyTxt(err);
        }
    }

    private void showLoading() {
        if(mExpandSwitchLayout != null && mExpandSwitchLayout.isAnimRunning()) {
            mExpandSwitchLayout.cancelAnim();
        }
        mNGStateView.setState(NGStateView.ContentState.LOADING);
    }

    /**
     * An empty or error state set earlier is kept rather than replaced by content when the
     * animation ends.
     */
    private void tryToShowContent() {
        if (mNGStateView.getState() != NGStateView.ContentState.EMPTY
            && mNGStateView.getState() != NGStateView.ContentState.ERROR) {
            showContent();
        }
    }

    @Override
    public void onNotify(Notification2 notification) {

    }

    @Override
    public boolean onBackPressed() {
        // When the panel is at status 1 and no swipe-back is in progress, back closes the panel
        // and the event is consumed; otherwise the parent handles it.
        if(mSwipeBackLayout != null && !mSwipeBackLayout.isSwiping() && mExpandSwitchLayout != null && mExpandSwitchLayout.getStatus() == 1) {
            mExpandSwitchLayout.close();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
