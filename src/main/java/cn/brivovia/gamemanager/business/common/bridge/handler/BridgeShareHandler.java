/*
 * Opens share dialogs on the current activity for web pages. share_image is handled
 * asynchronously: it checks the image URL, shows an image share dialog and maps the dialog's
 * result bundle to a success, cancel or failure reply carrying the chosen channel.
 * share_by_content_id and share are handled synchronously and return whether a dialog was shown,
 * with share falling back to a nested shareInfo object. Each path checks that the activity exists
 * and is not finishing before showing anything.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;
import cn.brivovia.library.util.ToastUtils;

import app.activity.FrameworkManager;
import app.share.ShareCallback;
import app.share.ShareInfo;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

@BridgeHandler.BridgeMethod({
        BridgeShareHandler.METHOD_SHARE_BY_CONTENT_ID
        , BridgeShareHandler.METHOD_SHARE
        , BridgeShareHandler.METHOD_SHARE_IMAGE
})
public class BridgeShareHandler extends BaseBridgeHandler2 {
    public static final String METHOD_SHARE_BY_CONTENT_ID = "share_by_content_id";
    public static final String METHOD_SHARE = "share";
    public static final String METHOD_SHARE_IMAGE = "share_image";


    @Override
    public void handleAsync(@NonNull BridgeHost host, String action, JSONObject params, final BridgeHandler.HandlerCallback callback) {
        // Fetched once per call, so the dialog is tied to whichever activity is current at that
        // moment.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();

        if (METHOD_SHARE_IMAGE.equals(action)) {
            // Missing params or an empty imageUrl get a failure reply with no data.
            if (params == null) {
                callback.onHandlerCallback(false, "分享链接为空", null);
                return;
            }

            int theme = params.getIntValue("theme");
            boolean hasMask = params.getBooleanValue("hasMask");
            Bundle shareBundle = new Bundle();
            String imageUrl = params.getString("imageUrl");
            if (TextUtils.isEmpty(imageUrl)) {
                callback.onHandlerCallback(false, "分享链接为空", null);
                return;
            }
            shareBundle.putString("share_info_image_url", imageUrl);
            // The text comes from the key share_info_share_text, while the image and link come
            // from imageUrl and shareUrl.
            String text = params.getString("share_info_share_text");
            shareBundle.putString("share_info_share_text", text);
            shareBundle.putString("share_info_share_url", params.getString("shareUrl"));

            // This check runs after the params are read, so a missing activity fails only once the
            // inputs are valid, with a toast and a failure reply.
            if (activity == null || activity.isFinishing()) {
                ToastUtils.showAppShortMessage("分享开小差了噢");
                callback.onHandlerCallback(false, "分享失败", null);
                return;
            }
            ShareUIFacade.createImageShareDialog(activity,
                    theme,
                    hasMask,
                    shareBundle,
                    new IResultListener() {
                        @Override
                        public void onResult(Bundle bundle) {
                            // key_result defaults to result_error, so a bundle without it counts
                            // as a failure. The failure text comes from key_result_msg, with 分享失败
                            // as the default.
                            String result = bundle.getString("key_result", "result_error");
                            String shareChannel = bundle.getString("shareChannel", "");
                            // 分享成功
                            if ("result_success".equals(result)) {
                                callback.onHandlerCallback(true, "分享成功", buildShareChannelJson(shareChannel));
                            } else if ("result_cancel".equals(result)) {
                                callback.onHandlerCallback(false, "分享取消", buildShareChannelJson(shareChannel));
                            } else {
                                //分享失败或者错误
                                callback.onHandlerCallback(false, bundle.getString("key_result_msg", "分享失败"), buildShareChannelJson(shareChannel));
                            }
                        }
                    },
                    ShareUIFacade.createShareListener(imageUrl)
            ).show();
        }
    }

    // Each reply carries the channel, which is empty when the dialog did not report one.
    private JSONObject buildShareChannelJson(String shareChannel) {
        JSONObject shareJson = new JSONObject();
        shareJson.put("shareChannel", shareChannel);

        return shareJson;
    }

    @Override
    public Object handleSync(@NonNull BridgeHost host, String action, JSONObject params) {
        // Stays false, and is returned for unknown actions, repeat calls, null params and an empty
        // contentId.
        boolean success = false;
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();

        // Both sync actions run only when isRepeatCall reports false for that action.
        if (METHOD_SHARE_BY_CONTENT_ID.equals(action) && params != null && !isRepeatCall(action)) {
            final String shareId = params.getString("contentId");
            final String shareFrom = params.getString("k5");

            if (!TextUtils.isEmpty(shareId)) {
                // k5 is passed as the share source to the click, exposure and result logs.
                Dialog shareDialog = ShareUIFacade.createContentShareDialog(activity, shareId, null, new ShareCallback() {
                    @Override
                    public void shareClick(String shareType, String shareChannel) {
                        ShareUIFacade.logShareClick("", shareId, shareFrom, shareChannel);
                    }

                    @Override
                    public void shareShow() {
                        ShareUIFacade.logShareExposure("", shareId, shareFrom);
                    }

                    @Override
                    public void shareSuccess(String shareType, Boolean result) {
                        ShareUIFacade.logShareResult("", shareId, shareFrom, shareType, result);
                    }
                });

                // The dialog is built before this check and is shown only when the activity is
                // live.
                if (activity == null || activity.isFinishing()) {
                    ToastUtils.showAppShortMessage("分享开小差了噢");
                    return false;
                }
                shareDialog.show();

                return true;
            }
        } else if (METHOD_SHARE.equals(action) && params != null && !isRepeatCall(action)) {
            String title = params.getString("title");
            String subtitle = params.getString("summary");
            String imageUrl = params.getString("imageUrl");
            String shareUrl = params.getString("shareUrl");
            String thirdPartyLink = params.getString("innerPageUrl");

            // Top-level fields are used unless both title and shareUrl are empty. In that case all
            // five come from shareInfo, whose keys are content and imgUrl instead of summary and
            // imageUrl.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(shareUrl)) {
                JSONObject shareJsonObject = params.getJSONObject("shareInfo");

                if (shareJsonObject == null) {
                    ToastUtils.showAppShortMessage("分享开小差了噢");
                    return false;
                }

                title = shareJsonObject.getString("title");
                subtitle = shareJsonObject.getString("content");
                imageUrl = shareJsonObject.getString("imgUrl");
                shareUrl = shareJsonObject.getString("shareUrl");
                thirdPartyLink = shareJsonObject.getString("innerPageUrl");
            }

            // The share listener is created from shareUrl, whichever source supplied it.
            Dialog shareDialog = ShareUIFacade.createShareDialog(activity,
                    new ShareInfo(title, subtitle, imageUrl, shareUrl, thirdPartyLink),
                    ShareUIFacade.createShareListener(shareUrl));
            if (activity == null || activity.isFinishing()) {
                ToastUtils.showAppShortMessage("分享开小差了噢");
                return false;
            }
            shareDialog.show();
            return true;
        }

        return success;
    }
}
