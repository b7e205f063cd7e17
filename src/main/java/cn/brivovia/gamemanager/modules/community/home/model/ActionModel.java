package cn.brivovia.gamemanager.modules.community.home.model;

import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

/**
 * Actions on community content.
 */
public class ActionModel {

    /**
     * 举报: reports content for a reason (1-based index of the reasons offered). targetType 1 is
     * a post.
     */
    public static void report(String contentId, int targetType, int reason, DataCallback<BooleanResult> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.content.report")
                .put("contentId", contentId)
                .put("targetType", targetType)
                .put("reason", reason)
                .execute(callback);
    }

    /**
     * 举报 a video content; the same report with the video's report type as reason.
     */
    public static void reportContent(String contentId, int targetType, int reportType, DataCallback<BooleanResult> callback) {
        report(contentId, targetType, reportType, callback);
    }
}
