/*
 * Base for the comment list view models: it owns the adapter list, the shared page state and an
 * empty-state item created once. A subclass supplies loadList for one page. refresh resets paging
 * and loads the first page, and loadNext loads the next page. Both merge the returned PageInfo
 * into mPageInfo and hand mPageInfo, not the raw value, to the caller. The list item type given at
 * construction marks which rows count as list entries.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.model;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.viewmodel.BaseViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.StateItem;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.Notification2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listmodel.BaseListModel;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

/**
 * 游戏评论列表
 */
public abstract class BaseListViewModel extends BaseViewModel implements BaseListModel<List<TypeItem>, PageInfo>, INotify {

    /**
     * Shared paging state that subclasses read directly for the page index and size.
     */
    public final PageInfo mPageInfo = new PageInfo();
    public AdapterList<TypeItem> mAdapterList = new AdapterList<>();
    private StateItem mStateItem;
    private final int mListItemType;

    public BaseListViewModel(int listItemType) {
        mListItemType = listItemType;
    }

    /**
     * Keeps every non-null row whose type is not the list item type, such as headers or the state
     * item, and drops list rows and nulls. The result replaces the contents in one setAll call.
     */
    public void clearList() {
        List<TypeItem> list = new ArrayList<>();
        for (Iterator<TypeItem> it = mAdapterList.iterator(); it.hasNext(); ) {
            TypeItem element = it.next();
            if (null != element && element.getItemType() != mListItemType) {
                list.add(element);
            }
        }
        mAdapterList.setAll(list);
    }

    public AdapterList<TypeItem> getAdapterList() {
        return mAdapterList;
    }

    public int getListItemType() {
        return mListItemType;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    /**
     * 返回新评论应插入的位置
     * @return 默认返回0
     */
    public int getNewItemIndex(){
        return 0;
    }

    /**
     * Returns the same instance on every call, so the item that refresh inserts is the one
     * GameCommentCommonEventHelper later removes or checks for.
     */
    public TypeItem getStateItem() {
        if (null != mStateItem) {
            return mStateItem;
        }
        // Created in the EMPTY state; setStatus changes the state later.
        return mStateItem = new StateItem(NGStateView.ContentState.EMPTY.nativeInt);
    }

    /**
     * GameCommentCommonEventHelper uses this after a deletion to decide whether the empty-state
     * item must come back.
     */
    public boolean hasList() {
        for (TypeItem element : mAdapterList) {
            if (null != element && element.getItemType() == mListItemType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasNext() {
        return mPageInfo.hasNext();
    }

    @Override
    public void loadNext(final ListDataCallback<List<TypeItem>, PageInfo> callback) {
        loadList(mPageInfo.nextPageIndex(), mPageInfo.size, new ListDataCallback<List<TypeItem>, PageInfo>() {

            @Override
            public void onSuccess(List<TypeItem> data, PageInfo pageInfo) {
                // A null pageInfo still goes through update, then nextPage is set to -1 to mark
                // that there is no further page.
                mPageInfo.update(pageInfo);
                if (pageInfo == null) {
                    mPageInfo.nextPage = -1;
                }

                // The callback is optional here, unlike in refresh.
                if (callback != null) {
                    callback.onSuccess(data, mPageInfo);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }

        });
    }

    @Override
    public void onNotify(Notification2 notification) {

    }

    @Override
    public void refresh(boolean loadCache, final ListDataCallback<List<TypeItem>, PageInfo> callback) {
        mPageInfo.resetPage();
        loadList(mPageInfo.firstPageIndex(), mPageInfo.size, new ListDataCallback<List<TypeItem>, PageInfo>() {

            @Override
            public void onSuccess(List<TypeItem> data, PageInfo pageInfo) {
                mPageInfo.update(pageInfo);
                if (pageInfo == null) {
                    mPageInfo.nextPage = -1;
                }
                // A null or empty first page becomes a list holding only the state item, so the
                // view shows the empty state instead of nothing.
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (data.isEmpty()) {
                    data.add(getStateItem());
                }
                callback.onSuccess(data, mPageInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

        });
    }

    public abstract void loadList(int page, int pageSize, ListDataCallback<List<TypeItem>, PageInfo> callback);

    public void registerNotifications() {};

    public void setStatus(NGStateView.ContentState state) {
        // getStateItem creates the item if needed, so the check always passes and the state is set
        // on the shared item.
        if (null != getStateItem()) {
            mStateItem.setState(state.nativeInt);
        }
    }

    public void unregisterNotifications() {};
}
