/*
 * Fetches content items for a list of ids with one mtop request and passes the outcome to a
 * ListDataCallback.
 */
package cn.brivovia.gamemanager.business.common.content;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;

import java.util.List;

public class ContentModel {

    private static final String LIST_CONTENT_BY_IDS_API = "mtop.brivovia.cscore.content.listContentByIds";

    public void listContentByIds(List<String> contentIds, ListDataCallback<List<Content>, Void> callback) {
        NGRequest.createMtop(LIST_CONTENT_BY_IDS_API).put("contentIds", contentIds).execute(new DataCallback<PageResult<Content>>() {
            @Override
            public void onSuccess(PageResult<Content> data) {
                List<Content> items = data.getList();
                // A null or empty list is reported as a failure with an empty code and an empty
                // message, so onSuccess only ever sees at least one item. Its second argument is
                // always null.
                if (items != null && !items.isEmpty()) {
                    callback.onSuccess(items, null);
                } else {
                    callback.onFailure("", "");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

}
