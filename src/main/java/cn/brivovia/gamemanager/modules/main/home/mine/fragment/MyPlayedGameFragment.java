/*
 * Shows the played-games list page. The template base supplies the RecyclerView, adapter and state
 * view, and this class sets up the view holders, toolbar and empty state. A login-status
 * notification refreshes the list. Opening a game that appears in the list skips the next
 * foreground refresh, and otherwise the played tab refreshes on every foreground return except the
 * first. Local storage decides whether a one-time game-folder guide is triggered when the user
 * lifts a finger on a non-empty list.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.prefs2.SdkEnvironment;
import log.Logger;
import app.activity.Notification2;
import app.keys2.BundleUtils2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateViewModelFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.FollowGameItem;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.MyPlayingGameItem;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.DividerViewHolder;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.MyGameExtendItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.MyGameViewV2Holder;
import cn.brivovia.gamemanager.modules.main.home.mine.viewmodel.MyPlayedGameViewModel;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import keep.KeepAnnotation;

import java.util.List;

import item.ListItem;

@KeepAnnotation(exceptPageNames = "wdyx_wg")
public class MyPlayedGameFragment extends TemplateViewModelFragment<MyPlayedGameViewModel> implements INotify {

    //玩过的游戏
    public static final int TAB_PLAYING_GAME = 0;
    //预约的游戏
    public static final int TAB_RESERVSE_GAME = 1;

    public static final int TAB_FOLLOW_GAME = 2;

    private String mTitle = "";

    /**
     * This stays -1 until onInitView reads "tab_id".
     */
    private int tabId = -1;

    private boolean hastoolBar;

    /**
     * 游戏文件夹引导已展示的次数
     */
    private int mCount;
    /**
     * Counts foreground events, and 0 means the page has not yet been foregrounded.
     */
    private int mForcegroundCount = 0;

    /**
     * Set by findGameByGameId and cleared by the next onForeground, which then skips its refresh.
     */
    private boolean mHasOpenGameEvent = false;
    private IKeyValueStorage mKeyValueStorage;

    @Override
    public String getPageName() {
        // Read from the "page_name" argument, and null when that argument is absent.
        return BundleUtils2.getStringOrDefault(getBundleArguments(), "page_name", null);
    }

    /**
     * 根据gameId查找指定游戏
     *
     * @param gameId
     */
    private void findGameByGameId(int gameId) {
        // Only type-0 entries holding a MyPlayingGameItem are checked. The loop stops at the first
        // id match, and if nothing matches the flag is left unchanged.
        List dataList = mAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            ListItem listItem = (ListItem) dataList.get(i);
            if (listItem.getItemType() == 0 && listItem.getEntry() instanceof MyPlayingGameItem) {
                MyPlayingGameItem playingGameItem = (MyPlayingGameItem) listItem.getEntry();
                if (playingGameItem.gameId == gameId) {
                    mHasOpenGameEvent = true;
                    break;
                }
            }
        }
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    /**
     * Pull-to-refresh is off, so this page refreshes only on foreground return and on login.
     */
    @Override
    public boolean hasPtr() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mygame_tab;
    }

    @Override
    public void firstLoadData() {
        mPageViewModel.firstLoadData();
    }

    @Override
    public boolean hasToolBar() {
        return hastoolBar;
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onDestroy() {
        unregisterNotification("notify_open_one_game", this);
        unregisterNotification("base_biz_account_status_change", this);
        super.onDestroy();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Example: the first foreground sees count 0, so nothing refreshes and the count becomes
        // 1. A later return refreshes unless a game was opened, in which case the flag is cleared
        // and the method returns early.
        if (tabId == TAB_PLAYING_GAME) {
            if (mHasOpenGameEvent) {
                mHasOpenGameEvent = false;  // reset
                return;
            }
            if (mForcegroundCount > 0) {
                mPageViewModel.refresh(true);
            }
        }
        mForcegroundCount++;
    }

    @Override
    public void onInitView() {
        // This is the same "has_tolbar" key that MyGameHomeFragment.createFragmentInfo sets to
        // false. Without a toolbar, the content background becomes transparent.
        hastoolBar = BundleUtils2.getBoolean(getBundleArguments(), "has_tolbar");
        mTitle = BundleUtils2.getString(getBundleArguments(), "title");

        if (!hastoolBar) {
            $(R.id.ll_content).setBackgroundColor(Color.TRANSPARENT);
        }
        // A missing "tab_id" reads as 0, which equals TAB_PLAYING_GAME, so foreground refreshes
        // then apply.
        tabId = getBundleArguments().getInt("tab_id");

        // Both notifications are unregistered in onDestroy.
        registerNotification("notify_open_one_game", this);
        registerNotification("base_biz_account_status_change", this);

        // The touch listener and empty-button hook below are attached only after this base setup
        // has run.
        super.onInitView();

        // The tip check runs once here to decide whether to attach the listener, and again on each
        // finger lift.
        if (checkShowGameFolderTips()) {
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //当手指抬起时，进行引导
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //如果有数据就显示
                        boolean isShowTips = checkShowGameFolderTips();
                        if (isShowTips && mAdapter != null && mAdapter.getCount() > 0) {
                            // The listener removes itself after sending, so the guide notification
                            // fires at most once per view.
                            sendNotification("notify_has_game_behavior_can_show_gamefolder_guide", null);
                            mRecyclerView.setOnTouchListener(null);
                        }
                    }
                    // Returning false leaves the touch unconsumed, so scrolling still works.
                    return false;
                }
            });
        }
        mNGStateView.setOnEmptyViewBtnClickListener(mEmptyViewClickListener);
    }

    /**
     * The empty-state button opens the home page with its "tabId" set to "findGame".
     */
    public View.OnClickListener mEmptyViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PageRouterMapping.HOME.jumpTo(new BundleBuilder().putString("tabId", "findGame").create());
        }
    };

    private boolean checkShowGameFolderTips() {
        if (mKeyValueStorage == null) {
            // The storage is fetched lazily on first use and then reused.
            mKeyValueStorage = SdkEnvironment.getInstance().getKeyValueStorage();
        }
        try {
            long askUserTime = mKeyValueStorage.get("last_send_create_game_folder_shortcutintent_time", (long) 0);
            // The tip applies only when no shortcut-request time is stored (0) and the API level
            // is at least N_MR1.
            if (askUserTime == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // 格式为 "上次展示时间_展示次数"
                String lastTimeInfo = mKeyValueStorage.get("key_last_show_create_game_folder_tips", "0_0");
                String[] times = lastTimeInfo.split("_");
                long lastRequestTime = Long.parseLong(times[0]);
                mCount = Integer.parseInt(times[1]);
                // The stored value has the form "time_count". Example: the default "0_0" gives a
                // time of 0 and a count of 0, well past 3 days (259,200,000 ms), so the result is
                // true. At count 3 the result is always false.
                return (Math.abs(System.currentTimeMillis() - lastRequestTime) > 3 * 24 * 60 * 60 * 1000L) && mCount < 3;
            }
        } catch (Exception e) {
            // Any storage or parse error is logged, and the method returns false.
            Logger.error(e);
        }
        return false;
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if ("notify_open_one_game".equals(notification.name)) {
            findGameByGameId(notification.data.getInt("gameId"));
        } else if ("base_biz_account_status_change".equals(notification.name)) {
            String accountStatus = notification.data.getString("account_status");
            // Only the LOGINED status refreshes the list, and other statuses are ignored.
            if (AccountCommonConst.Status.LOGINED.toString().equals(accountStatus)) {
                refresh(false);
            }
        }
    }

    @Override
    public void setupListAndAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With the item animator set to null, list changes apply without animation.
        mRecyclerView.setItemAnimator(null);
        cn.gardero.hradapter.viewholder.MultiTypeHolderFactory viewHolderFactory = new cn.gardero.hradapter.viewholder.MultiTypeHolderFactory<ListItem>(new cn.gardero.hradapter.viewholder.MultiTypeHolderFactory.ViewTypeConverter<ListItem>() {
            @Override
            public int convert(List<ListItem> list, int position) {
                // Each ListItem's own type is used directly as the RecyclerView view type.
                return list.get(position).getItemType();
            }
        });
        // Type 7 uses the V2 game holder, types 1 and 2 share the extend-item holder, and type 3
        // is a divider. None of them gets a lifecycle listener.
        viewHolderFactory.withTypeAndLifeCycle(7, MyGameViewV2Holder.ITEM_LAYOUT, MyGameViewV2Holder.class, null);
        viewHolderFactory.withTypeAndLifeCycle(1, MyGameExtendItemViewHolder.ITEM_LAYOUT, MyGameExtendItemViewHolder.class, null);
        viewHolderFactory.withTypeAndLifeCycle(2, MyGameExtendItemViewHolder.ITEM_LAYOUT, MyGameExtendItemViewHolder.class, null);
        viewHolderFactory.withTypeAndLifeCycle(3, DividerViewHolder.ITEM_LAYOUT, DividerViewHolder.class, null);

        // The adapter wraps the view model's mAdapterList directly, so that list is shared between
        // them.
        mAdapter = new RecyclerViewAdapter<>(getContext(), mPageViewModel.mAdapterList, viewHolderFactory);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setupToolBar() {
        // The title comes from the "title" argument. Back goes to the previous page, and the two
        // right icons open the message center and the download manager.
        mToolBar.setTitle(mTitle).setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                NGNavigation.goBack();
            }

            @Override
            public void onRightIcon1Click() {
                // 消息中心消息盒子
                NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MESSAGE_CENTER, null);
            }

            @Override
            public void onRightIcon2Click() {
                // 下载管理
                NGNavigation.jumpTo("download_manager", null);
            }
        });
    }

    /**
     * The empty state is shown only when the adapter and its list exist and the list has no
     * entries.
     */
    private void checkEmpty() {
        if (mAdapter != null && mAdapter.getDataList() != null) {
            if (mAdapter.getDataList().isEmpty()) {
                this.showEmpty();
            }
        }
    }

    //正好是游戏分组长度(含父游戏分割线)
    private void deleteDataByGameId(int gameId) {
        try {
            List dataList = mAdapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                ListItem listItem = (ListItem) dataList.get(i);
                if (listItem.getItemType() == 0 && listItem.getEntry() instanceof MyPlayingGameItem) {
                    MyPlayingGameItem playingGameItem = (MyPlayingGameItem) listItem.getEntry();
                    if (playingGameItem.gameId == gameId) {
                        // The removed group is the game entry, its extend items and one more
                        // entry. Example: 3 extend items give 5 removals, and none gives 2.
                        int len = playingGameItem.extendItems != null ? playingGameItem.extendItems.size() + 2 : 2;
                        for (int start = 0; start < len; start++) {
                            // Removing at the same index i works because each removal shifts the
                            // next entry of the group into position i.
                            dataList.remove(i);
                        }
                        checkEmpty();
                        return;
                    }
                } else if (listItem.getItemType() == 5 && listItem.getEntry() instanceof FollowGameItem) {
                    // Follow entries (type 5) use their related-info list to size the group in the
                    // same way.
                    FollowGameItem playingGameItem = (FollowGameItem) listItem.getEntry();
                    if (playingGameItem.gameInfo.getGameId() == gameId) {
                        int len = playingGameItem.gameRelatedInfoList != null ? playingGameItem.gameRelatedInfoList.size() + 2 : 2;
                        for (int start = 0; start < len; start++) {
                            dataList.remove(i);
                        }
                        checkEmpty();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during removal is logged as a warning and the method returns.
            Logger.warn(e);
        }
    }

    @Override
    public void showEmpty() {
        // The same string fills both text fields of the empty state, and a button label is added
        // before the base class shows it.
        mNGStateView.setViewState(NGStateView.ContentState.EMPTY,
                getString(R.string.mine_game_select_your_favorite),
                getString(R.string.mine_game_select_your_favorite),
                R.drawable.ng_empty_default_img);
        mNGStateView.setmEmptyViewBtn(getString(R.string.mine_game_select_your_game));
        super.showEmpty();
    }

    @Override
    public MyPlayedGameViewModel createModel() {
        return createFragmentViewModel(MyPlayedGameViewModel.class);
    }
}
