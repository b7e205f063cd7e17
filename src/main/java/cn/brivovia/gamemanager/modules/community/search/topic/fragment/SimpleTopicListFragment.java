/*
 * Shows a paged list of topics: either the recommended topics for a board or the search results
 * for a keyword, chosen by the "type" argument. initData copies the arguments into fields in
 * onCreate, and createModel uses those fields to pick the search model or the recommend model.
 * onInitView builds an adapter with topic rows and title rows, loads the first page, and the
 * load-more footer appends further pages to the same adapter. Topic rows get their checked state
 * and their click handling from the OnTopicSelectListener set by the host, so the selection lives
 * outside this fragment and a row only redraws after it is tapped.
 */
package cn.brivovia.gamemanager.modules.community.search.topic.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keys2.BundleUtils2;
import app.loadmore.OnLoadMoreListener2;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.search.topic.model.RecommendTopicListModel;
import cn.brivovia.gamemanager.modules.community.search.topic.model.TopicSearchModel;
import cn.brivovia.gamemanager.modules.community.search.topic.viewholder.TitleItemViewHolder;
import cn.brivovia.gamemanager.modules.community.search.topic.viewholder.TopicItemViewHolder;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

import listmodel.BaseListModel;
import item.ListItem;

/**
 * 简化话题列表
 */
public class SimpleTopicListFragment extends TemplateListFragment<BaseListModel> {

    /**
     * 推荐话题
     */
    public static final int TYPE_RECOMMEND = 0;
    /**
     * 搜索结果话题
     */
    public static final int TYPE_SEARCH = 1;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter<ListItem> mAdapter;
    /**
     * Left at 0, which is TYPE_RECOMMEND, when there are no arguments or no "type" key, because
     * Bundle.getInt defaults to 0.
     */
    private int type;
    private String keyWord;
    private int boardId;
    private String boardName;

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public boolean hasPtr() {
        return false;
    }

    @Override
    public BaseListModel createModel() {
        // Any value other than TYPE_SEARCH, including an unknown one, falls back to the recommend
        // model.
        if (type == TYPE_SEARCH) {
            return new TopicSearchModel(keyWord);
        }
        return new RecommendTopicListModel(boardId, boardName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Bundle bundleArguments = getBundleArguments();
        if (bundleArguments != null) {
            // keyWord is null for a recommend list, because the host puts a keyword only into the
            // search arguments.
            type = bundleArguments.getInt("type");
            keyWord = bundleArguments.getString("keyword");
            boardId = BundleUtils2.getInt(bundleArguments, "board_id");
            boardName = BundleUtils2.getString(bundleArguments, "board_name");
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();

        mRootView.setBackgroundColor(Color.WHITE);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MultiTypeHolderFactory<ListItem> factory = new MultiTypeHolderFactory<>(new MultiTypeHolderFactory.ViewTypeConverter<ListItem>() {
            @Override
            public int convert(List<ListItem> data, int position) {
                // The item's own getItemType picks the holder; only types 0 and 1 are registered
                // below.
                return data.get(position).getItemType();
            }
        });
        // 类型0：话题条目
        factory.withTypeAndListener(0, TopicItemViewHolder.ITEM_LAYOUT, TopicItemViewHolder.class,
                new TopicItemViewHolder.OnTopicItemClickListener() {

                    @Override
                    public void onItemClick(View view, Topic topic, int position) {
                        // With no listener set, a tap does nothing and the row is not redrawn.
                        OnTopicSelectListener onTopicSelectListener = mOnSelectTopicListener;
                        if (onTopicSelectListener != null) {
                            onTopicSelectListener.onSelectTopic(topic);
                            // Redraws only the tapped row so its check mark shows the host's
                            // updated selection; the same topic in another list is not refreshed
                            // here.
                            mAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public boolean isTopicChecked(Topic topic) {
                        OnTopicSelectListener onTopicSelectListener = mOnSelectTopicListener;
                        if (onTopicSelectListener != null) {
                            // The checked state is asked of the host on every bind rather than
                            // stored in the row data.
                            return onTopicSelectListener.isTopicSelected(topic);
                        }
                        return false;
                    }
                });
        // 类型1：标题条目
        factory.withType(1, TitleItemViewHolder.ITEM_LAYOUT, TitleItemViewHolder.class);

        //noinspection unchecked
        mAdapter = new RecyclerViewAdapter(getContext(), new ArrayList<ListItem>(), factory);
        mRecyclerView.setAdapter(mAdapter);
        mLoadMoreView = LoadMoreView.createDefault(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                // Each footer trigger appends the model's next page through loadNext.
                loadNext();
            }
        });
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying after an error reloads from the first page, not from the page that
                // failed.
                showLoading();
                loadListData();
            }
        });
        showLoading();
        loadListData();
    }

    private void loadListData() {
        // 从第一页开始，刷新列表
        getModel().refresh(true, new ListDataCallback<List<ListItem<Topic>>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem<Topic>> itemList, PageInfo pageInfo) {
                // The callback can arrive after the fragment is detached; returning early keeps it
                // from touching views that are gone.
                if (!isAdded() || getActivity() == null) return;
                if (itemList != null && !itemList.isEmpty()) {
                    showContent();
                    // setAll replaces every row, so a retry never duplicates items.
                    mAdapter.setAll(itemList);
                    if (getModel().hasNext()) {
                        showHasMoreStatus();//还有下一页
                    } else {
                        showNoMoreStatus();//到底啦~
                    }
                } else {
                    // An empty search gets its own message, while an empty recommend list uses the
                    // generic empty state.
                    if (type == TYPE_SEARCH) {
                        // 设置无结果状态页
                        mNGStateView.setViewState(NGStateView.ContentState.EMPTY, "地球上暂无此话题，试试别的话题吧");
                    } else {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!isAdded() || getActivity() == null) return;
                showError(errorCode, errorMessage);
            }
        });
    }

    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<ListItem<Topic>>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem<Topic>> itemList, PageInfo pageInfo) {
                if (!isAdded() || getActivity() == null) return;
                if (itemList != null && !itemList.isEmpty()) {
                    // Pages are appended in order; an empty or null page is treated as the end of
                    // the list.
                    mAdapter.addAll(itemList);
                    if (getModel().hasNext()) {
                        showHasMoreStatus();//还有下一页
                    } else {
                        showNoMoreStatus();//到底啦~
                    }
                } else {
                    showNoMoreStatus();//到底啦~
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!isAdded() || getActivity() == null) return;
                // A failed page changes only the footer state, and the rows already loaded stay
                // visible.
                showLoadMoreErrorStatus();
            }
        });
    }

    /**
     * Must be set before the rows bind; while it is null, rows show unchecked and ignore taps.
     */
    private OnTopicSelectListener mOnSelectTopicListener;

    public void setOnSelectTopicListener(OnTopicSelectListener onSelectTopicListener) {
        mOnSelectTopicListener = onSelectTopicListener;
    }

    /**
     * The host keeps the selection; onSelectTopic toggles a topic, and isTopicSelected is queried
     * for each topic row as it binds.
     */
    public interface OnTopicSelectListener {

        void onSelectTopic(Topic topic);

        boolean isTopicSelected(Topic topic);
    }
}
