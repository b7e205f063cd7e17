package cn.brivovia.gamemanager.modules.main.home.mine.model;

import cn.brivovia.reserve.pojo.ReverseGame;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import grouping.ItemGroupingUtils;

import java.util.List;

import listmodel.BaseListModel;

import item.ListItem;

/**
 * 我的预约model
 *
 */
public class MyReserveModel implements BaseListModel<List<ListItem>, PageInfo> {

    //预约
    public static final int TYPE_RESERVE = 1;
    //关注
    public static final int TYPE_FOLLOW = 2;


    private final PageInfo pageInfo = new PageInfo();
    private int followType;
    /**
     * This holds the size of the last non-empty page, not a running total. Refresh resets it to
     * zero.
     */
    private int lastLoadedCount=0;

    public MyReserveModel(int followType) {
        this.followType = followType;
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        loadPage(pageInfo.nextPage, pageInfo.size, callback);
    }

    @Override
    public void refresh(boolean cache, ListDataCallback<List<ListItem>, PageInfo> callback) {
        lastLoadedCount = 0;
        loadPage(pageInfo.firstPageIndex(), pageInfo.size, callback);
    }

    public void loadPage(int page, int size, final ListDataCallback callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.reservegame.list")
            .setPaging(page, size)
            .execute(new DataCallback<PageResult<ReverseGame>>() {
                @Override
                public void onSuccess(PageResult<ReverseGame> pageResult) {
                  // A null result is reported as a failure with code "0" and leaves the page state
                  // unchanged.
                  if (pageResult==null){
                      onFailure("0","数据为空");
                      return;
                  }
                    pageInfo.update(pageResult.getPage());
                    if (pageResult.getList()!=null&&pageResult.getList().size()>0){

                        // The size of the previous non-empty page is passed as the starting count.
                        List<ListItem> listItems = ItemGroupingUtils.group(pageResult.getList(), 4, lastLoadedCount);

                        lastLoadedCount=pageResult.getList().size();
                        callback.onSuccess(listItems,pageInfo);
                    }else {
                        // An empty or null list reports null items and null page info, although
                        // pageInfo has already been updated.
                        callback.onSuccess(null,null);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    callback.onFailure(errorCode, errorMessage);
                }

            });
    }
}
