package cn.brivovia.gamemanager.modules.main.home.mine.model;

import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.MyPlayingGameItem;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import grouping.ItemGroupingUtils;

import item.ListItem;

import java.util.List;

/**
 * 我在玩的游戏model. The last answer is kept; a refresh answers from it unless a reload was
 * flagged (the playing list changed) or none was loaded yet.
 */
public class MyPlayingGameEntityModel {

    private final PageInfo pageInfo = new PageInfo();
    private List<ListItem> mCachedItems;
    private boolean mReloadFlag = true;

    public void setReloadFlag(boolean reloadFlag) {
        mReloadFlag = reloadFlag;
    }

    public void refresh(boolean cache, final ListDataCallback<List<ListItem>, PageInfo> callback) {
        if (cache && !mReloadFlag && mCachedItems != null) {
            callback.onSuccess(mCachedItems, pageInfo);
            return;
        }
        NGRequest.createMtop("mtop.selberix.ng.game.discover.mygame.playing.getMyPlayingGames")
                .put("page", pageInfo.firstPageIndex())
                .execute(new DataCallback<PageResult<MyPlayingGameItem>>() {
                    @Override
                    public void onSuccess(PageResult<MyPlayingGameItem> pageResult) {
                        if (pageResult == null) {
                            onFailure("0", "数据为空");
                            return;
                        }
                        pageInfo.update(pageResult.getPage());
                        mReloadFlag = false;
                        if (pageResult.getList() != null && !pageResult.getList().isEmpty()) {
                            mCachedItems = ItemGroupingUtils.group(pageResult.getList(), 0, 0);
                            callback.onSuccess(mCachedItems, pageInfo);
                        } else {
                            mCachedItems = null;
                            callback.onSuccess(null, null);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }
}
