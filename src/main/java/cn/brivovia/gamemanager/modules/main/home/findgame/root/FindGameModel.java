/*
 * Fetches the category rank tag list via FindGameRequests and relays it to the caller's callback,
 * so onSuccess only ever receives a non-null list.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.root;

import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.library.network.DataCallback;

import app.findgame.FindGameRequests;

public class FindGameModel {

    public void requestCategoryRankTags(DataCallback<CategoryRankTagList> dataCallback) {
        FindGameRequests.requestCategoryRankTagsV2(new DataCallback<CategoryRankTagList>() {
            @Override
            public void onSuccess(CategoryRankTagList categoryRankTagList) {
                // A null result is routed through this callback's own onFailure with an empty
                // error code, so it reaches the caller as an ordinary failure.
                if (categoryRankTagList == null) {
                    onFailure("", "返回数据为空");
                } else {
                    dataCallback.onSuccess(categoryRankTagList);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dataCallback.onFailure(errorCode, errorMessage);
            }
        });
    }
}
