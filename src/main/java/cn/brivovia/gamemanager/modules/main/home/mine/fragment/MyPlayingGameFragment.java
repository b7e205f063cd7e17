package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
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
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.MyGameViewHolder;
import cn.brivovia.gamemanager.modules.main.home.mine.viewmodel.MyPlayingGameViewModel;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.BundleBuilder2;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import app.activity.Notification2;

import keep.KeepAnnotation;

import app.keys2.BundleUtils2;

import app.prefs2.SdkEnvironment;

import log.Logger2;

import java.util.List;

import monitor.PageMonitor;

import item.ListItem;

@KeepAnnotation
public class MyPlayingGameFragment extends TemplateViewModelFragment<MyPlayingGameViewModel> implements INotify {
    private boolean hastoolBar;
    private String mTitle = "";
    private int tabId = -1;

    public static final int TAB_PLAYING_GAME = 0;
    public static final int TAB_RESERVSE_GAME = 1;
    public static final int TAB_FOLLOW_GAME = 2;


    private int mForcegroundCount = 0;
    private boolean mHasOpenGameEvent = false;

    private IKeyValueStorage mKeyValueStorage;
    /**
     * setting游戏文件夹展示tips的次数
     */
    private int mCount;


    public View.OnClickListener mEmptyViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PageRouterMapping.HOME_V2.jumpTo(
                    new BundleBuilder2().putString("tabId", "findGame").getBundle()
            );
        }
    };

    @Override
    public boolean hasLoadMore() {
        return false;
    }

    @Override
    public boolean hasPtr() {
        return false;
    }

    @Override
    public PageMonitor createPageMonitor() {
        return MyPlayingGameViewModel.getMyGameViewModel().getPageMonitor();
    }

    @Override
    public MyPlayingGameViewModel createModel() {
        return MyPlayingGameViewModel.getMyGameViewModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mygame_tab;
    }


    @Override
    public void onDestroy() {
        unregisterNotification("base_biz_package_installed", this);
        unregisterNotification("base_biz_package_uninstalled", this);
        unregisterNotification("notify_open_one_game", this);
        unregisterNotification("base_biz_account_status_change", this);
        super.onDestroy();
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();

        /**
         * 注意：只有tab为'我玩的游戏‘才接收这个事件
         */
        if (tabId == TAB_PLAYING_GAME) {
            if (mHasOpenGameEvent) {
                mHasOpenGameEvent = false;
                return;
            } else {
                //触发首次执行前台不做任何数据刷新
                if (mForcegroundCount > 0) {
                    mPageViewModel.refresh(true);
                }
            }
        }

        mForcegroundCount++;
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
    public void onInitView() {
        hastoolBar = BundleUtils2.getBoolean(getBundleArguments(), "has_tolbar");

        mTitle = BundleUtils2.getString(getBundleArguments(), "title");
        if (!hastoolBar) {
            $(R.id.ll_content).setBackgroundColor(Color.TRANSPARENT);
        }

        tabId = getBundleArguments().getInt("tab_id");

        registerNotification("base_biz_package_installed", this);
        registerNotification("base_biz_package_uninstalled", this);
        registerNotification("notify_open_one_game", this);
        registerNotification("base_biz_account_status_change", this);

        super.onInitView();

        if (checkShowGameFolderTips()) {
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //上滑列表触发游戏文件夹的气泡提醒
                        if (checkShowGameFolderTips() && mAdapter != null && mAdapter.getCount() > 0) {
                            sendNotification("notify_has_game_behavior_can_show_gamefolder_guide", null);
                            //这里先直接remove掉，不再处理列表上滑
                            mRecyclerView.setOnTouchListener(null);
                        }
                    }
                    return false;
                }
            });
        }

        mNGStateView.setOnEmptyViewBtnClickListener(mEmptyViewClickListener);
    }

    @Override
    public void setupListAndAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);

        MultiTypeViewHolderFactory<ListItem> factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> list, int position) {
                return list.get(position).getItemType();
            }
        });

        factory.addTypeWithLifeCycle(0, MyGameViewHolder.ITEM_LAYOUT, MyGameViewHolder.class, null);
        factory.addTypeWithLifeCycle(1, MyGameExtendItemViewHolder.ITEM_LAYOUT, MyGameExtendItemViewHolder.class, null);
        factory.addTypeWithLifeCycle(2, MyGameExtendItemViewHolder.ITEM_LAYOUT, MyGameExtendItemViewHolder.class, null);
        factory.addTypeWithLifeCycle(3, DividerViewHolder.ITEM_LAYOUT, DividerViewHolder.class, null);

        mAdapter = new RecyclerViewAdapter(getContext(), mPageViewModel.mAdapterList, factory);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 重写基类方法
     */
    @Override
    public void setupToolBar() {
        mToolBar.setTitle(mTitle)
                .setListener(new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }

                    @Override
                    public void onRightIcon1Click() {
                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MESSAGE_CENTER, null);
                    }

                    @Override
                    public void onRightIcon2Click() {
                        NGNavigation.jumpTo("download_manager", null);
                    }
                });
    }


    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if ("base_biz_package_installed".equals(notification.messageName)) {
            mPageViewModel.setReloadFlag(true);
            mPageViewModel.refresh(true);
        } else if ("base_biz_package_uninstalled".equals(notification.messageName)) {
            //游戏卸载，直接从列表中删除
            deleteDataByGameId(notification.bundleData.getInt("gameId"));
            mPageViewModel.setReloadFlag(true);
        } else if ("notify_open_one_game".equals(notification.messageName)) {
            findGameByGameId(notification.bundleData.getInt("gameId"));
        } else if ("base_biz_account_status_change".equals(notification.messageName)) { //登录成功,执行刷新数据逻辑
            String status = notification.bundleData.getString("account_status");
            if (AccountCommonConst.Status.LOGINED.toString().equals(status)) {
                refresh(false);
            }
        }
    }

    private void deleteDataByGameId(int gameId) {
        try {
            List<ListItem> mList = mAdapter.getDataList();
            A:
            for (int i = 0; i < mList.size(); i++) {
                ListItem mItem = mList.get(i);
                if (mItem.getItemType() == 0) {
                    if (mItem.getEntry() instanceof MyPlayingGameItem) {
                        MyPlayingGameItem myGameItem = (MyPlayingGameItem) mItem.getEntry();
                        if (myGameItem.gameId == gameId) {
                            //若有卸载的游戏含有扩展item也一并删掉
                            int mNumToRemove;
                            if (myGameItem.extendItems != null) {
                                //数量 = 扩展item的数量 + 主体item(1) + 分割线(1)
                                mNumToRemove = myGameItem.extendItems.size() + 2;
                            } else {
                                mNumToRemove = 2;
                            }
                            for (int j = 0; j < mNumToRemove; j++) {
                                mList.remove(i);
                            }

                            checkEmpty();
                            break A;
                        }
                    }
                } else if (mItem.getItemType() == 5) {
                    if (mItem.getEntry() instanceof FollowGameItem) {
                        FollowGameItem followGameItem = (FollowGameItem) mItem.getEntry();
                        if (followGameItem.gameInfo.getGameId() == gameId) {
                            //若有卸载的游戏含有扩展item也一并删掉
                            int mNumToRemove;
                            if (followGameItem.gameRelatedInfoList != null) {
                                //数量 = 扩展item的数量 + 主体item(1) + 分割线(1)
                                mNumToRemove = followGameItem.gameRelatedInfoList.size() + 2;
                            } else {
                                mNumToRemove = 2;
                            }
                            for (int j = 0; j < mNumToRemove; j++) {
                                mList.remove(i);
                            }

                            checkEmpty();
                            break A;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
    }

    private void findGameByGameId(int gameId) {
        List<ListItem> mList = mAdapter.getDataList();
        for (int i = 0; i < mList.size(); i++) {
            ListItem mItem = mList.get(i);
            if (mItem.getItemType() == 0 && mItem.getEntry() instanceof MyPlayingGameItem) {
                MyPlayingGameItem myGameItem = (MyPlayingGameItem) mItem.getEntry();
                if (myGameItem.gameId == gameId) {
                    //判断列表刷新是否调用onForg之前，若返回前台调用之前，提前调用了刷新数据，则不需要再刷新
                    mHasOpenGameEvent = true;
                    break;
                }
            }
        }

    }

    private void checkEmpty() {
        if (mAdapter != null && mAdapter.getDataList() != null && mAdapter.getDataList().isEmpty()) {
            showEmpty();
        }
    }


    /**
     * 自定义空页面信息
     */
    @Override
    public void showEmpty() {
        mNGStateView.setViewState(NGStateView.ContentState.EMPTY, getString(R.string.mine_game_select_your_favorite), getString(R.string.mine_game_select_your_favorite), R.drawable.ng_empty_default_img);
        mNGStateView.setmEmptyViewBtn(getString(R.string.mine_game_select_your_game));
        super.showEmpty();
    }

    /**
     * 是否需要弹出游戏文件夹的气泡提示
     */
    private boolean checkShowGameFolderTips() {
        if (mKeyValueStorage == null) {
            mKeyValueStorage = SdkEnvironment.getInstance().getKeyValueStorage();
        }
        try {
            if (mKeyValueStorage.get("last_send_create_game_folder_shortcutintent_time", 0L) == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                //上次显示的时间,本次显示次数
                String firstLaunchTimeStr = mKeyValueStorage.get("key_last_show_create_game_folder_tips", "0_0");
                String[] split = firstLaunchTimeStr.split("_");
                long lastShowTime = Long.parseLong(split[0]);//上一次气泡消失时的时间戳
                mCount = Integer.parseInt(split[1]);
                //当前时间和上次气泡弹出时的时间戳的间隔大于3天,且次数小于3,则弹出气泡
                if (Math.abs(System.currentTimeMillis() - lastShowTime) > 3 * 24 * 60 * 60 * 1000 && mCount < 3) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

}
