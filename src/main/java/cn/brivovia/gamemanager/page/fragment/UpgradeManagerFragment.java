/*
 * Shows the games that have updates in a multi-type list with no toolbar and no pull-to-refresh,
 * fed by UpgradeManagerModel. The model is registered for notifications from onCreateView until
 * onDestroyView, and setupList hands it the same empty-state header and adapter the fragment's own
 * callbacks use. The first load goes through loadListData, whose handling depends on an integer
 * notice passed back by the model, while loadNext appends further pages and sets the load-more
 * footer state. setupList registers three view types, gives every recommend-style holder a
 * statistics bundle, and starts a new trace id.
 */
package cn.brivovia.gamemanager.page.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.page.model.UpgradeManagerModel;
import cn.brivovia.gamemanager.page.viewholder.DownloadManagerEmptyHeaderView;
import cn.brivovia.gamemanager.page.viewholder.UpgradeManagerItemViewHolder;
import cn.brivovia.gamemanager.recommend.adapter.RCBaseViewHolder;
import cn.brivovia.gamemanager.recommend.adapter.RCHorizontalLayoutViewHolder;
import cn.brivovia.gamemanager.recommend.adapter.RCTitleViewHolder;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;
import cn.brivovia.gamemanager.recommend.pojo.UpgradePanelData;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;

import com.r2.diablo.atlog.BizLogBuilder;

import keep.KeepAnnotation;

import java.util.ArrayList;
import java.util.List;

import app.bizlog.TraceIdUtil;

import app.util.BundleBuilder2;

@KeepAnnotation
public class UpgradeManagerFragment extends TemplateListFragment<UpgradeManagerModel> {

    private DownloadManagerEmptyHeaderView mHeadView;

    /**
     * Always calls refresh with true; the append argument plays no part in the request or in how
     * the result is handled.
     */
    private void loadListData(boolean append) {
        getModel().refresh(true, new ListDataCallback<List<AbsPanelData>, Integer>() {
            @Override
            public void onSuccess(List<AbsPanelData> data, Integer notice) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Notice 1 with an empty result adds mHeadView (set up with a fixed text in
                // setupList) instead of rows, and a non-empty one replaces all rows. Notice 2
                // appends and asks hasNext for the footer state, notice 3 appends and always ends
                // with the no-more state, and any other notice leaves the list and footer
                // untouched.
                if (notice == 1) {
                    if (data.isEmpty()) {
                        mAdapter.addHeader(mHeadView);
                    } else {
                        mAdapter.setAll(data);
                    }
                } else if (notice == 2) {
                    mAdapter.addAll(data);
                    if (getModel().hasNext()) {
                        showHasMoreStatus();
                    } else {
                        showNoMoreStatus();
                    }
                } else if (notice == 3) {
                    mAdapter.addAll(data);
                    showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A failed first load swaps the page to the error view, whereas a failed loadNext
                // below only sets the load-more error state and keeps rows already shown.
                showError(errorCode, errorMessage);
            }
        });
    }

    private void loadNext() {
        // Only appends to what an earlier load put in the adapter; the footer then shows more or
        // no more depending on the model's hasNext.
        getModel().loadNext(new ListDataCallback<List<AbsPanelData>, Integer>() {
            @Override
            public void onSuccess(List<AbsPanelData> extra, Integer notice) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                mAdapter.addAll(extra);
                if (getModel().hasNext()) {
                    showHasMoreStatus();
                } else {
                    showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showLoadMoreErrorStatus();
            }
        });
    }


    @Override
    public void firstLoadData() {
        loadListData(false);
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering before super.onCreateView means the model is listening before the list is
        // built, and onDestroyView unregisters before super, so each view lifetime gets exactly
        // one registration.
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
        return false;
    }

    @Override
    public void setupList() {
        super.setupList();
        MultiTypeViewHolderFactory<AbsPanelData> factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<AbsPanelData>() {
            @Override
            public int convert(List<AbsPanelData> items, int position) {
                return items.get(position).mType;
            }
        });
        // Each RCBaseViewHolder gets its own new Bundle holding a copy of the fragment arguments,
        // so setting keys on it leaves the arguments untouched; because the two fixed keys are put
        // after putAll, they override any argument of the same name.
        factory.setCreatedListener(new MultiTypeViewHolderFactory.ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int position, ItemViewHolder holder) {
                if (holder instanceof RCBaseViewHolder) {
                    Bundle b = new Bundle();
                    if (getBundleArguments() != null) {
                        b.putAll(getBundleArguments());
                    }
                    b.putString("column_name", "yxgx");
                    b.putString("spmc", "gameUpdate");
                    ((RCBaseViewHolder) holder).setStat(b);
                }
            }
        });
        // Type 5 rows are cast to UpgradePanelData, so the model must give type 5 only to that
        // class or the click throws ClassCastException.
        factory.addTypeWithListener(5, UpgradeManagerItemViewHolder.ITEM_LAYOUT, UpgradeManagerItemViewHolder.class, new ItemActionListener() {
            @Override
            public void onItemClick(AbsPanelData data) {
                UpgradePanelData upgradeData = (UpgradePanelData) data;
                int gameId = upgradeData.gameId;
                // Both the click log and the jump need a positive gameId; with 0 or less nothing
                // at all happens, unlike the tools page, which logs every click.
                if (gameId > 0) {
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("column_name", "yxgx")
                            .setArgs("game_id", upgradeData.gameId)
                            .commit();
                    NGNavigation.jumpTo(PageRouterMapping.GAME_DETAIL, new BundleBuilder2().putString("column_name", "yxgx").putInt("gameId", gameId).putParcelable("game", upgradeData.mGame).create());
                }
            }

            @Override
            public void onItemAction(AbsPanelData data, View target) {

            }
        });
        factory.addType(1, R.layout.recommend_column_title_view, RCTitleViewHolder.class);
        factory.addType(4, R.layout.recommend_column_game_container, RCHorizontalLayoutViewHolder.class);
        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<AbsPanelData>(), factory);
        mRecyclerView.setAdapter(mAdapter);
        // Built once per setupList and bound with a fixed text; this same instance is the one
        // loadListData adds on an empty first result.
        mHeadView = new DownloadManagerEmptyHeaderView(mRecyclerView);
        mHeadView.onBindItemData("暂无更新");
        getModel().setAdapter(mHeadView, mAdapter);
        // Each list setup starts a new trace id for later logging.
        TraceIdUtil.newAndSetTraceId();
    }

    @Override
    public UpgradeManagerModel createModel() {
        return new UpgradeManagerModel();
    }

    /**
     * Click contract for type 5 rows; this fragment acts only on onItemClick and leaves
     * onItemAction empty.
     */
    public interface ItemActionListener {

        void onItemClick(AbsPanelData model);

        void onItemAction(AbsPanelData model, View target);
    }
}
