package cn.brivovia.gamemanager.modules.community.appeal.model;

import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

/**
 * 申诉 of a post that was taken down.
 */
public class AppealModel {

    /**
     * Sends the appeal for the content with the user's reason.
     */
    public static void submitAppeal(String contentId, String reason, DataCallback<BooleanResult> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.content.complain")
                .put("contentId", contentId)
                .put("reason", reason)
                .execute(callback);
    }
}
