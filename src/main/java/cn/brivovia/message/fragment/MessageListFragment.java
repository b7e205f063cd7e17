package cn.brivovia.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.CompletionCallback;
import cn.brivovia.message.R;
import cn.brivovia.message.model.MessageCenterModel;
import cn.brivovia.message.model.pojo.FolderInfo;
import cn.brivovia.message.model.pojo.MessageEntity;
import cn.brivovia.message.viewholder.LastReadItemViewHolder;
import cn.brivovia.message.viewholder.MessageEntityItemViewHolder;
import cn.brivovia.message.viewholder.NotifyEntityItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder's messages, newest first, with a marker where the user last stopped reading. Showing
 * them marks the unread ones read.
 */
public class MessageListFragment extends BaseBizRootViewFragment {

    /** Folder of system notifications; other folders hold users' interactions. */
    public static final int GROUP_TYPE_NOTIFY = 1;

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_NOTIFY = 1;
    private static final int TYPE_LAST_READ = 2;

    /** Stands in the list where the messages read before begin. */
    private static final Object LAST_READ = new Object();

    private ToolBar mToolBar;
    private NGStateView mNGStateView;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter<Object> mAdapter;
    private FolderInfo mFolder;
    private String mFrom;

    @Override
    public String getPageName() {
        return "xxlb";
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.uikit_sublist, container, false);
    }

    @Override
    public void onInitView() {
        Bundle bundle = getBundleArguments();
        String title = null;
        if (bundle != null) {
            bundle.setClassLoader(FolderInfo.class.getClassLoader());
            mFolder = bundle.getParcelable("folder");
            title = bundle.getString("title");
            mFrom = bundle.getString("from");
        }
        if (mFolder == null) {
            mFolder = new FolderInfo(GROUP_TYPE_NOTIFY);
        }
        mToolBar = $(R.id.tool_bar);
        mNGStateView = $(R.id.state_view);
        mRecyclerView = $(R.id.recycler_view);
        mToolBar.setTitle(title == null ? "消息" : title).setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                NGNavigation.goBack();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MultiTypeViewHolderFactory<Object> factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<Object>() {
            @Override
            public int convert(List<Object> items, int position) {
                Object item = items.get(position);
                if (item == LAST_READ) {
                    return TYPE_LAST_READ;
                }
                return mFolder.getGroupType() == GROUP_TYPE_NOTIFY ? TYPE_NOTIFY : TYPE_MESSAGE;
            }
        });
        factory.addType(TYPE_MESSAGE, R.layout.item_message_entity, MessageEntityItemViewHolder.class);
        factory.addType(TYPE_NOTIFY, R.layout.item_message_notify, NotifyEntityItemViewHolder.class);
        factory.addType(TYPE_LAST_READ, R.layout.item_message_last_read, LastReadItemViewHolder.class);
        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<Object>(), factory);
        mRecyclerView.setAdapter(mAdapter);
        View.OnClickListener reload = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages();
            }
        };
        mNGStateView.setOnEmptyViewBtnClickListener(reload);
        mNGStateView.setOnErrorToRetryClickListener(reload);
        loadMessages();
    }

    private void loadMessages() {
        mNGStateView.setState(NGStateView.ContentState.LOADING);
        MessageCenterModel.getInstance().getMessageList(mFolder.getGroupType(), new DataCallback<List<MessageEntity>>() {
            @Override
            public void onSuccess(List<MessageEntity> messages) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (messages == null || messages.isEmpty()) {
                    mNGStateView.setState(NGStateView.ContentState.EMPTY);
                    return;
                }
                mAdapter.setAll(toItems(messages));
                mNGStateView.setState(NGStateView.ContentState.CONTENT);
                markRead(messages);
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

    /**
     * Gives each message its place for statistics, and puts the last-read marker before the first
     * message no newer than the folder's last read time, when newer ones stand above it.
     */
    private List<Object> toItems(List<MessageEntity> messages) {
        List<Object> items = new ArrayList<>();
        boolean markerPlaced = false;
        for (int i = 0; i < messages.size(); i++) {
            MessageEntity message = messages.get(i);
            message.msgPosition = i + 1;
            message.statPageType = mFolder.getGroupType();
            if (message.from == null) {
                message.from = mFrom;
            }
            if (!markerPlaced && i > 0 && mFolder.getLastReadTime() > 0 && message.updateTime <= mFolder.getLastReadTime()) {
                items.add(LAST_READ);
                markerPlaced = true;
            }
            items.add(message);
        }
        return items;
    }

    /** The unread messages now shown are read; their red points stay until the list is shown again. */
    private void markRead(List<MessageEntity> messages) {
        for (final MessageEntity message : messages) {
            if (message.isRead) {
                continue;
            }
            MessageCenterModel.getInstance().markRead(message.msgId, new CompletionCallback<Boolean>() {
                @Override
                public void onCompleted(Boolean result) {
                    if (result) {
                        message.isRead = true;
                    }
                }
            });
        }
    }
}
