/*
 * Static helpers for the post detail screen, each sending one remote call: delete, fetch detail,
 * or toggle favourite. toggleFavorite also shows a loading dialog on the current activity. On
 * success it flips the local favourite flag, broadcasts the change and shows a toast.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.model;

import android.app.Activity;
import android.content.Context;

import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.DataCallback2;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.ToastUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.util.BundleBuilder2;

import dialog2.LoadingDialog;

import log.Logger2;

public class ForumPostDetailModel {

    /**
     * 删除帖子
     */
    public static void deletePost(String contentId, DataCallback<BooleanResult> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.content.delete")
                .put("contentId", contentId)
                .execute(callback);
    }


    /**
     * 取消或添加收藏
     *
     * @param cancel true: 取消收藏, false: 收藏
     */
    public static void toggleFavorite(Context context, boolean cancel, final ContentDetail contentDetail) {

        // The loading dialog is hosted by the framework's current activity, not the passed
        // context. No request is sent when there is no running activity or no content.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.isFinishing() || contentDetail == null) {
            return;
        }
        // Captured before the request, so both the new flag and the toast wording depend on it.
        // Example: marked true with a successful reply sets favorited to false and shows the
        // cancel-success text.
        final boolean marked = contentDetail.favorited; // 是否收藏的标记
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        NGRequest.createMtop("mtop.brivovia.cscore.content.favorite")
                .put("contentId", contentDetail.contentId)
                .put("cancel", cancel)
                .execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult result) {
                        // A reply whose result is false counts as failure: the flag is left as it
                        // was and no notification is sent.
                        if (result.result) {
                            contentDetail.favorited = !marked;
                            // 通知收藏状态变更
                            FrameworkManager.getInstance().getEnvironment().sendNotification(
                                    Notification2.make("forum_favorite_change",
                                            new BundleBuilder2().putBoolean("bundle_param_is_cancel", cancel).create()));
                            ToastUtils.showAppShortMessage(marked ? "取消收藏成功" : "收藏成功");
                        } else {
                            ToastUtils.showAppShortMessage(marked ? "取消收藏失败" : "收藏失败, 请重试");
                        }

                        // The dialog is dismissed in both callbacks, so it closes whenever the
                        // request replies, whatever the outcome.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.log("ForumFavThreadTask error " + errorCode + " " + errorMessage);
                        loadingDialog.dismiss();
                        ToastUtils.showAppShortMessage(marked ? "取消收藏失败" : "收藏失败, 请重试");
                    }
                });
    }

    /**
     * 获得 contentDetail
     *
     * @param contentId contentId
     */
    public static void getContentDetail(String contentId, long ucid, DataCallback2<ContentDetail> callback) {
        // Delivers through execute2 to a DataCallback2, unlike the other calls here, which use
        // execute.
        NGRequest.createMtop("mtop.brivovia.cscore.content.getContent")
                .put("contentId", contentId)
                .put("tid", ucid)
                .execute2(callback);
    }

    public static void onDetailReady(Context context, ContentDetail resultBean) {
    }


}
