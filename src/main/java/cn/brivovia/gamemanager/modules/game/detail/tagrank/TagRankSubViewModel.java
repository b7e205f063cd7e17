/*
 * Loads pages of games for one tag ranking through a single mtop API, using the tag name and list
 * type. Each game is wrapped in a GameTagRankItem carrying the stat column, then converted to list
 * items. These are appended to the inherited mAdapterList before the callback receives them. An
 * empty or missing page is reported as a failure, not as an empty success.
 */
package cn.brivovia.gamemanager.modules.game.detail.tagrank;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.BaseListViewModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.NGCode;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import rankitem.GameTagRankItem;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import item.ListItem;

import java.util.ArrayList;
import java.util.List;

public class TagRankSubViewModel extends BaseListViewModel {
    private String mTagName;
    private String mStat;
    private int mType;

    /**
     * listType goes to the base class and is also kept as mType, which is sent as the request's
     * "type" parameter.
     */
    public TagRankSubViewModel(int listType, String tagName, String stat) {
        super(listType);
        mTagName = tagName;
        mType = listType;
        mStat = stat;
    }

    @Override
    public void loadList(int pageNum, int pageSize, final ListDataCallback<List<TypeItem>, PageInfo> callback) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.game.rank.listByGameTag");
        request.put("tagName", mTagName);
        request.put("type", mType);
        request.setPaging(pageNum, pageSize);
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<PageResult<Game>>() {
            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(PageResult<Game> detailPageResult) {
                // A null result or empty list reports the blank-data code through onFailure and
                // leaves mAdapterList unchanged, so callers see the end of the list as a failure.
                if (detailPageResult == null || detailPageResult.getList() == null || detailPageResult.getList().isEmpty()) {
                    callback.onFailure(NGCode.ANDROID_SYS_JSONDATA_BLANK.getRetCode(), NGCode.ANDROID_SYS_JSONDATA_BLANK.getMsg());
                    return;
                }
                List<Game> gameList = detailPageResult.getList();
                List resultList = convertToTagRankGameItem(gameList);
                // The 0 passed here equals TagRankSubViewHolder.VH_TYPE.
                resultList = ListItem.fromList(resultList, 0);
                // Appended before the callback runs, so mAdapterList holds every loaded page in
                // request order.
                mAdapterList.addAll(resultList);
                callback.onSuccess(resultList, detailPageResult.getPage());
            }
        });
    }

    private List<GameTagRankItem> convertToTagRankGameItem(List<Game> gameList) {
        List<GameTagRankItem> tagRankItems = new ArrayList<>();
        for (Game g : gameList) {
            GameTagRankItem gameTagRankItem = new GameTagRankItem();
            gameTagRankItem.game = g;
            gameTagRankItem.stat = mStat;
            tagRankItems.add(gameTagRankItem);
        }
        return tagRankItems;
    }

    @Override
    public void loadNext(final ListDataCallback<List<TypeItem>, PageInfo> callback) {
        super.loadNext(callback);
    }
}
