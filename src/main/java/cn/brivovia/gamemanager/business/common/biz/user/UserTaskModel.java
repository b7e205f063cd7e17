/*
 * Reports a user behavior for a named scene to the usertask reportBehavior remote API, then passes
 * the parsed ReportBehavior result, or the error code and message, on to the caller's callback.
 */
package cn.brivovia.gamemanager.business.common.biz.user;

import cn.brivovia.gamemanager.business.common.biz.user.pojo.ReportBehavior;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

public class UserTaskModel {

    public static final String SCENE_HOME_SQUARE = "square"; // 广场场景
    public static final String SCENE_HOME_DISCOVERY = "discovery"; // 发现场景

    /**
     * The callback may be null: the request is still sent and its outcome is dropped, so a caller
     * can report without waiting. The scene is sent as given, for example one of the two constants
     * above.
     */
    public static void reportBehavior(String scene, final DataCallback dataCallback) {
        NGRequest.createMtop("mtop.brivovia.cscore.usertask.reportBehavior")
                .put("scene", scene)
                .execute(new DataCallback<ReportBehavior>() {
                    @Override
                    public void onSuccess(ReportBehavior reportBehavior) {
                        if (dataCallback != null) {
                            dataCallback.onSuccess(reportBehavior);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (dataCallback != null) {
                            dataCallback.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

}
