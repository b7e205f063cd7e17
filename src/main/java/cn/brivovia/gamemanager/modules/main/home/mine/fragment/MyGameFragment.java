/*
 * Shows one tab of the user's game lists (playing, reserved or followed) in a list screen, picking
 * the tab from the "tab_id" argument. onInitView reads the arguments and subscribes to
 * notifications for that tab, and createModel picks the list model the same way. loadListData and
 * loadNext feed model pages into the shared adapter, and checkEmpty and showUnLogiLnError choose
 * between the empty view and a login prompt. onNotify reloads, clears or prunes rows when account,
 * reserve or follow events arrive, and onDestroy unsubscribes from the same events that onInitView
 * subscribed to.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.user.UserModel;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.MyFollowModel;
import cn.brivovia.gamemanager.modules.main.home.mine.model.MyReserveModel;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.FollowGameItem;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.MyPlayingGameItem;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.DividerViewHolder;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.MyFollowGameViewHolder;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.MyGameExtendItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.MyReserveGameViewHolder;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.Notification2;

import keep.KeepAnnotation;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import account.login2.LoginCallback2;

import ptr.PtrHandler;

import item.ListItem;

import app.loadmore.OnLoadMoreListener2;

import app.keys2.BundleUtils2;

import app.route.RouteRequest;

import log.Logger2;

import listmodel.BaseListModel;

/**
 * 我的游戏
 */

@KeepAnnotation(exceptPageNames = "wdyx_yy")
public class MyGameFragment extends TemplateListFragment implements INotify {
    /**
     * Tab ids compared against the "tab_id" argument; they decide the model, the notifications
     * subscribed to, and how empty and failed loads are shown.
     */
    public static final int TAB_PLAYING_GAME = 0;
    public static final int TAB_RESERVSE_GAME = 1;
    public static final int TAB_FOLLOW_GAME = 2;

    /**
     * Toolbar title from the "title" argument; applied in setupToolBar.
     */
    private String mTitle = "";

    /**
     * Read from the "has_tolbar" argument and returned by hasToolBar(); when false, the content
     * background is also made transparent.
     */
    private boolean hasToolBar;
    /**
     * Stays -1 until onInitView reads "tab_id". onDestroy and every later tab check rely on this
     * stored value rather than re-reading the arguments.
     */
    private int mTabId = -1;


    @Override
    public boolean hasPtr() {
        return false;
    }

    @Override
    public void onInitView() {
        // The arguments are read and notifications registered before super.onInitView, so
        // hasToolBar, mTitle and mTabId are already set if the base setup asks for them.
        hasToolBar = BundleUtils2.getBoolean(getBundleArguments(), "has_tolbar");
        mTitle = BundleUtils2.getString(getBundleArguments(), "title");
        if (!hasToolBar) {
            $(R.id.ll_content).setBackgroundColor(Color.TRANSPARENT);
        }

        mTabId = getBundleArguments().getInt("tab_id");
        // The reserve tab and the follow tab both listen for account status changes and reserve
        // success; the playing tab registers no notifications at all.
        if (mTabId == TAB_RESERVSE_GAME) {
            registerNotification("notify_base_biz_game_reserve_success", this);
            registerNotification("unreserve_game", this);
            registerNotification("base_biz_account_status_change", this);
        } else if (mTabId == TAB_FOLLOW_GAME) {
            registerNotification("subscribe_game", this);
            registerNotification("unsubscribe_game", this);
            registerNotification("base_biz_account_status_change", this);
            registerNotification("notify_base_biz_game_reserve_success", this);
        }
        super.onInitView();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mygame_tab;
    }

    @Override
    public BaseListModel createModel() {
        // Reads "tab_id" again rather than using mTabId, so it does not depend on onInitView
        // having run first. The follow tab gets MyFollowModel; any other id falls back to
        // MyReserveModel.
        int tabId = getBundleArguments().getInt("tab_id");
        if (tabId == TAB_RESERVSE_GAME) {
            return new MyReserveModel(TAB_RESERVSE_GAME);
        } else if (tabId == TAB_FOLLOW_GAME) {
            return new MyFollowModel(TAB_FOLLOW_GAME);
        } else {
            return new MyReserveModel(TAB_RESERVSE_GAME);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters exactly the set registered in onInitView for the same mTabId, so the two
        // branches must be kept in step when actions are added.
        if (mTabId == TAB_RESERVSE_GAME) {
            unregisterNotification("notify_base_biz_game_reserve_success", this);
            unregisterNotification("unreserve_game", this);
            unregisterNotification("base_biz_account_status_change", this);
        } else if (mTabId == TAB_FOLLOW_GAME) {
            unregisterNotification("subscribe_game", this);
            unregisterNotification("unsubscribe_game", this);
            unregisterNotification("base_biz_account_status_change", this);
            unregisterNotification("notify_base_biz_game_reserve_success", this);
        }
        super.onDestroy();
    }

    @Override
    public void firstLoadData() {
        // First load passes refresh=false, which shows the loading view and applies the login
        // check for the reserve and follow tabs.
        loadListData(false);
    }

    @Override
    public boolean hasToolBar() {
        return hasToolBar;
    }

    @Override
    public void setupToolBar() {
        // Back pops the page, the first right icon opens the message center and the second opens
        // the "download_manager" route.
        mToolBar.setTitle(mTitle)
                .setListener(new ToolBar.ToolBarListenerAdapter() {

                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }

                    @Override
                    public void onRightIcon1Click() {
                        NGNavigation.navigate(PageRouterMapping.MESSAGE_CENTER, null);
                    }

                    @Override
                    public void onRightIcon2Click() {
                        NGNavigation.jumpTo("download_manager", null);
                    }
                });
    }

    @Override
    public void setupPtr() {
        super.setupPtr();
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh calls loadListData(true), which skips the loading view and the
                // login check.
                loadListData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View title, View content) {
                // A pull is accepted only when the list cannot scroll further up, i.e. it is
                // already at its top.
                return !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onOffsetChange(int offset) {
            }

            @Override
            public void onRefreshComplete() {

            }

        });
    }

    @Override
    public void setupList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every row gets 4dp of horizontal inset on both sides, converted to pixels for
                // the current screen density.
                outRect.left = DensityUtil.dipToPx(getContext(), 4F);
                outRect.right = DensityUtil.dipToPx(getContext(), 4F);
            }
        });
        MultiTypeViewHolderFactory holderFactory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> dataSet, int position) {
                // The view type is the item's own getItemType(), so each ListItem from the model
                // must carry one of the types registered below.
                return dataSet.get(position).getItemType();
            }
        });

        int mMyGameExtendItemLayout = MyGameExtendItemViewHolder.ITEM_LAYOUT;
        // Types 1 and 2 share the extend-item layout and holder; 4 is a reserved game, 5 a
        // followed game and 3 a divider.
        holderFactory.addTypeWithLifeCycle(1, mMyGameExtendItemLayout, MyGameExtendItemViewHolder.class, null);
        holderFactory.addTypeWithLifeCycle(2, mMyGameExtendItemLayout, MyGameExtendItemViewHolder.class, null);
        holderFactory.addTypeWithLifeCycle(4, MyReserveGameViewHolder.ITEM_LAYOUT, MyReserveGameViewHolder.class, null);
        holderFactory.addTypeWithLifeCycle(5, MyFollowGameViewHolder.ITEM_LAYOUT, MyFollowGameViewHolder.class, null);
        holderFactory.addTypeWithLifeCycle(3, DividerViewHolder.ITEM_LAYOUT, DividerViewHolder.class, null);
        mAdapter = new RecyclerViewAdapter(getContext(), new ArrayList(), holderFactory);
        mRecyclerView.setAdapter(mAdapter);

        // Rows removed from the adapter trigger checkEmpty, so removing the last row swaps the
        // list for the empty view or the login prompt.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkEmpty();
            }
        });

        // The footer starts in its no-more state; scrolling to it calls loadNext for the following
        // page.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNext();
            }
        });
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
    }

    @Override
    public void showError() {
        super.showError();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void showContent() {
        super.showContent();
    }

    /**
     * Loads the first page. With refresh=false it shows the loading view, and the reserve and
     * follow tabs stop at the login prompt when nobody is logged in. With refresh=true (pull,
     * notifications, empty-view button) neither happens, and the model is asked to refresh.
     */
    private void loadListData(final boolean refresh) {
        if (!refresh) {
            showLoading();
            if (mTabId == TAB_FOLLOW_GAME || mTabId == TAB_RESERVSE_GAME) {
                if (!AccountHelper.getAccountManager().isLogin()) {
                    showUnLogiLnError();
                    return;
                }
            }
        }
        getModel().refresh(refresh,
                new ListDataCallback<List<ListItem>, PageInfo>() {
                    @Override
                    public void onSuccess(List<ListItem> listItems, PageInfo pageInfo) {
                        // The callback may arrive after the fragment is detached; touching views
                        // then is skipped.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }


                        if (refresh) {
                            mPtrFrameLayout.C(false, true);
                        }

                        // A null or empty result clears the adapter, and checkEmpty then picks the
                        // empty view.
                        if (listItems == null || listItems.isEmpty()) {
                            mAdapter.clear();
                            checkEmpty();
                        } else {
                            // A non-empty page replaces the whole adapter content, and the footer
                            // reflects whether the model has more pages.
                            mAdapter.setAll(listItems);
                            showContent();
                            if (getModel().hasNext()) {
                                showHasMoreStatus();
                            } else {
                                hideLoadMoreStatus();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }

                        // A "loadOverTime" failure on the playing tab only shows the error view
                        // when nothing is listed yet; with rows already shown it is ignored,
                        // without a toast.
                        if ("loadOverTime".equals(errorCode) && mTabId == TAB_PLAYING_GAME) {
                            if (mAdapter.getDataList().isEmpty()) {
                                showError(errorCode, errorMessage);
                            }
                        } else if (AccountHelper.getAccountManager().isLogin() || mTabId == TAB_PLAYING_GAME) {
                            if (mAdapter.getDataList().isEmpty()) {
                                showError(errorCode, errorMessage);
                            } else {
                                ToastUtils.showToast("刷新失败");
                            }
                        } else {
                            showUnLogiLnError();
                        }
                    }
                });

    }

    /**
     * Appends the next model page to the adapter. On success the footer shows more or hides
     * depending on hasNext(); on failure the rows stay and the footer shows its error state.
     */
    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<ListItem>, PageInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                showLoadMoreErrorStatus();
            }

            @Override
            public void onSuccess(List<ListItem> data, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                mAdapter.addAll(data);
                if (getModel().hasNext()) {
                    showHasMoreStatus();
                } else {
                    hideLoadMoreStatus();
                }
            }
        });
    }

    @Override
    public String getPageName() {
        // The page name comes from the "page_name" argument, null when absent.
        return BundleUtils2.getStringOrDefault(getBundleArguments(), "page_name", null);
    }

    /**
     * Runs after empty loads, row removals and unreserve events; it does nothing while the adapter
     * still holds rows or has no data list.
     */
    private void checkEmpty() {
        if (mAdapter == null || mAdapter.getDataList() == null) {
            return;
        }
        if (mAdapter.getDataList().isEmpty()) {
            // The empty-view button opens the home page on its "findGame" tab. When this fragment
            // has no parent fragment it is a page of its own, so it is popped first; when embedded
            // in a parent, only the jump happens.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyGameFragment.this.getParentFragment() == null) {
                        popFragment();
                        PageRouterMapping.HOME.jumpTo(new BundleBuilder().putString("tabId", "findGame").create());
                    } else {
                        PageRouterMapping.HOME.jumpTo(new BundleBuilder().putString("tabId", "findGame").create());
                    }
                }
            };
            if (mTabId == TAB_PLAYING_GAME) {
                // On the playing tab the state view's own empty button is also rewired to reload
                // (refresh=true) while showing the loading view.
                mNGStateView.setOnEmptyViewBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadListData(true);
                        showLoading();
                    }
                });
                showEmptyAndButton(getString(R.string.mine_game_select_your_favorite), getString(R.string.mine_game_select_your_favorite), getString(R.string.mine_game_select_your_game),
                        R.drawable.ng_empty_default_img,
                        onClickListener);
            } else {
                // The reserve and follow tabs treat an empty list as "nothing yet" only when
                // logged in; otherwise they show the login prompt instead.
                if (AccountHelper.getAccountManager().isLogin()) {
                    showEmptyAndButton(getString(R.string.mine_game_select_your_favorite), getString(R.string.mine_game_select_your_favorite), getString(R.string.mine_game_select_your_game),
                            R.drawable.ng_empty_default_img,
                            onClickListener);
                } else {
                    showUnLogiLnError();
                }
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // The account event's "account_status" extra is matched against the LOGINED and UNLOGINED
        // names. Login reruns the first load with its loading view; logout clears the rows and
        // shows the login prompt. Any other status is ignored.
        if ("base_biz_account_status_change".equals(notification.action)) {
            final String status = notification.extras.getString("account_status");
            if (AccountCommonConst.Status.LOGINED.toString().equals(status)) {
                firstLoadData();
            }
            if (AccountCommonConst.Status.UNLOGINED.toString().equals(status)) {
                mAdapter.clear();
                showUnLogiLnError();
            }
        } else if (mTabId == TAB_RESERVSE_GAME) {
            // Unreserving only rechecks emptiness, with no reload; row removal is left to other
            // code, and the observer in setupList also calls checkEmpty on removals.
            if ("unreserve_game".equals(notification.action)) {
                checkEmpty();
            } else if ("notify_base_biz_game_reserve_success".equals(notification.action)) {
                loadListData(true);
            }
        } else if (mTabId == TAB_FOLLOW_GAME) {
            // Subscribing or a reserve success reloads the followed list, while unsubscribing
            // removes that game's rows in place using the "gameId" extra without asking the
            // server.
            if ("subscribe_game".equals(notification.action)) {
                loadListData(true);
            } else if ("unsubscribe_game".equals(notification.action)) {
                Bundle bundle = notification.extras;
                int gameId = bundle.getInt("gameId");
                deleteDataByGameId(gameId);
            } else if ("notify_base_biz_game_reserve_success".equals(notification.action)) {
                loadListData(true);
            }
        }


    }

    /**
     * Finds the first row of the given game and removes it together with the rows listed after it.
     * Each remove(i) shifts the next row into index i, so repeating it at the same index drops a
     * consecutive block. Type 0 rows match on MyPlayingGameItem.gameId and type 5 rows on
     * FollowGameItem's game id. Any exception, for example a block running past the end of the
     * list, is logged and the removal stops there.
     */
    private void deleteDataByGameId(int gameId) {
        try {
            List dataList = mAdapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                ListItem listItem = (ListItem) dataList.get(i);
                if (listItem.getItemType() == 0) {
                    if (listItem.getEntry() instanceof MyPlayingGameItem) {
                        MyPlayingGameItem myPlayingGameItem = (MyPlayingGameItem) listItem.getEntry();
                        if (myPlayingGameItem.gameId == gameId) {
                            // the game's rows span two fixed items plus one per extend item
                            int removeInstance = 2;
                            if (myPlayingGameItem.extendItems != null) {
                                removeInstance += myPlayingGameItem.extendItems.size();
                            }
                            for (int j = 0; j < removeInstance; j++) {
                                dataList.remove(i);
                            }
                            checkEmpty();
                            break;
                        }
                    }
                } else {
                    if (listItem.getItemType() == 5) {
                        if (listItem.getEntry() instanceof FollowGameItem) {
                            FollowGameItem followGameItem = (FollowGameItem) listItem.getEntry();
                            if (followGameItem.gameInfo.getGameId() == gameId) {
                                // The block is 2 rows plus one per related-info entry; with 3
                                // entries, 5 rows are removed starting at i.
                                int removeInstance = 2;
                                if (followGameItem.gameRelatedInfoList != null) {
                                    removeInstance += followGameItem.gameRelatedInfoList.size();
                                }
                                for (int j = 0; j < removeInstance; j++) {
                                    dataList.remove(i);
                                }
                                checkEmpty();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Shows the login tips through the error view and points its retry action at login. The extra
     * button is hidden, so retry is the only action offered.
     */
    private void showUnLogiLnError() {
        showError(getString(R.string.mine_game_go_login_tips), getString(R.string.mine_game_go_login_tips), R.drawable.ng_empty_default_img);
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGameFragment.this.jumptoLogin();
            }
        });
        hideButton();
    }

    private void jumptoLogin() {

        // Starts login toward the "user_center" route. After a successful login the user info for
        // the current ucid is fetched, and its result is not used here; cancel and failure do
        // nothing.
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("user_center"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                UserModel.getInstance().getUserInfo(AccountHelper.getAccountManager().getUcid(), new DataCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                    }
                });

            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLoginFailed(String s, int i, String s1) {

            }
        });

    }
}
