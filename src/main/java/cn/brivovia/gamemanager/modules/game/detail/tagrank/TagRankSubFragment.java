/*
 * One ranking list page for a tag: a linear RecyclerView backed by TagRankSubViewModel, with pull
 * to refresh and load-more paging. onInitView reads its arguments before calling the base class,
 * since createModel builds the model from those fields, then initData issues a refresh.
 * loadListData handles first load and pull refresh by replacing the adapter contents, and loadNext
 * appends later pages; both set the load-more footer from the model's hasNext. Callbacks arriving
 * after the fragment has left its activity are dropped by the getActivity and isAdded checks.
 */
package cn.brivovia.gamemanager.modules.game.detail.tagrank;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.NGCode;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.util.ToastUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.keys2.BundleUtils2;

import ptr.PtrHandler;

import item.ListItem;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;

import cn.brivovia.bizlog.GameStats;

import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;

import com.r2.diablo.sdk.tracker.TrackItem;

/**
 * 标签排行子列表页，继承自TemplateListFragment
 *
 */
public class TagRankSubFragment extends TemplateListFragment<TagRankSubViewModel> {

    private int mType = -1;

    private String mTagName;

    private String mStat;

    private String mFrom;

    /**
     * Boxed flag read from the arguments and checked after every successful full load to decide
     * whether to record a page view.
     */
    private Boolean statPageView;

    /**
     * Tab label, used only to build the empty-data error text.
     */
    private String mTableName = "";

    private void initData() {
        // Without a model yet there is nothing to refresh, so the call is skipped.
        if (getModel() == null) {
            return;
        }
        getModel().refresh(true, new ListDataCallback<List<TypeItem>, PageInfo>() {

            @Override
            public void onSuccess(List<TypeItem> gameInfoList, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Only a null list counts as empty here; an empty list still switches to the
                // content state.
                if (gameInfoList == null) {
                    mNGStateView.setState(NGStateView.ContentState.EMPTY);
                } else {
                    mNGStateView.setState(NGStateView.ContentState.CONTENT);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mNGStateView.setState(NGStateView.ContentState.ERROR);
                // For the blank-data code the error text names the tab, so tab_name "最新" gives
                // "暂无最新游戏".
                if(NGCode.ANDROID_SYS_JSONDATA_BLANK.getRetCode().equals(errorCode)){
                    mNGStateView.setErrorTxt(String.format("暂无%s游戏", mTableName));
                }
            }
        });
    }


    @Override
    public void onInitView() {
        Bundle args = getBundleArguments();
        mFrom = BundleUtils2.getString(args, "from");
        mType = BundleUtils2.getInt(args, "type");
        mTagName = BundleUtils2.getString(args, "tag");
        mStat = BundleUtils2.getString(args, "stat");
        mTableName = BundleUtils2.getString(args, "tab_name");
        statPageView = BundleUtils2.getBoolean(args, "stat_page_view");
        // Fields are filled before the base class runs so createModel sees type, tag and stat.
        super.onInitView();
        initData();
    }

    @Override
    public void setupList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item animations are off, so setAll replaces rows without animation.
        mRecyclerView.setItemAnimator(null);

        // 子游戏列表
        MultiTypeViewHolderFactory collectFactory = new MultiTypeViewHolderFactory<>((List<ListItem> items, int position) -> items.get(position).getItemType());
        collectFactory.addTypeWithLifeCycle(0, TagRankSubViewHolder.RES_ID, TagRankSubViewHolder.class, null);

        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<>(), collectFactory);
        mRecyclerView.setAdapter(mAdapter);
        // The footer's load-more action calls loadNext.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, () -> loadNext());
    }

    @Override
    public void firstLoadData() {
        // First load passes false so the full loading view appears, unlike pull refresh.
        loadListData(false);
    }

    /**
     * 初始化PtrFrameLayout
     */
    @Override
    public void setupPtr() {
        super.setupPtr();
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(true);
            }

            @Override
            public void onUiPositionChange(int currentPos) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
                // canScrollVertically(-1) is false only when the list is at the top, so refresh
                // starts only there.
                return !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshComplete() {

            }
        });
    }

    private void loadListData(final boolean isRefresh) {
        // Pull refresh already shows its header, so the loading view is shown only for the first
        // load.
        if (!isRefresh) {
            showLoading();
        }

        getModel().refresh(isRefresh, new ListDataCallback<List<TypeItem>, PageInfo>() {

            @Override
            public void onSuccess(List<TypeItem> gameSubTagInfoList, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (isRefresh) {
                    mPtrFrameLayout.C(false, true);
                }
                if (statPageView) {
                    GameStats.trackPageView();
                }
                // A non-empty result replaces all rows; a null or empty one goes to checkEmpty,
                // which shows the empty view only when the adapter holds no rows, so an empty
                // refresh keeps rows already shown.
                if (gameSubTagInfoList != null && !gameSubTagInfoList.isEmpty()) {
                    mAdapter.setAll(gameSubTagInfoList);
                    showContent();
                    if (getModel().hasNext()) {
                        showHasMoreStatus();
                    } else {
                        hideLoadMoreStatus();
                    }
                } else {
                    checkEmpty();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (isRefresh) {
                    mPtrFrameLayout.C(false, false);
                }
                // With no rows shown, failure gives the full error view; otherwise rows stay and
                // only a toast appears.
                if (mAdapter.getDataList().isEmpty()) {
                    showError(errorCode, errorMessage);
                } else {
                    ToastUtils.showToast("刷新失败");
                }
            }
        });
    }

    /**
     * 加载下一页
     */
    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<TypeItem>, PageInfo>() {

            @Override
            public void onSuccess(List<TypeItem> models, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Later pages are appended after existing rows, then the footer follows hasNext.
                mAdapter.addAll(models);
                if (getModel().hasNext()) {
                    showHasMoreStatus();
                } else {
                    hideLoadMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A failed next page only changes the footer; rows already loaded stay.
                showLoadMoreErrorStatus();
            }
        });
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    /**
     * 判断adapter是否空，为空则显示空页面
     */
    public void checkEmpty() {
        // Each null check guards the adapter or its list before isEmpty, so showEmpty runs only
        // for an existing, empty list.
        if (mAdapter != null && mAdapter.getDataList() != null && mAdapter.getDataList().isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public TagRankSubViewModel createModel() {
        // Uses fields set in onInitView, so the model carries the page's type, tag and stat key.
        return new TagRankSubViewModel(mType, mTagName, mStat);
    }

    @Override
    public String getPageName() {
        // Same page name pattern as the parent ranking page, so both report under the same
        // tag-based name.
        return "yxzq_bq_" + BundleUtils2.getString(getBundleArguments(), "tag");
    }

    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("fllb");
    }
}
