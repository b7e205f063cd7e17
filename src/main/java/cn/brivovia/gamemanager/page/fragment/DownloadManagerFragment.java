/*
 * Shows the user's download tasks as a list fragment whose data comes from DownloadManagerModel.
 * The model is registered for notifications when the view is created and unregistered when it is
 * destroyed. setupList maps each panel's type number to a view holder class. The title,
 * horizontal-container, download-item and allowance types all share one AllowanceViewModel.
 * loadListData asks the model to refresh, and its callback fills the adapter according to a result
 * code. A long press on a download item opens a one-entry popup menu, then a confirm dialog that
 * deletes the record and logs the click.
 */
package cn.brivovia.gamemanager.page.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import ui.list.callback.ItemViewHolderListenerAdapter;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.fore.DownloadAssistant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.allowance.AllowanceViewModel;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.gamemanager.page.model.DownloadManagerModel;
import cn.brivovia.gamemanager.page.viewholder.AllowanceProxyViewHolder;
import cn.brivovia.gamemanager.page.viewholder.DownloadManagerEmptyHeaderView;
import cn.brivovia.gamemanager.page.viewholder.DownloadManagerItemViewHolder;
import cn.brivovia.gamemanager.recommend.adapter.RCBaseViewHolder;
import cn.brivovia.gamemanager.recommend.adapter.RCHorizontalLayoutViewHolder;
import cn.brivovia.gamemanager.recommend.adapter.RCTitleViewHolder;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;
import cn.brivovia.gamemanager.recommend.pojo.ExDownloadItemPanelData;
import cn.brivovia.library.network.ListDataCallback;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.r2.diablo.sdk.tracker.TrackItem;

import keep.KeepAnnotation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ui2.DensityUtils;

import bizlog.DefaultTraceLogAdapter;
import app.download3.DownloadNotifier;
import app.util.BundleBuilder2;
import ui.popup2.ListMenuPopup;

/**
 * 下载管理
 */
@KeepAnnotation
public class DownloadManagerFragment extends TemplateListFragment<DownloadManagerModel> {

    /**
     * This is the label of the only long-press menu entry, and the selection handler compares the
     * chosen id against it. Both uses must keep pointing at this one constant.
     */
    private static final String MENU_TYPE_DELETE_GAME = "删除下载";

    /**
     * Empty-state header, built once in setupList and handed to the model. It is added to the
     * adapter when the first page comes back empty.
     */
    private DownloadManagerEmptyHeaderView mHeadView;

    /**
     * Bound to every download-item and allowance holder as each is created. The adapter starts
     * with an empty list, so holders only appear after setupList has assigned this field.
     */
    private AllowanceViewModel mAllowanceViewModel;

    /**
     * Tracks the page under an empty item name.
     */
    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before the view is built and is paired with the unregister call in
        // onDestroyView. Each view lifetime therefore registers exactly once.
        getModel().registerNotify();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        getModel().unregisterNotify();
        super.onDestroyView();
    }

    @Override
    public boolean hasPtr() {
        // The list has no pull-to-refresh.
        return false;
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public String getModuleName() {
        // Module name and page name return the same value.
        return "xzgl";
    }

    @Override
    public String getPageName() {
        return "xzgl";
    }

    @Override
    public void firstLoadData() {
        // The first load goes through the same refresh path as any later load.
        loadListData(true);
    }

    @Override
    public void setupList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, item changes redraw in place without RecyclerView's change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setBackgroundResource(R.color.white);

        // The view type is the panel's own mType, so the data decides which holder is used. Only
        // types 1, 4, 5 and 6 are registered below.
        MultiTypeViewHolderFactory<AbsPanelData> viewHolderFactory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<AbsPanelData>() {
            @Override
            public int convert(List<AbsPanelData> datas, int position) {
                return datas.get(position).mType;
            }
        });
        // Holders are created on demand, so statistics are attached here rather than at bind time.
        viewHolderFactory.setCreatedListener(new MultiTypeViewHolderFactory.ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int itemViewType, ItemViewHolder itemViewHolder) {
                if (itemViewHolder instanceof RCBaseViewHolder) {
                    Bundle bundle = new Bundle();
                    // The fragment arguments are copied into a fresh bundle and then column_name
                    // and spmc are written over them. Same-named keys in the arguments are
                    // replaced, and the fragment's own bundle is left unchanged.
                    if (getBundleArguments() != null) {
                        bundle.putAll(getBundleArguments());
                    }
                    bundle.putString("column_name", "xzgl");
                    bundle.putString("spmc", "gameDownload");
                    ((RCBaseViewHolder) itemViewHolder).setStat(bundle);
                }
            }
        });
        // Type 1 is a column title and type 4 is a horizontal game container. Both are
        // RCBaseViewHolder subclasses, so they receive the statistics bundle above.
        viewHolderFactory.addType(1, R.layout.recommend_column_title_view, RCTitleViewHolder.class);
        viewHolderFactory.addType(4, R.layout.recommend_column_game_container, RCHorizontalLayoutViewHolder.class);
        // Type 5 is a download row, with click handling and a lifecycle listener that binds the
        // view model.
        viewHolderFactory.addTypeWithListenerAndLifeCycle(5,
                DownloadManagerItemViewHolder.ITEM_LAYOUT,
                DownloadManagerItemViewHolder.class,
                new PanelItemListener() {
                    @Override
                    public void onItemClick(AbsPanelData itemData) {
                        if (itemData instanceof ExDownloadItemPanelData) {
                            ExDownloadItemPanelData downItemPanelData = (ExDownloadItemPanelData) itemData;
                            int gameId = downItemPanelData.getDataWrapper().getGameId();
                            // A game id of 0 or below makes the click do nothing.
                            if (gameId > 0) {
                                // Records whose pkgFrom equals PKG_FROM_BIBI open the beta task
                                // page; every other record opens the game detail page.
                                if (PkgBase.PKG_FROM_BIBI.equals(downItemPanelData.getDataWrapper().pkgFrom)) {
                                    // 如果下载的必必赛事，跳转到赛事任务落地页
                                    Bundle bundle = new BundleBuilder2()
                                            .putString("gameId", String.valueOf(gameId))
                                            .create();
                                    // This route receives gameId as a string, while the detail
                                    // route below receives it as an int.
                                    PageRouterMapping.GAME_BETA_TASK.jumpTo(bundle);
                                } else {
                                    // 打开游戏详情页
                                    PageRouterMapping.GAME_DETAIL.jumpTo(
                                            new BundleBuilder2()
                                                    .putInt("gameId", gameId)
                                                    .putString("column_name", "xzgl")
                                                    .putParcelable("game", DownLoadItemDataWrapper.buildGame(downItemPanelData.getDataWrapper()))
                                                    .create()
                                    );
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(final AbsPanelData panelData, View parent) {
                        // Unlike onItemClick, this casts without an instanceof check.
                        ExDownloadItemPanelData downloadItemPanelData = (ExDownloadItemPanelData) panelData;
                        String menuItems[] = new String[]
                                {
                                        MENU_TYPE_DELETE_GAME
                                };
                        // The dp values are converted to pixels, so the popup's offset and size
                        // scale with screen density.
                        ListMenuPopup.showMenuWithOffsets(
                                getContext(),
                                menuItems,
                                null,
                                parent,
                                DensityUtils.dp2px(getContext(), -80.0f),
                                0,
                                true,
                                DensityUtils.dp2px(getContext(), 120.0f),
                                new ListMenuPopup.MenuListener() {
                                    @Override
                                    public void onItemSelected(int index, String id, View parent) {
                                        // index is the position inside the popup menu, not inside
                                        // the list. With this single-entry menu it is 0, so the
                                        // dialog logs position 1.
                                        if (TextUtils.equals(id, MENU_TYPE_DELETE_GAME)) {
                                            if (panelData instanceof ExDownloadItemPanelData) {
                                                ExDownloadItemPanelData downItemPanelData = (ExDownloadItemPanelData) panelData;
                                                DownloadRecord downloadRecord = downItemPanelData.getDataWrapper().getDownloadRecord();
                                                showDeleteConfirmDialog(downloadRecord, index);
                                            }
                                        }
                                    }

                                    // Dismissing the menu needs no cleanup.
                                    @Override
                                    public void onDialogDismiss() {

                                    }
                                });
                    }
                },
                new ItemViewHolderListenerAdapter() {
                    @Override
                    public void onCreated(ItemViewHolder itemViewHolder) {
                        super.onCreated(itemViewHolder);
                        // The cast holds because type 5 is registered with
                        // DownloadManagerItemViewHolder.class.
                        DownloadManagerItemViewHolder viewHolder = (DownloadManagerItemViewHolder) itemViewHolder;
                        viewHolder.bindViewModel(mAllowanceViewModel);
                    }
                });

        // 补贴容器
        viewHolderFactory.addTypeWithLifeCycle(6,
                AllowanceProxyViewHolder.ITEM_LAYOUT,
                AllowanceProxyViewHolder.class,
                new ItemViewHolderListenerAdapter() {
                    // Type 6, the allowance container, is bound to the same view model as the
                    // download rows so both read shared allowance state.
                    @Override
                    public void onCreated(ItemViewHolder itemViewHolder) {
                        super.onCreated(itemViewHolder);
                        AllowanceProxyViewHolder viewHolder = (AllowanceProxyViewHolder) itemViewHolder;
                        viewHolder.bindViewModel(mAllowanceViewModel);
                    }
                });

        // The adapter starts empty, and rows arrive only through the loadListData callback.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter<>(getContext(), new ArrayList(), viewHolderFactory);
        mRecyclerView.setAdapter(adapter);
        mAdapter = adapter;

        // The empty header gets its text once here; the callback later only adds it, never rebinds
        // it.
        mHeadView = new DownloadManagerEmptyHeaderView(mRecyclerView);
        mHeadView.onBindItemData("暂无下载");
        // The model keeps the header and adapter so it can change the list itself when download
        // notifications arrive.
        getModel().setAdapter(mHeadView, mAdapter);


        // The field lives on the fragment instance, so a later setupList call, for example after
        // the view is recreated, reuses the existing view model.
        if (mAllowanceViewModel == null) {
            mAllowanceViewModel = new AllowanceViewModel();
        }
        // A new trace id is set each time the list is set up.
        DefaultTraceLogAdapter.newAndSetTraceId();

    }

    /**
     * Runs only after a non-empty first page and only when the arguments carry pull_install set to
     * true. It looks for the row whose game id matches the gameId argument, sends an install
     * message for its download record, and clears that record's notification when the from
     * argument equals xztzl. If gameId is absent, Bundle.getInt returns 0. The loop stops at the
     * first matching row even when that row has no record.
     */
    private void judgePullUpInstall(List<ExDownloadItemPanelData> list) {
        Bundle bundle = getBundleArguments();
        if (bundle != null && bundle.getBoolean("pull_install")) {
            // 下载中心拉起游戏安装包安装
            int gameId = bundle.getInt("gameId");
            // 判断 list中是否含有game_id的游戏，有则拉起安装
            for (ExDownloadItemPanelData downLoadItemDataWrapper : list) {
                if (downLoadItemDataWrapper.getDataWrapper() != null) {
                    if (downLoadItemDataWrapper.getDataWrapper().getGameId() == gameId) {
                        DownloadRecord downloadRecord = downLoadItemDataWrapper.getDataWrapper().getDownloadRecord();
                        if (downloadRecord != null) {
                            DownloadInnerUtil.sendInstallMessage(downloadRecord);
                            String bundleName = bundle.getString("from");
                            if ("xztzl".equals(bundleName)) {
                                DownloadNotifier.cancelNotification(downloadRecord);
                            }
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * Supplies the model that getModel returns throughout this fragment.
     */
    @Override
    public DownloadManagerModel createModel() {
        return new DownloadManagerModel();
    }

    private void loadListData(boolean isFirstPage) {
        // The isFirstPage argument is not passed on; every load is a refresh.
        getModel().refresh(true,
                new ListDataCallback<List<ExDownloadItemPanelData>, Integer>() {
                    @Override
                    public void onSuccess(List<ExDownloadItemPanelData> downLoadItemDataWrappers, Integer code) {
                        // Once the fragment is detached, the adapter and arguments must not be
                        // touched, so late results are dropped.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        // Code 1 replaces the list, code 2 appends and asks the model whether more
                        // remain, and code 3 appends and marks the end. Any other code leaves the
                        // list unchanged.
                        if (code == 1) {
                            if (downLoadItemDataWrappers.isEmpty()) {
                                mAdapter.addHeader(mHeadView);
                            } else {
                                mAdapter.setAll(downLoadItemDataWrappers);
                                // The install pull only runs here, after the first page has
                                // replaced the list, so appended pages never trigger it.
                                judgePullUpInstall(downLoadItemDataWrappers);
                            }
                        } else if (code == 2) {
                            mAdapter.addAll(downLoadItemDataWrappers);
                            if (getModel().hasNext()) {
                                showHasMoreStatus();
                            } else {
                                showNoMoreStatus();
                            }
                        } else if (code == 3) {
                            mAdapter.addAll(downLoadItemDataWrappers);
                            showNoMoreStatus();
                        }
                    }

                    // A failure leaves the list as it was, without showing an error.
                    @Override
                    public void onFailure(String errCode, String errMsg) {

                    }
                });
    }


    /**
     * A null record shows no dialog and logs nothing. position is logged one-based as position +
     * 1.
     */
    private void showDeleteConfirmDialog(final DownloadRecord downloadRecord, final int position) {
        if (downloadRecord == null) {
            return;
        }
        // The record is deleted only in onDialogConfirm; cancelling just logs the click.
        new CommonDialog.Builder()
                .setTitle("提示")
                .setMessage("确认删除该下载任务(同时会删除下载文件)?")
                .setCancelText("取消")
                .setConfirmText("删除")
                .setListener(new CommonDialog.DialogListener() {
                    // This logs the same arguments as the confirm branch, except btn_name is
                    // cancel.
                    @Override
                    public void onDialogCancel() {
                        // 点击取消的话需要关闭弹框的埋点
                        BizLogBuilder.make("click")
                                .eventOfItemClick()
                                .setArgs("card_name", "download")
                                .setArgs("sub_card_name", "tips_delete")
                                .setArgs("game_id", downloadRecord.gameId)
                                .setArgs("game_name", downloadRecord.appName)
                                .setArgs("position", position + 1)
                                .setArgs("btn_name", "cancel")
                                .commit();
                    }

                    @Override
                    public void onDialogConfirm() {
                        // Deletion runs before the click is logged, so the log is written after
                        // the delete call returns.
                        DownloadAssistant.deleteDownloadRecord(downloadRecord, false);
                        // 点击删除需要关闭弹框的埋点
                        BizLogBuilder.make("click")
                                .eventOfItemClick()
                                .setArgs("card_name", "download")
                                .setArgs("sub_card_name", "tips_delete")
                                .setArgs("game_id", downloadRecord.gameId)
                                .setArgs("game_name", downloadRecord.appName)
                                .setArgs("position", position + 1)
                                .setArgs("btn_name", "delete")
                                .commit();

                    }
                }).showOnCurrentActivity();
        // 打开确认删除导流弹框埋点
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", "download")
                .setArgs("sub_card_name", "tips_delete")
                .setArgs("game_id", downloadRecord.gameId)
                .setArgs("game_name", downloadRecord.appName)
                .setArgs("position", position + 1)
                .setArgs("btn_name", "cancel")
                .commit();
        // Together with the event above, this logs one exposure per button each time the dialog
        // opens. The two events differ only in btn_name.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", "download")
                .setArgs("sub_card_name", "tips_delete")
                .setArgs("game_id", downloadRecord.gameId)
                .setArgs("game_name", downloadRecord.appName)
                .setArgs("position", position + 1)
                .setArgs("btn_name", "delete")
                .commit();
    }

    /**
     * Implemented anonymously in setupList for type 5 rows. The long-press variant also receives
     * the anchor view used to position the popup.
     */
    public interface PanelItemListener {
        void onItemClick(AbsPanelData itemData);

        void onItemLongClick(AbsPanelData panelData, View parent);
    }
}
