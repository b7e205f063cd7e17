/*
 * Shows one game comment with its paged replies and lets the viewer like, reply to, edit or delete
 * it. onCreate reads the routing bundle into a CommentDetailArgs and creates the view model, which
 * onInitView then relies on to build the list, load-more footer and publish bar. Observers on the
 * view model's LiveData drive the state view, the footer and the publish bar, and a CONTENT state
 * also decides whether the author-only "more" icon shows. That icon opens a bottom sheet whose
 * edit action routes to the publish page and whose delete action calls the remote and closes the
 * page on success. Like notifications for the same comment rebind the publish bar.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.Notification2;
import app.keys2.BundleUtils2;
import app.loadmore.OnLoadMoreListener2;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.SwipeBackLayout;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.detail.viewholder.GameCommentDetailItemViewFactory;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentDetail;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.reply.viewholder.GameCommentDetailPublishNavigationBar;
import cn.brivovia.library.network.DataCallback2;
import cn.brivovia.library.network.impl.ErrorResponse;
import cn.brivovia.library.uikit.recyclerview.SnappingLinearLayoutManager;
import cn.brivovia.library.util.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import holder.ViewCreator;

import commentdetail.CommentDetailArgs;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

import java.util.List;

public class GameCommentDetailFragment extends BaseBizRootViewFragment {

    private NGStateView mNGStateView;

    private RecyclerView mRecyclerView;

    private RecyclerViewAdapter<TypeItem> mAdapter;

    private LoadMoreView mLoadMoreView;

    private GameCommentDetailPublishNavigationBar mPublishNavigationBar;

    private GameCommentDetailViewModel mViewModel;

    /**
     * Filled lazily by getTrackItem; showContent only writes comment parameters into it once that
     * has happened.
     */
    private TrackItem mTrackItem = null;

    @Override
    public String getPageName() {
        return "dpxq";
    }

    @Override
    public void onInitView() {
        setObserveUserVisibleHint(true);
        initToolBar();
        mNGStateView = (NGStateView) $(R.id.ng_state_view);
        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        // The snapping layout manager is still a LinearLayoutManager, which tryToLocateReplyItem
        // casts to when scrolling.
        mRecyclerView.setLayoutManager(new SnappingLinearLayoutManager(getContext()));
        // With no item animator, list changes are applied without add, remove or change
        // animations.
        mRecyclerView.setItemAnimator(null);
        GameCommentDetailItemViewFactory itemViewFactory = new GameCommentDetailItemViewFactory();
        itemViewFactory.setViewModel(mViewModel);
        itemViewFactory.setFragment(this);

        // The adapter is built on the view model's own adapter list, so items the view model puts
        // there are what the list renders; mViewModel must already exist, which onCreate
        // guarantees.
        mAdapter = new RecyclerViewAdapter<>(getContext(), mViewModel.getAdapterList(), itemViewFactory);
        // The footer asks the view model for the next page of replies when the user reaches the
        // end; its visible status is set only by the load-more observer below.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                mViewModel.loadNextPageReply();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to loading before refreshData gives the user immediate feedback; the
                // later state pair from the view model replaces it.
                showLoading();
                mViewModel.refreshData();
            }
        });
        initPublishNavigationBar();
        initObserver();
    }

    private void initObserver() {
        // The bar is bound from whichever comment arrives: an early preview comment and later the
        // full detail's comment, which rebinds it with fresher data.
        mViewModel.getPreviewCommentLiveData().observe(this, new Observer<GameComment>() {
            @Override
            public void onChanged(@Nullable GameComment comment) {
                if (comment != null) {
                    mPublishNavigationBar.bindItem(comment);
                }
            }
        });
        mViewModel.getCommentDetailLiveData().observe(this, new Observer<GameCommentDetail>() {
            @Override
            public void onChanged(@Nullable GameCommentDetail commentDetail) {
                if (commentDetail != null && commentDetail.comment != null) {
                    mPublishNavigationBar.bindItem(commentDetail.comment);
                }
            }
        });
        // The pair holds the content state first and an optional message second; a null pair is
        // ignored. CONTENT also refreshes the toolbar, because the comment author is known only
        // after loading.
        mViewModel.getStateLiveData().observe(this, new Observer<Pair<NGStateView.ContentState, String>>() {
            @Override
            public void onChanged(@Nullable Pair<NGStateView.ContentState, String> stateStringPair) {
                if (stateStringPair == null) {
                    return;
                }
                if (NGStateView.ContentState.LOADING == stateStringPair.first) {
                    showLoading();
                } else if (NGStateView.ContentState.CONTENT == stateStringPair.first) {
                    showContent();
                    refreshToolbar();
                } else if (NGStateView.ContentState.ERROR == stateStringPair.first) {
                    showError(stateStringPair.second);
                    // Errors are also reported to the page monitor, with an empty code and the
                    // view model's message.
                    mPageMonitor.onError("", stateStringPair.second);
                } else if (NGStateView.ContentState.EMPTY == stateStringPair.first) {
                    showEmpty(stateStringPair.second);
                    mPageMonitor.onEmpty();
                }
            }
        });
        mViewModel.getListDataLiveData().observe(this, new Observer<List<TypeItem>>() {
            @Override
            public void onChanged(@Nullable List<TypeItem> betaTaskGameItems) {
            }
        });
        mViewModel.getLoadMoreLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                if (state == null) {
                    return;
                }
                // The view model encodes footer state as an int: -1 hides the footer, 0 shows "has
                // more", 1 "no more", 2 the load error; any other value leaves the footer
                // unchanged.
                switch (state) {
                    case -1:
                        mLoadMoreView.hide();
                        break;
                    case 0:
                        mLoadMoreView.showHasMoreStatus();
                        break;
                    case 2:
                        mLoadMoreView.showLoadMoreErrorStatus();
                        break;
                    case 1:
                        mLoadMoreView.showNoMoreStatus();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_comment_detail, container, false);
    }

    private void initPublishNavigationBar() {
        // The bar is created on the snapshot view, then moved into the attach container, and given
        // the view model so its actions reach the same data the list shows.
        mPublishNavigationBar = ViewCreator.create(GameCommentDetailPublishNavigationBar.class, $(R.id.comment_publish_window_snapshot));
        mPublishNavigationBar.attachToParent((ViewGroup) $(R.id.publish_attach_container));
        mPublishNavigationBar.setViewModel(mViewModel);
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) $(R.id.tool_bar);
        toolBar.setTitle("点评详情");
        toolBar.setBackIconVisible(true);
        toolBar.setBackColor(getResources().getColor(R.color.color_bg));
        // The more icon is set up here but hidden until refreshToolbar confirms the viewer wrote
        // the comment.
        toolBar.setRightIcon2(R.drawable.ic_ng_navbar_more_icon);
        toolBar.setRightIcon2Visible(false);
        toolBar.setListener(new ToolBar.BackTagNavListener("xyplxq") {
            @Override
            public void onBackClick() {
                exist();
            }

            @Override
            public void onRightIcon2Click() {
                showMoreActionDialog();
            }
        });
    }

    /**
     * Shows the more icon only for the comment's author. For example, a comment whose user has
     * ucid 123 shows it when the logged-in account's ucid is also 123; a missing comment or user
     * hides it.
     */
    private void refreshToolbar() {
        ToolBar toolBar = (ToolBar) $(R.id.tool_bar);
        GameComment comment = mViewModel.getGameComment();
        boolean showDelete = false;
        if (comment != null) {
            User user = comment.user;
            if (user != null && user.ucid == AccountHelper.getAccount().getUcid()) {
                showDelete = true;
            }
        }
        toolBar.setRightIcon2Visible(showDelete);
    }

    private void showContent() {
        mNGStateView.setState(NGStateView.ContentState.CONTENT);

        // The page view event and track parameters read the comment id directly, so this expects
        // the view model to hold a loaded comment, as it does after a CONTENT state.
        BizLogBuilder.make("page_view")
                .eventOfPageView()
                .setArgs("c_id", mViewModel.getGameComment().commentId)
                .setArgs("c_type", "dp")
                .commit();

        // Parameters are added only when getTrackItem has already created the track item.
        if (mTrackItem != null) {
            mTrackItem.putParam("c_id", mViewModel.getGameComment().commentId);
            mTrackItem.putParam("c_type", "dp");
        }
    }

    public GameCommentDetailPublishNavigationBar getPublishNavigationBar() {
        return mPublishNavigationBar;
    }

    private void showEmpty(String stateStringPair) {
        mNGStateView.setState(NGStateView.ContentState.EMPTY);
        // An empty message keeps the state view's existing empty text.
        if (!TextUtils.isEmpty(stateStringPair)) {
            mNGStateView.setEmptyTxt(stateStringPair);
        }
    }

    private void showError(String stateStringPair) {
        mNGStateView.setState(NGStateView.ContentState.ERROR);
    }

    private void showLoading() {
        mNGStateView.setState(NGStateView.ContentState.LOADING);
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public boolean observeForeground() {
        return true;
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onNotify(Notification2 notification2) {
        super.onNotify(notification2);
        // Only rebinds when a comment is loaded and its id equals the notified one, so likes on
        // other comments leave the bar alone.
        if ("game_like_comment".equals(notification2.name)) {
            String commentId = notification2.data.getString("comment_id");
            if (mViewModel.getGameComment() != null && TextUtils.equals(mViewModel.getCommentId(), commentId)) {
                mPublishNavigationBar.bindItem(mViewModel.getGameComment());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game id is read under two keys: when "gameId" yields 0, "game_id" is tried. Likewise
        // an empty "replyId" falls back to the comment id.
        int gameId = BundleUtils2.getInt(getBundleArguments(), "gameId");
        if (gameId == 0) {
            gameId = BundleUtils2.getInt(getBundleArguments(), "game_id");
        }
        String commentId = BundleUtils2.getString(getBundleArguments(), "comment_id");
        long commentUcid = BundleUtils2.getLong(getBundleArguments(), "ucid");
        String replyId = BundleUtils2.getString(getBundleArguments(), "replyId");
        if (TextUtils.isEmpty(replyId)) {
            replyId = BundleUtils2.getString(getBundleArguments(), "comment_id");
        }
        boolean showGame = BundleUtils2.getBoolean(getBundleArguments(), "show_game");
        // A comment object carried in the bundle is passed along with the ids inside
        // CommentDetailArgs.
        GameComment commentObject = (GameComment) BundleUtils2.getValue(getBundleArguments(), "comment");
        CommentDetailArgs args = new CommentDetailArgs(gameId, commentId, commentUcid, replyId, showGame, commentObject);
        // The view model is created here, before the view exists, because onInitView and every
        // observer depend on it.
        mViewModel = createFragmentViewModel(GameCommentDetailViewModel.class);
        mViewModel.initArgs(args, mPageMonitor);

        // Paired with the unregister in onDestroy so the fragment stops receiving like
        // notifications once destroyed.
        registerNotification("game_like_comment", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterNotification("game_like_comment", this);
    }

    @Override
    public Bundle getBizLogBundle() {
        // Fills in content_id and content_type only when the base bundle lacks them. For example,
        // a base bundle with neither, and a comment_id argument of "42", gains content_id "42" and
        // content_type "dp"; a null base bundle is returned unchanged.
        Bundle bundle = super.getBizLogBundle();
        if (bundle != null) {
            if (!bundle.containsKey("content_id")) {
                Bundle args = getBundleArguments();
                String commentId = BundleUtils2.getString(args, "comment_id");
                if (commentId != null) {
                    bundle.putString("content_id", commentId);
                }
            }
            if (!bundle.containsKey("content_type")) {
                bundle.putString("content_type", "dp");
            }

        }
        return bundle;
    }

    private void showMoreActionDialog() {
        // The sheet is shown expanded with collapsing skipped, so a single swipe dismisses it
        // instead of stopping at a half state, and its container is transparent so the layout's
        // own background shows.
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(R.layout.more_action_layout);

        if (dialog.getDelegate() != null) {
            View bottomSheet = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            }
        }

        dialog.findViewById(R.id.tv_action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Editing closes the sheet and opens the publish page prefilled with the comment text,
        // score and game id, plus package name and version only when the comment has package data.
        dialog.findViewById(R.id.tv_action_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Bundle bundle = new Bundle();
                GameComment gameComment = mViewModel.getGameComment();
                bundle.putString("content", gameComment.content);
                if (gameComment.pkgBase != null) {
                    bundle.putString("pkgName", gameComment.pkgBase.pkgName);
                    bundle.putString("gameVersion", gameComment.pkgBase.versionName);
                }
                bundle.putInt("gameId", mViewModel.getGameId());
                bundle.putFloat("game_comment_prefer_score", gameComment.score);
                PageRouterMapping.GAME_COMMENT_PUBLISH.jumpTo(bundle);
            }
        });
        // Deleting first asks for confirmation; only a successful remote delete shows the success
        // toast and leaves the page, while a failure just shows the failure toast and cancelling
        // does nothing.
        dialog.findViewById(R.id.tv_action_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                CommonDialog.Builder.create()
                        .setMessage("修改历史、点赞、回复都将被一并删除")
                        .setTitle("删除此点评？")
                        .setGravity(Gravity.CENTER)
                        .setConfirmText("删除点评")
                        .setCancelable3(true)
                        .setListener(new CommonDialog.DialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                mViewModel.getRemote().deleteComment(mViewModel.getGameComment(), new DataCallback2<Boolean>() {
                                    @Override
                                    public void handleFailure(ErrorResponse error) {
                                        showDeleteTips(false);
                                    }

                                    @Override
                                    public void onSuccess(Boolean success) {
                                        showDeleteTips(true);
                                        exist();
                                    }
                                });
                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        })
                        .showOnCurrentActivity();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are consumed first by the publish bar, then while the swipe-back layout is
        // not fully closed; only otherwise does the default back handling run.
        if (mPublishNavigationBar.goBack()) {
            return true;
        }
        if (mSwipeBackLayout != null && !mSwipeBackLayout.isClosed()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Leaves the page through the activity's back handling, the same path the toolbar back button
     * and a successful delete use.
     */
    public void exist() {
        onActivityBackPressed();
    }

    public void showDeleteTips(boolean success) {
        ToastUtils.showShortMessage(getContext(), success ? "删除成功" : "删除失败");
    }

    /**
     * Clears the list before loading the first reply page so the fresh page does not land after
     * stale replies.
     */
    public void refreshReplies() {
        mViewModel.clearList();
        mViewModel.loadCommentFirstPageReply();
    }

    @Override
    public TrackItem getTrackItem() {
        // Caching the first instance keeps later calls, and the parameters showContent writes, on
        // the same track item.
        if (null == mTrackItem) {
            mTrackItem = super.getTrackItem();
        }
        return mTrackItem;
    }

    private void tryToShowContent() {
        // Moves to content only from states other than empty or error, so a reported empty or
        // failed load is not replaced.
        if (mNGStateView.getState() != NGStateView.ContentState.EMPTY && mNGStateView.getState() != NGStateView.ContentState.ERROR) {
            showContent();
        }
    }

    private void tryToLocateReplyItem() {
        // A reply id of "-1" scrolls to the start of the comment area; any other non-empty id
        // scrolls to that reply. A negative index means the target is not in the list and no
        // scroll happens; offset 0 puts the target at the top.
        if ("-1".equals(mViewModel.getSpecificReplyId())) {
            int index = mViewModel.getCommentAreaIndex();
            if (index >= 0) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        } else if (!TextUtils.isEmpty(mViewModel.getSpecificReplyId())) {
            int index = mViewModel.getSpecificReplyIndex(mViewModel.getSpecificReplyId());
            if (index >= 0) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

}
