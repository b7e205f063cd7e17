/*
 * Opens an image share dialog for a share_image call from a web page and relays the user's outcome
 * back to the page. shareByPic validates the JSON params, packs the image URL, text and link into
 * a Bundle, and attaches a listener that maps the dialog's result code to a success or error
 * reply. Replies built by getMsgWvResult carry a msg and shareChannel pair. Empty or invalid
 * params fail before any UI is shown.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import app.activity.FrameworkManager;
import bridge.BridgeStrings;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/*
  windvane bridge
 */
public class NGShareWvBridge extends WVApiPlugin {
    public static final String METHOD_SHARE_IMAGE = "share_image";

    /**
     * 包含如下两个字段
     *   msg 成功或错误的消息文案
     *   shareChannel 成功或错误的渠道值
     */
    private WVResult getMsgWvResult(String msg, String shareChannel) {
        WVResult wvResult = new WVResult();
        wvResult.addData("msg", msg);
        wvResult.addData("shareChannel", shareChannel);
        return wvResult;
    }

    /**
     * Checks run in this order: empty string, invalid JSON, empty object, missing imageUrl. Each
     * one stops with an error whose shareChannel is empty.
     */
    private void shareByPic(String params, final WVCallBackContext wvCallBackContext) {
        if (TextUtils.isEmpty(params)) {
            wvCallBackContext.error(getMsgWvResult(BridgeStrings.emptyArgsMessage, ""));
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            wvCallBackContext.error(getMsgWvResult(BridgeStrings.parseErrorMessage, ""));
            return;
        }
        // Input such as {} parses but has no fields, so it is rejected the same way as empty
        // params.
        if (jsonObject == null || jsonObject.length() == 0) {
            wvCallBackContext.error(getMsgWvResult(BridgeStrings.emptyArgsMessage, ""));
            return;
        }
        //分享卡片的封面图url
        String imageUrl = jsonObject.optString("imageUrl", "");
        if (TextUtils.isEmpty(imageUrl)) {
            wvCallBackContext.error(getMsgWvResult("分享链接为空", ""));
            return;
        }
        //分享弹层业务样式
        int theme = jsonObject.optInt("theme", 0);
        //是否显示蒙层
        boolean hasMask = jsonObject.optBoolean("hasMask", true);
        // 分享文本文案
        String shareText = jsonObject.optString("shareText", "");
        // 分享的输入链接
        String shareUrl = jsonObject.optString("shareUrl", "");
        // Text and link default to empty strings, so the bundle always holds all three keys.
        Bundle bundle = new Bundle();
        bundle.putString("share_info_image_url", imageUrl);
        bundle.putString("share_info_share_text", shareText);
        bundle.putString("share_info_share_url", shareUrl);
        /// 结果监听IResultListener,监听分享流程中的结果
        IResultListener listener = new IResultListener() {

            @Override
            public void onResult(Bundle result) {
                // key_result selects the reply. Bundle.getString returns null for a missing
                // shareChannel, and that null is passed on as the channel.
                String hkKeyResult = result.getString("key_result");
                String shareChannel = result.getString("shareChannel");
                if ("result_success".equals(hkKeyResult)) {
                    wvCallBackContext.success(getMsgWvResult("分享成功", shareChannel));
                } else if ("result_cancel".equals(hkKeyResult)) {
                    wvCallBackContext.error(getMsgWvResult("分享取消", shareChannel));

                } else {
                    // Any other code, including a missing one, is an error. Its message is
                    // key_result_msg, or this default when that key is absent.
                    String msg = "分享失败";
                    wvCallBackContext.error(getMsgWvResult(result.getString("key_result_msg", msg), shareChannel));
                }
            }
        };
        // The dialog needs a live activity. With none, or with one that is finishing, a toast is
        // shown and a plain error string without the msg/shareChannel fields is returned.
        final Activity context = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (context != null && !context.isFinishing()) {
            ShareUIFacade.createImageShareDialog(FrameworkManager.getInstance().getEnvironment().getCurrentActivity(),
                    theme, hasMask, bundle, listener, ShareUIFacade.createShareListener(imageUrl)).show();
        } else {
            ToastUtils.showToast( "分享开小差了噢");
            wvCallBackContext.error("分享失败");
        }
    }

    /**
     * Only share_image is handled and always returns true; other methods return false.
     */
    @Override
    public boolean execute(String method, String params, WVCallBackContext wvCallBackContext) {
        if (METHOD_SHARE_IMAGE.equals(method)) {
            shareByPic(params, wvCallBackContext);
            return true;
        }
        return false;
    }

}
