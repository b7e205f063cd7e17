package cn.brivovia.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.message.R;
import cn.brivovia.message.model.MessageCenterModel;
import cn.brivovia.message.model.pojo.FolderInfo;
import cn.brivovia.message.view.NotifyPermissionGuideView;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

/**
 * 消息中心: the user's message folders with their unread counts; a folder opens its message list.
 */
public class MessageCenterFragment2 extends BaseBizRootViewFragment {

    private ToolBar mToolBar;
    private NotifyPermissionGuideView mGuideView;
    private NGStateView mNGStateView;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter<FolderInfo> mAdapter;
    private String mFrom;

    @Override
    public String getPageName() {
        return "xxzx";
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_center, container, false);
    }

    @Override
    public void onInitView() {
        Bundle bundle = getBundleArguments();
        mFrom = bundle == null ? null : bundle.getString("from");
        mToolBar = $(R.id.tool_bar);
        mGuideView = $(R.id.permission_guide_view);
        mNGStateView = $(R.id.state_view);
        mRecyclerView = $(R.id.recycler_view);
        mToolBar.setTitle("消息中心").setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                NGNavigation.goBack();
            }
        });
        if (mGuideView.shouldShowGuide()) {
            mGuideView.bindViews();
            mGuideView.setVisibility(View.VISIBLE);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MultiTypeViewHolderFactory<FolderInfo> factory = new MultiTypeViewHolderFactory<>();
        factory.addTypeWithListener(0, FolderItemViewHolder.ITEM_LAYOUT, FolderItemViewHolder.class, new FolderClickListener() {
            @Override
            public void onFolderClick(FolderInfo folder) {
                openFolder(folder);
            }
        });
        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<FolderInfo>(), factory);
        mRecyclerView.setAdapter(mAdapter);
        // Both the empty button and the error retry load the folders again.
        View.OnClickListener reload = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFolders();
            }
        };
        mNGStateView.setOnEmptyViewBtnClickListener(reload);
        mNGStateView.setOnErrorToRetryClickListener(reload);
        loadFolders();
    }

    private void loadFolders() {
        mNGStateView.setState(NGStateView.ContentState.LOADING);
        MessageCenterModel.getInstance().getFolderList(new DataCallback<List<FolderInfo>>() {
            @Override
            public void onSuccess(List<FolderInfo> folders) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (folders == null || folders.isEmpty()) {
                    mNGStateView.setState(NGStateView.ContentState.EMPTY);
                } else {
                    mAdapter.setAll(folders);
                    mNGStateView.setState(NGStateView.ContentState.CONTENT);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                mNGStateView.setState(NGStateView.ContentState.ERROR);
            }
        });
    }

    private void openFolder(FolderInfo folder) {
        PageRouterMapping.MESSAGE_LIST.jumpTo(new BundleBuilder2()
                .putParcelable("folder", folder)
                .putString("title", folder.getGroupName())
                .putString("from", mFrom)
                .create());
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Back from the system settings: hides the guide once notifications are on.
        if (mGuideView != null && mGuideView.getVisibility() == View.VISIBLE) {
            mGuideView.checkAndHide();
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (mGuideView != null) {
            mGuideView.stopCheck();
        }
    }

    public interface FolderClickListener {
        void onFolderClick(FolderInfo folder);
    }

    /** One folder: its name and, when it has any, the number of unread messages. */
    public static class FolderItemViewHolder extends ItemViewHolder<FolderInfo> {
        public static final int ITEM_LAYOUT = R.layout.item_message_folder;

        private TextView mTvName;
        private TextView mTvCount;

        public FolderItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onCreateView(View itemView) {
            super.onCreateView(itemView);
            mTvName = $(R.id.tv_title);
            mTvCount = $(R.id.tv_count);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FolderClickListener listener = getListener();
                    if (listener != null && getData() != null) {
                        listener.onFolderClick(getData());
                    }
                }
            });
        }

        @Override
        public void onBindItemData(FolderInfo data) {
            super.onBindItemData(data);
            mTvName.setText(data.getGroupName());
            if (data.getUnReadCount() > 0) {
                mTvCount.setVisibility(View.VISIBLE);
                mTvCount.setText(data.getUnReadCount() > 99 ? "99+" : String.valueOf(data.getUnReadCount()));
            } else {
                mTvCount.setVisibility(View.GONE);
            }
        }
    }
}
