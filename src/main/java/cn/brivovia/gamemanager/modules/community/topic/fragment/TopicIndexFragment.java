/*
 * Topic square page that loads TopicIndex rows through TopicIndexModel and shows them in a
 * pull-to-refresh list. Rows are dispatched by uiType to four holders: hot and normal items open
 * topic detail, titles take no click, and the more row asks the model to show more items. Loads
 * come from firstLoadData, pull refresh and account status notifications, the last registered in
 * onCreateView and removed in onDestroyView. The model receives the adapter in setupList, is
 * marked loaded between view creation and destruction, and is asked for topic info on each
 * foreground.
 */
package cn.brivovia.gamemanager.modules.community.topic.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.modules.community.topic.model.TopicIndexModel;
import cn.brivovia.gamemanager.modules.community.topic.model.pojo.TopicIndex;
import cn.brivovia.gamemanager.modules.community.topic.viewholder.TopicIndexHotItemViewHolder;
import cn.brivovia.gamemanager.modules.community.topic.viewholder.TopicIndexItemViewHolder;
import cn.brivovia.gamemanager.modules.community.topic.viewholder.TopicIndexTitleViewHolder;
import cn.brivovia.gamemanager.modules.community.topic.viewholder.TopicMoreViewHolder;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.stat.BizLogBuilder2;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.keys2.BundleUtils2;

import app.util.BundleBuilder2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import ptr.PtrHandler;

/**
 * 话题首页
 */
public class TopicIndexFragment extends TemplateListFragment<TopicIndexModel> {

    /**
     * Becomes true after the first load callback of either kind; until then a failure also logs
     * the time elapsed since onInitView.
     */
    private boolean mFirstLoaded;
    /**
     * Uptime in ms taken in onInitView; it is the start point of the failure duration log.
     */
    private long mStartTime;

    @Override
    public TopicIndexModel createModel() {
        return new TopicIndexModel();
    }

    @Override
    public String getPageName() {
        return "sy_ht";
    }

    @Override
    public void firstLoadData() {
        loadListData(false);
    }

    /**
     * A pull refresh skips the full-page loading view and finishes the pull header on success or
     * failure. Every other load shows the loading view first.
     */
    private void loadListData(final boolean isPullRefresh) {
        if (!isPullRefresh) {
            showLoading();
        }
        // Both callbacks check isAdded and getActivity before touching views, since the response
        // may arrive after the fragment is detached.
        getModel().refresh(true, new ListDataCallback<List<TopicIndex>, Integer>() {

            @Override
            public void onSuccess(List<TopicIndex> list, Integer extraData) {
                boolean isStateInvalid = !isAdded() || getActivity() == null;
                boolean isFirstLoadSuccess = mFirstLoaded;
                // A detached page still counts as loaded, so a later failure does not log a
                // first-load duration.
                if (isStateInvalid) {
                    mFirstLoaded = true;
                    return;
                }
                if (isPullRefresh) {
                    mPtrFrameLayout.C(false, true);
                }

                // Clear then setAll replaces the old rows; a null or empty list shows the empty
                // view but leaves the old rows in the adapter.
                if (list != null && !list.isEmpty()) {
                    showContent();

                    mAdapter.clear();
                    mAdapter.setAll(list);
                } else {
                    showEmpty();
                }

                if (!isFirstLoadSuccess) {
                    mFirstLoaded = true;
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                boolean isStateInvalid = !isAdded() || getActivity() == null;
                boolean isFirstLoadSuccess = mFirstLoaded;
                // The duration is logged only if no earlier load finished, and it is logged even
                // when detached because this runs before the state check; a start at 1000 ms and a
                // failure at 1800 ms logs 800.
                if (!isFirstLoadSuccess) {
                    mFirstLoaded = true;
                    BizLogBuilder2.makeTech("sy_ht_show_content_fail").setArgs("duration",
                            SystemClock.uptimeMillis() - mStartTime).commit();
                }
                if (isStateInvalid) {
                    return;
                }
                if (isPullRefresh) {
                    mPtrFrameLayout.C(false, true);
                }
                showError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public boolean hasToolBar() {
        // The toolbar stays off unless the caller's arguments set has_tolbar to true.
        return BundleUtils2.getBoolean(getBundleArguments(), "has_tolbar", false);
    }

    @Override
    public boolean hasPtr() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so account changes reload the list only
        // while a view exists.
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
        getModel().setLoaded(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_account_status_change", this);
        getModel().setLoaded(false);
        super.onDestroyView();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        getModel().loadTopicInfo();
    }

    @Override
    public void onInitView() {
        // Taken before super.onInitView, so the failure duration also covers whatever setup runs
        // there.
        mStartTime = SystemClock.uptimeMillis();
        super.onInitView();
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("base_biz_account_status_change".equals(notification.name)) {
            // A non-pull reload, so the full loading view covers the list until the new data
            // arrives.
            loadListData(false);
        }
    }

    @Override
    public void setupList() {
        super.setupList();

        // Each row's uiType picks its holder; the types registered below are 0 title, 1 item, 2
        // more and 3 hot.
        MultiTypeViewHolderFactory<TopicIndex> factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<TopicIndex>() {
            @Override
            public int convert(List<TopicIndex> data, int position) {
                return data.get(position).uiType;
            }
        });
        factory.addTypeWithListener(3,
                TopicIndexHotItemViewHolder.ITEM_LAYOUT,
                TopicIndexHotItemViewHolder.class,
                new OnTopicIndexItemClickListener() {
                    @Override
                    public void onItemClick(int position, TopicIndex item) {
                        // Hot and normal rows both open topic detail keyed by the row's topic id,
                        // so item.topic must be set for these types.
                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.TOPIC_DETAIL,
                                new BundleBuilder2()
                                        .put("topic_id", item.topic.topicId)
                                        .build());
                    }
                });
        factory.addTypeWithListener(1,
                TopicIndexItemViewHolder.ITEM_LAYOUT,
                TopicIndexItemViewHolder.class,
                new OnTopicIndexItemClickListener() {
                    @Override
                    public void onItemClick(int position, TopicIndex item) {
                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.TOPIC_DETAIL,
                                new BundleBuilder2()
                                        .put("topic_id", item.topic.topicId)
                                        .build());
                    }
                });
        factory.addType(0,
                TopicIndexTitleViewHolder.ITEM_LAYOUT,
                TopicIndexTitleViewHolder.class);
        factory.addTypeWithListener(2,
                TopicMoreViewHolder.ITEM_LAYOUT,
                TopicMoreViewHolder.class,
                new OnTopicIndexItemClickListener() {
                    @Override
                    public void onItemClick(int position, TopicIndex item) {
                        // The more row passes its type, itself and its position to the model,
                        // which holds the adapter set below.
                        getModel().showMoreItems(item.type, item, position);
                    }
                });

        // The adapter starts empty and is handed to the model before being attached, so the model
        // and the load callbacks hold the same instance.
        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<TopicIndex>(), factory);
        getModel().setAdapter(mAdapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setupPtr() {
        super.setupPtr();
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull refresh starts only when the list cannot scroll further up, that is, when
                // it is at the top.
                return !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onPositionChanged(int offset) {

            }

            @Override
            public void onRefreshComplete() {

            }
        });
    }

    @Override
    public void setupToolBar() {
        super.setupToolBar();
        if (mToolBar != null) {
            // Defaults to 话题广场 when the arguments carry no title.
            String title = BundleUtils2.getString(getBundleArguments(), "title", "话题广场");
            mToolBar.setSubMode(title);
        }
    }

    public interface OnTopicIndexItemClickListener {

        void onItemClick(int position, TopicIndex item);

    }
}
