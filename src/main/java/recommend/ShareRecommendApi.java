package recommend;

import cn.brivovia.gamemanager.model.content.share.ShareRecommendContent;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

/**
 * The recommended (加精) state of a content: reading it, and setting or clearing it for users who
 * may.
 */
public final class ShareRecommendApi {

    private ShareRecommendApi() {
    }

    /** Whether the content is recommended and whether the user may change that. */
    public static void request(String contentId, DataCallback<ShareRecommendContent> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.content.recommend.get")
                .put("contentId", contentId)
                .execute(callback);
    }

    /**
     * @param status 1 recommends the content, any other value withdraws the recommendation; the
     *               callback gets the state the server stored
     */
    public static void recommend(String contentId, int status, DataCallback<ShareRecommendContent> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.content.recommend")
                .put("contentId", contentId)
                .put("status", status)
                .execute(callback);
    }
}
