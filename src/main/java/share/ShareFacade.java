/*
 * Entry point for sharing through the Umeng social SDK. share first makes sure the SDK is
 * configured and maps a platform string to a SHARE_MEDIA. It then rejects a finishing Activity, a
 * missing Bundle or an uninstalled client, builds a ShareAction whose content comes from shareWeb
 * or shareImage, and starts it. Results reach the caller through a wrapper listener that adds
 * toasts, while failures found before the share starts go straight to the caller's listener. Host
 * Activities pass their results in through onActivityResult.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.share.ShareException;
import cn.brivovia.library.util.ToastUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.PlatformName;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import log.Logger2;

/**
 * 分享入口
 */
public class ShareFacade {
    /**
     * 数据类型是网址
     */
    public static final String TYPE_SHARE_WEB = "web_share";
    /**
     * 数据类型是图片
     */
    public static final String TYPE_SHARE_IMAGE = "image_share";
    public static final String QQ = "qq";
    public static final String QZONE = "qzone";
    public static final String WEIXIN = "weixin";
    public static final String WEIXIN_CIRCLE = "weixin_circle";

    public static final String TAG = "ShareFacade";
    public static final String COPY_LINK = "copy_link";
    public static final String SINA = "sina";
    /**
     * Unsynchronised check-then-set; two threads may both call initSdk, which ShareSdkInitializer
     * absorbs with its own lock and flag.
     */
    private static volatile boolean initialized;

    /**
     * 分享初始化
     */
    public static void init() {
        // The flag is set once initSdk returns, even if setup failed inside, because
        // ShareSdkInitializer logs its exceptions instead of throwing.
        if (!initialized) {
            initSdk();
            initialized = true;
        }
    }

    private static void initSdk() {
        ShareSdkInitializer.init();
    }

    /**
     * 将 Activity 结果转交给友盟分享 SDK
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {

        try {
            // Any exception from the SDK is logged and swallowed, so the caller never sees it.
            UMShareAPI.get(context).onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * @param activity  上下文
     * @param type      平台
     * @param shareType 分享类型
     * @param bundle    数据源
     * @param callback  回调
     */
    public static void share(Activity activity,
                             String type,
                             String shareType,
                             Bundle bundle, UMShareListener callback) {
        init();
        // An unrecognised type leaves mShareMedia null and typeName empty; that null media is what
        // the error callbacks and the install check below receive.
        SHARE_MEDIA mShareMedia = null;
        String typeName = "";
        if (QQ.equals(type)) {
            typeName = PlatformName.QQ;
            mShareMedia = SHARE_MEDIA.QQ;
        } else if (QZONE.equals(type)) {
            // QZONE is served by the QQ client, so its missing-client message names QQ.
            typeName = PlatformName.QQ;
            mShareMedia = SHARE_MEDIA.QZONE;
        } else if (WEIXIN_CIRCLE.equals(type)) {
            typeName = PlatformName.WEIXIN;
            mShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (WEIXIN.equals(type)) {
            typeName = PlatformName.WEIXIN;
            mShareMedia = SHARE_MEDIA.WEIXIN;
        } else if (SINA.equals(type)) {
            typeName = "微博";
            mShareMedia = SHARE_MEDIA.SINA;
        }


        // These early exits call the caller's listener directly, so no toast is shown; callback
        // must be non-null or this line throws.
        if (activity == null || activity.isFinishing()) {
            callback.onError(mShareMedia, new ShareException("分享出错，请重试"));
            return;
        }
        if (bundle == null) {
            callback.onError(mShareMedia, new ShareException("分享出错，请重试"));
            return;
        }
        try {
            if (!UMShareAPI.get(activity).isInstall(activity, mShareMedia)) {
                callback.onError(mShareMedia, new ShareException("【%s】客户端未安装，分享失败", typeName));
                return;
            }
            ShareAction shareAction = new ShareAction(activity).setPlatform(mShareMedia).setCallback(wrapListener(callback));
            // A shareType other than the two known values adds no content, yet share() is still
            // called.
            if (TYPE_SHARE_WEB.equals(shareType)) {
                shareWeb(activity, type, bundle, shareAction);
            } else if (TYPE_SHARE_IMAGE.equals(shareType)) {
                shareImage(activity, bundle, shareAction);
            }
            shareAction.share();
        } catch (Exception e) {
            // Any exception while building or starting the share is logged and reported as a
            // generic failure, again without a toast.
            Logger2.error(e);
            callback.onError(mShareMedia, new ShareException("分享失败了"));
        }

    }

    @NonNull
    private static UMShareListener wrapListener(final UMShareListener callback) {
        // Toasts appear only for success and error; start and cancel pass through unchanged.
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                callback.onStart(share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.showAppShortMessage("分享成功");
                callback.onResult(share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.showAppShortMessage("分享失败");
                callback.onError(share_media, throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                callback.onCancel(share_media);
            }
        };
    }

    private static void shareImage(Activity activity, Bundle bundle, ShareAction shareAction) {
        // For Weibo the post is plain text: the share text plus the share URL, falling back to the
        // image URL. For example, text A with no share URL and image u gives "Au", with no
        // separator.
        String shareImage = bundle.getString(ShareConstants.ShareInfoKeys.SHARE_INFO_IMAGE_URL);
        String shareText = bundle.getString(ShareConstants.ShareInfoKeys.SHARE_INFO_SHARE_TEXT,
                ShareConstants.ShareInfoKeys.SHARE_DEFAULT_SHARE_TEXT);
        String weiboShareText = bundle.getString(ShareConstants.ShareInfoKeys.SHARE_INFO_SHARE_URL, shareImage);
        if (shareAction.getPlatform() == SHARE_MEDIA.SINA) {
            shareAction.withText(shareText + weiboShareText);
        } else {
            // Other platforms get the image with itself as thumbnail; the share text is not
            // attached.
            UMImage umImage = new UMImage(activity, shareImage);
            umImage.setThumb(new UMImage(activity, shareImage));
            shareAction.withMedia(umImage);
        }
    }

    private static void shareWeb(Activity activity,
                                 String type,
                                 Bundle bundle,
                                 ShareAction shareAction) {
        String shareImageUrl = bundle.getString(ShareConstants.ShareInfoKeys.SHARE_INFO_IMAGE_URL);
        String shareScheme = bundle.getString(ShareConstants.ShareInfoKeys.SHARE_INFO_INNER_PAGE_URL);
        String shareH5Url = bundle.getString(ShareConstants.ShareInfoKeys.SHARE_INFO_SHARE_URL);
        Logger2.debug("%s share url: %s", TAG, shareH5Url);
        UMWeb web = new UMWeb(shareH5Url);
        String title = bundle.getString(ShareConstants.ShareInfoKeys.SHARE_INFO_TITLE);
        web.setTitle(title);
        // This image object is built even when the URL is empty, and the Weibo branch attaches it
        // either way; only the thumbnail depends on a non-empty URL.
        UMImage imageUrl = new UMImage(activity, shareImageUrl);

        if (!TextUtils.isEmpty(shareImageUrl)) {
            imageUrl = new UMImage(activity, shareImageUrl);
            web.setThumb(imageUrl);
        }

        String summary = bundle.getString(ShareConstants.ShareInfoKeys.SHARE_INFO_SUMMARY);
        web.setDescription(summary);
        shareAction.withMedia(web);
        if (shareAction.getPlatform() == SHARE_MEDIA.SINA) {
            shareAction.withText(title + " " + shareH5Url);
            shareAction.withMedia(imageUrl);
        } else {
            shareAction.withMedia(web);
        }
    }


}
