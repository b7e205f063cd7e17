/*
 * Builds the mtop request for the notification list and passes the PageResult's inner list to the
 * caller's callback. Failures are forwarded as they are, and a null page becomes null data.
 */
package cn.brivovia.gamemanager.modules.notification.model;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;

import java.util.List;

/**
 * 消息拉取远程接口请求
 */

public class NotificationRemoteModel {

    /**
     * 获取指定时间的通知列表数据
     */
    public void fetchNotificationList(long lastTime, long initTime, final DataCallback<List<NotificationResult>> callback) {
        NGRequest netRequest = NGRequest.createMtop("mtop.brivovia.nc.op.notice.getList")
                .put("lastTime", lastTime)
                .put("apkChannel", "");

        // Non-positive values, such as the 0 from NotificationModel.getInitTime once the deadline
        // has passed, leave the parameter out of the request entirely.
        if(initTime > 0){
            netRequest.put("initTime", initTime);
        }

        NGNetwork.getInstance().asyncCall(netRequest,
                new DataCallback<PageResult<NotificationResult>>() {

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(PageResult<NotificationResult> pageResult) {
                        // Only the list is kept; any other paging data in PageResult is dropped
                        // here.
                        callback.onSuccess(pageResult == null ? null : pageResult.getList());
                    }

                });
    }
}
