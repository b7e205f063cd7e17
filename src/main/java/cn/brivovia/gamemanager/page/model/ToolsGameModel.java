/*
 * Fetches the assist-tool game list with one mtop request, converts it into list items and passes
 * them to the callback as a single page.
 */
package cn.brivovia.gamemanager.page.model;

import android.os.Bundle;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.ListResult;

import java.util.Collections;
import java.util.List;

import listmodel.BaseListModel;

import item.ListItem;

public class ToolsGameModel implements BaseListModel {


    /**
     * Paging is not supported; all data arrives through refresh.
     */
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public void loadNext(ListDataCallback callback) {

    }

    @Override
    public void refresh(boolean fromCache, ListDataCallback callBack) {

        NGRequest.createMtop("mtop.brivovia.cscore.game.basic.listAssistTool")
                .execute(new DataCallback<ListResult<Game>>() {
                    @Override
                    public void onSuccess(ListResult<Game> result) {
                        // A null result gives an empty item list instead of a failure.
                        List data = ListItem.toItemList(result == null ? Collections.emptyList() : result.getList(), 0);
                        // A null callback is allowed; the response is then dropped.
                        if (callBack != null) {
                            callBack.onSuccess(data, Bundle.EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (callBack != null) {
                            // Concatenating with an empty string turns a null error code into the
                            // text "null".
                            callBack.onFailure("" + errorCode, errorMessage);
                        }
                    }
                });

    }

}
