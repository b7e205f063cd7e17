/*
 * Builds the bottom-sheet share panels used across the app, along with the logging around them.
 * Each create method makes a BottomSheetDialog from one layout and wraps a ShareDialog subclass.
 * Its show hands a share Bundle to the chosen platform item through a BundleCallback, and its
 * handleResult reports the outcome. The method then registers platform items in a ListenerRegistry
 * and inserts a SharePanelLayout built from that registry into the share_view container. Share
 * content comes from a ShareInfo, from a caller's Bundle, or from a network lookup by game or
 * content id that falls back to a default Bundle on failure. Platform keys such as "weixin" are
 * mapped to short codes and share_* item keys for click, exposure and result logs, and one static
 * ShareEventReporter is shared by every dialog.
 */
package cn.brivovia.gamemanager.business.common.share.adapter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.livestreaming.LiveShareInfo;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.view.SharePanelLayout;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import java.util.Arrays;
import java.util.List;

import app.listener.event.MenuGroup;
import app.listener.event.PostTags;
import app.listener.event.ShareMenuGroup;
import app.listener2.ListenerRegistry;
import app.share.BundleCallback;
import app.share.ShareCallback;
import app.share.ShareDialog;
import app.share.ShareInfo;
import app.share.platform.CopyLinkShareItem;
import app.share.platform.QqShareItem;
import app.share.platform.QzoneShareItem;
import app.share.platform.WechatCircleShareItem;
import app.share.platform.WechatShareItem;
import app.share.platform.WeiboShareItem;
import app.share2.ShareViewHolder;
import app.util.BundleBuilder2;
import share.ShareFacade;
import share.event.ShareEventReporter;

public class ShareUIFacade {

    /**
     * Whitelist of the seven item keys logged as share buttons. logShareClick drops any key not in
     * it, and logShareExposure emits one show event per entry, in this order. Arrays.asList gives
     * a fixed-size list, so keys can only be changed here, not added or removed at runtime.
     */
    public static final List<String> SHARE_KEYS = Arrays.asList(
            "share_im",
            "share_wx",
            "share_pyq",
            "share_qq",
            "share_qqzone",
            "share_wb",
            "share_fzlj");

    /**
     * Theme codes passed as themeType. applyShareDialogStyle tests only for WHITE, so any value
     * other than 0 gets the dark styling there. The black-background swap in the builders tests
     * for exactly 1.
     */
    public static final int THEME_BACKGROUND_WHITE = 0;
    public static final int THEME_BACKGROUND_BLACK = 1;
    /**
     * A single reporter shared by every dialog this class builds and returned by getTracker.
     * Started, finished and result events from all panels go through this one instance.
     */
    private static final ShareEventReporter tracker = new ShareEventReporter();


    /**
     * 创建分享面板 Dialog
     *
     * @param context         ctx
     * @param listenerManager 分享面板 项的事件响应 管理者
     * @return {@link Dialog}
     */
    public static Dialog createSharePanelDialog(Context context, ListenerRegistry listenerManager) {
        // White-theme shortcut for the themed variant below.
        return createSharePanelDialogWithTheme(context, listenerManager, THEME_BACKGROUND_WHITE);
    }

    public static Dialog createSharePanelDialogWithTheme(Context context, ListenerRegistry listenerManager, int themeType) {
        // The caller supplies the registry, so the items and their ShareDialog are wired outside
        // this method. No show, cancel or result listeners are attached here.
        Dialog dialogBottom = createBottomSheetDialog(context);
        FrameLayout shareItemContainer = dialogBottom.findViewById(R.id.share_view);
        FrameLayout sharePanelLayout = createSharePanelLayoutWithTheme(context, listenerManager, themeType);
        // The panel is attached only when the layout has a share_view container; otherwise the
        // dialog is returned without share items.
        if (shareItemContainer != null) {
            shareItemContainer.addView(sharePanelLayout);
        }
        // For the dark theme only the card behind the panel is swapped to the black drawable; text
        // and line colours stay as the layout defines them.
        if (THEME_BACKGROUND_BLACK == themeType) {
            View llToolsMore = dialogBottom.findViewById(R.id.ll_tools_more);
            if (llToolsMore != null) {
                llToolsMore.setBackgroundResource(R.drawable.card_corners_top_10_black);
            }
        }
        return dialogBottom;
    }

    /**
     * 创建分享面板 Dialog with Bundle params
     *
     * @param activity         ctx
     * @param shareBundle      分享的资源
     * @param resultListener   对分享结果做出处理
     * @param shareCallback    shareCallback
     * @param isShowBackground 是否显示背景遮罩
     * @return
     */
    public static Dialog createImageShareDialog(Activity activity, int themeType, boolean isShowBackground, final Bundle shareBundle,
                                                final IResultListener resultListener, ShareCallback shareCallback) {
        // Dialog for sharing an image Bundle the caller has already built; every item posts that
        // same shareBundle.
        final Dialog dialog = createBottomSheetDialog(activity);
        Window window = dialog.getWindow();
        // Dim behind the sheet: 0.5 gives a half-dark scrim, while 0 leaves the page under it
        // undimmed.
        if (isShowBackground) {
            window.setDimAmount(0.5f);
        } else {
            window.setDimAmount(0f);
        }
        // show does everything at once: it hands shareBundle to the item, logs the click and
        // dismisses the sheet. The dialog therefore closes as soon as any item is chosen, whatever
        // its type.
        ShareDialog shareDialog = new ShareDialog() {
            @Override
            public void show(String type, BundleCallback bundleCallback) {
                super.show(type, bundleCallback);
                bundleCallback.onResult(shareBundle);
                onShareClick(type, shareCallback);
                dialog.dismiss();
            }

            @Override
            public void hide(String type, ShareViewHolder viewHolder) {
                super.hide(type, viewHolder);
            }

            @Override
            public void handleResult(String key, Bundle args) {
                super.handleResult(key, args);
                // The bundle's image URL is passed as the third argument of the result report,
                // where the other builders pass a bizCode or a ShareInfo field.
                reportShareResult(key, args, shareCallback, shareBundle.getString("share_info_image_url"));
                if (resultListener != null) {
                    // A copy of args is sent, so adding shareChannel does not change the Bundle
                    // the base class received. For example, key "qq" with result_success yields
                    // {key_result: result_success, shareChannel: qq}.
                    Bundle data = new Bundle(args);
                    data.putString("shareChannel", key);
                    resultListener.onResult(data);
                }
            }
        };
        //分享面板事件监听
        ListenerRegistry listenerManager = new ListenerRegistry();
        MenuGroup shareMenuGroup = new ShareMenuGroup();
        // Only the five platform items are added, each tagged "image_share" and given the theme;
        // this dialog has no copy-link item.
        shareMenuGroup.addItem(new WechatShareItem(activity, shareDialog, "image_share", themeType));
        shareMenuGroup.addItem(new WechatCircleShareItem(activity, shareDialog, "image_share", themeType));
        shareMenuGroup.addItem(new QqShareItem(activity, shareDialog, "image_share", themeType));
        shareMenuGroup.addItem(new QzoneShareItem(activity, shareDialog, "image_share", themeType));
        shareMenuGroup.addItem(new WeiboShareItem(activity, shareDialog, "image_share", themeType));
        listenerManager.addListener(shareMenuGroup);

        FrameLayout sharePanelLayout = createSharePanelLayoutWithTheme(activity, listenerManager, themeType);
        FrameLayout shareItemContainer = dialog.findViewById(R.id.share_view);
        if (shareItemContainer != null) {
            shareItemContainer.addView(sharePanelLayout);
        }
        // Shows the title, the divider and a cancel button that reports result_cancel to
        // resultListener before dismissing.
        applyShareDialogStyle(dialog, themeType, dialog.getContext().getString(R.string.share_dialog_title), true, true, resultListener);
        // shareCallback must be non-null because it is called on show and on every click and
        // result; resultListener may be null.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                shareCallback.shareShow();
            }
        });

        // Back press or a touch outside cancels the dialog and reports the same result_cancel
        // Bundle as the cancel button. The button itself calls dismiss, which does not fire an
        // OnCancelListener, so each path reports one cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Bundle data = new Bundle();
                data.putString("key_result", "result_cancel");
                if (resultListener != null) {
                    resultListener.onResult(data);
                }
            }
        });
        return dialog;
    }

    public static void onShareClick(String platform, ShareCallback shareCallback) {
        // Records the start of a share on the shared tracker, then passes the callback both the
        // short code and the item key. For example, "qzone" gives shareClick("kj",
        // "share_qqzone"), and an unknown platform gives two empty strings.
        tracker.onShareStarted(platform);
        shareCallback.shareClick(toPlatformCode(platform), toShareKeyByPlatform(platform));
    }

    /**
     * 创建分享面板 Dialog
     *
     * @param activity      ctx
     * @param shareInfo     要分享的内容信息
     * @param shareCallback 分享回调
     * @return
     */
    public static Dialog createShareDialog(Activity activity, ShareInfo shareInfo, ShareCallback shareCallback) {
        // ShareInfo fields are copied once into the fixed Bundle below, so assigning new values to
        // shareInfo's fields after this call does not change what is shared.
        final Dialog dialog = createBottomSheetDialog(activity);

        final Bundle shareBundle = new BundleBuilder2()
                .putString("share_info_title", shareInfo.title)
                .putString("share_info_summary", shareInfo.content)
                .putString("share_info_image_url", shareInfo.link)
                .putString("share_info_share_url", shareInfo.imageUrl)
                .putString("share_info_logo_name", shareInfo.extra)
                .putString("share_info_logo_url", shareInfo.platform)
                .putString("share_info_inner_page_url", shareInfo.channel)
                .create();

        // shareDialog1 serves QQ, Qzone, Weibo and copy link. Clicks on the listed types are
        // logged, every type receives shareBundle, and each result goes through reportShareResult.
        ShareDialog shareDialog1 = new ShareDialog() {
            @Override
            public void show(String type, BundleCallback bundleCallback) {
                super.show(type, bundleCallback);
                // Types outside the list still receive the Bundle but skip click logging.
                switch (type) {
                    case "weixin":
                    case "qq":
                    case "sina":
                    case "qzone":
                    case "weixin_circle":
                    case "copy_link":
                        onShareClick(type, shareCallback);
                        bundleCallback.onResult(shareBundle);
                        break;
                    default:
                        bundleCallback.onResult(shareBundle);
                        break;
                }
            }

            @Override
            public void hide(String type, ShareViewHolder viewHolder) {
                super.hide(type, viewHolder);
                // hide closes the whole sheet once a platform flow takes over; the isShowing check
                // avoids a second dismiss.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void handleResult(String key, Bundle args) {
                super.handleResult(key, args);
                reportShareResult(key, args, shareCallback, shareInfo.imageUrl);
            }
        };

        // shareDialog2 serves the two WeChat items. It reports a successful share to the tracker
        // at click time, and its handleResult only calls the base class, so later WeChat results
        // are not reported from here.
        ShareDialog shareDialog2 = new ShareDialog() {
            @Override
            public void show(String type, BundleCallback bundleCallback) {
                super.show(type, bundleCallback);
                switch (type) {
                    case "weixin":
                    case "weixin_circle":
                        tracker.reportShare(type, true, shareInfo.imageUrl);
                        onShareClick(type, shareCallback);
                        bundleCallback.onResult(shareBundle);
                        break;
                    default:
                        bundleCallback.onResult(shareBundle);
                        break;
                }
            }

            @Override
            public void hide(String type, ShareViewHolder viewHolder) {
                super.hide(type, viewHolder);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void handleResult(String key, Bundle args) {
                super.handleResult(key, args);
            }
        };

        //分享面板事件监听
        ListenerRegistry listenerManager = new ListenerRegistry();
        MenuGroup shareMenuGroup = new ShareMenuGroup();
        shareMenuGroup.addItem(new WechatShareItem(activity, shareDialog2));
        shareMenuGroup.addItem(new WechatCircleShareItem(activity, shareDialog2));
        shareMenuGroup.addItem(new QqShareItem(activity, shareDialog1));
        shareMenuGroup.addItem(new QzoneShareItem(activity, shareDialog1));
        shareMenuGroup.addItem(new WeiboShareItem(activity, shareDialog1));
        listenerManager.addListener(shareMenuGroup);

        // Copy link is registered as a second listener group in the same registry, separate from
        // the platform group.
        MenuGroup postsGroup = new PostTags();
        postsGroup.addItem(new CopyLinkShareItem(activity, shareDialog1));
        listenerManager.addListener(postsGroup);

        FrameLayout sharePanelLayout = createSharePanelLayout(activity, listenerManager);
        FrameLayout dialogFrame = dialog.findViewById(R.id.share_view);
        if (dialogFrame != null) {
            dialogFrame.addView(sharePanelLayout);
        }
        //设置取消点击事件
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        if (tvCancel != null) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // On show, the tracker's onShareFinished runs before shareShow. With a callback from
        // createShareListener, shareShow logs the seven exposure events.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tracker.onShareFinished();
                shareCallback.shareShow();
            }
        });
        return dialog;
    }

    /**
     * 创建分享面板 Dialog
     *
     * @param activity      ctx
     * @param contentId     要分享的内容的ID
     * @param bizCode       内页地址
     * @param shareCallback 分享回调
     * @return
     */
    public static Dialog createContentShareDialog(Activity activity, String contentId, String bizCode, ShareCallback shareCallback) {
        // Share content for this dialog is not known in advance. Each click of a listed type
        // fetches it by contentId, and the item receives it later through bundleCallback.
        final Dialog dialog = createBottomSheetDialog(activity);
        ShareDialog shareDialog = new ShareDialog() {
            @Override
            public void show(String type, BundleCallback bundleCallback) {
                super.show(type, bundleCallback);
                switch (type) {
                    case "weixin":
                    case "qq":
                    case "sina":
                    case "qzone":
                    case "weixin_circle":
                    case "copy_link":
                        onShareClick(type, shareCallback);
                        // The fetch always ends in exactly one bundleCallback.onResult call,
                        // carrying either the server data or the default Bundle.
                        fetchShareByContentId(type, bundleCallback, contentId, bizCode);
                        break;
                    default:
                        // Types outside the list are handed a null Bundle, so any item reached
                        // that way must handle null.
                        bundleCallback.onResult(null);
                        break;
                }
            }

            @Override
            public void hide(String type, ShareViewHolder viewHolder) {
                super.hide(type, viewHolder);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void handleResult(String key, Bundle args) {
                super.handleResult(key, args);
                // For this dialog the tracker records bizCode along with each result.
                reportShareResult(key, args, shareCallback, bizCode);
            }
        };
        //分享面板事件监听
        ListenerRegistry listenerManager = new ListenerRegistry();
        MenuGroup shareMenuGroup = new ShareMenuGroup();
        shareMenuGroup.addItem(new WechatShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new WechatCircleShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new QqShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new QzoneShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new WeiboShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new CopyLinkShareItem(activity, shareDialog));
        listenerManager.addListener(shareMenuGroup);

        FrameLayout sharePanelLayout = createSharePanelLayout(activity, listenerManager);
        FrameLayout dialogFrame = dialog.findViewById(R.id.share_view);
        if (dialogFrame != null) {
            dialogFrame.addView(sharePanelLayout);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tracker.onShareFinished();
                shareCallback.shareShow();
            }
        });
        return dialog;
    }

    /**
     * 创建分享面板 Dialog
     *
     * @param activity      ctx
     * @param gameId        要分享的游戏ID
     * @param bizCode       内页地址
     * @param shareCallback 分享回调
     * @return
     */
    public static Dialog createGameShareDialog(Activity activity, int gameId, String bizCode, ShareCallback shareCallback) {
        final Dialog dialog = createBottomSheetDialog(activity);

        ShareDialog shareDialog = new ShareDialog() {
            @Override
            public void show(String type, BundleCallback bundleCallback) {
                super.show(type, bundleCallback);
                switch (type) {
                    case "weixin":
                    case "qq":
                    case "sina":
                    case "qzone":
                    case "weixin_circle":
                    case "copy_link":
                        onShareClick(type, shareCallback);
                        // Same flow as the content dialog, except the lookup uses the numeric
                        // gameId.
                        fetchShareByGameId(type, bundleCallback, gameId, bizCode);
                        break;
                    default:
                        bundleCallback.onResult(null);
                        break;
                }
            }

            @Override
            public void hide(String type, ShareViewHolder viewHolder) {
                super.hide(type, viewHolder);
                // dialog is a final local assigned before this object is built, so only isShowing
                // is checked.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void handleResult(String key, Bundle args) {
                super.handleResult(key, args);
                reportShareResult(key, args, shareCallback, bizCode);
            }
        };

        //分享面板事件监听
        ListenerRegistry listenerManager = new ListenerRegistry();
        MenuGroup shareMenuGroup = new ShareMenuGroup();
        shareMenuGroup.addItem(new WechatShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new WechatCircleShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new QqShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new QzoneShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new WeiboShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new CopyLinkShareItem(activity, shareDialog));
        listenerManager.addListener(shareMenuGroup);

        FrameLayout sharePanelLayout = createSharePanelLayout(activity, listenerManager);
        FrameLayout dialogFrame = dialog.findViewById(R.id.share_view);
        if (dialogFrame != null) {
            dialogFrame.addView(sharePanelLayout);
        }
        // The line and 取消 (which dismisses) under the panel; no title.
        applyShareDialogStyle(dialog, THEME_BACKGROUND_WHITE, null, true, true, null);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tracker.onShareFinished();
                shareCallback.shareShow();
            }
        });
        return dialog;
    }

    /**
     * 创建一个 Live Share Dialog
     *
     * @param activity      ctx
     * @param shareInfo     要分享的内容信息
     * @param shareCallback 分享回调
     * @return
     */
    public static Dialog createLiveShareDialog(Activity activity, int themType, ShareInfo shareInfo, LiveShareInfo liveShareInfo, ShareCallback shareCallback) {
        final Dialog dialog = createBottomSheetDialog(activity);

        ShareDialog shareDialog = new ShareDialog() {
            @Override
            public void show(String type, BundleCallback bundleCallback) {
                super.show(type, bundleCallback);

                // The Bundle is rebuilt on every show call, so it reflects shareInfo as it is at
                // click time. It also carries liveShareInfo as a Parcelable under
                // share_info_extra.
                final Bundle shareBundle = new BundleBuilder2()
                        .putString("share_info_title", shareInfo.title)
                        .putString("share_info_summary", shareInfo.content)
                        .putString("share_info_image_url", shareInfo.link)
                        .putString("share_info_share_url", shareInfo.imageUrl)
                        .putString("share_info_logo_name", shareInfo.extra)
                        .putString("share_info_logo_url", shareInfo.platform)
                        .putString("share_info_inner_page_url", shareInfo.channel)
                        .putParcelable("share_info_extra", liveShareInfo)
                        .create();

                // Every type receives the Bundle; only the listed types are also logged as clicks.
                switch (type) {
                    case "weixin":
                    case "qq":
                    case "sina":
                    case "qzone":
                    case "weixin_circle":
                    case "copy_link":
                        onShareClick(type, shareCallback);
                        bundleCallback.onResult(shareBundle);
                        break;
                    default:
                        bundleCallback.onResult(shareBundle);
                        break;
                }

            }

            @Override
            public void hide(String type, ShareViewHolder viewHolder) {
                super.hide(type, viewHolder);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void handleResult(String key, Bundle args) {
                super.handleResult(key, args);
                reportShareResult(key, args, shareCallback, shareInfo.imageUrl);
            }
        };

        //分享面板事件监听
        ListenerRegistry listenerManager = new ListenerRegistry();
        MenuGroup shareMenuGroup = new ShareMenuGroup();
        shareMenuGroup.addItem(new WechatShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new WechatCircleShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new QqShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new QzoneShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new WeiboShareItem(activity, shareDialog));
        shareMenuGroup.addItem(new CopyLinkShareItem(activity, shareDialog));
        listenerManager.addListener(shareMenuGroup);

        FrameLayout sharePanelLayout = createSharePanelLayout(activity, listenerManager);
        FrameLayout shareFrame = (FrameLayout) dialog.findViewById(R.id.share_view);
        if (shareFrame != null) {
            shareFrame.addView(sharePanelLayout);
        }
        // Only the black theme changes anything here. themType is not passed to the items or the
        // panel, which both use the white default.
        if (THEME_BACKGROUND_BLACK == themType) {
            View llToolsMore = dialog.findViewById(R.id.ll_tools_more);
            if (llToolsMore != null) {
                llToolsMore.setBackgroundResource(R.drawable.card_corners_top_10_black);
            }
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tracker.onShareFinished();
                shareCallback.shareShow();
            }
        });

        return dialog;
    }

    /**
     * 创建一个分享面板 Dialog
     *
     * @param context ctx
     * @return 分享面板 Dialog
     */
    private static BottomSheetDialog createBottomSheetDialog(Context context) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        // Every findViewById in this class relies on this layout supplying share_view and, where
        // used, ll_tools_more, share_line, tv_share_dialog_title and tv_cancel.
        dialog.setContentView(R.layout.layout_share_dialog);
        //把底部弹窗的背景设置为全透明
        if (dialog.getDelegate() != null) {
            // The material sheet container is made transparent so the layout's rounded card
            // drawable shows instead of the default sheet background.
            View bottomSheet = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                // The sheet opens fully expanded, and skipCollapsed makes a downward drag hide it
                // instead of stopping at a peek height.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            }
        }
        return dialog;
    }

    /**
     * 创建分享面板
     *
     * @param context         ctx
     * @param listenerManager 分享面板 项的事件响应 管理者
     * @return {@link FrameLayout}
     */
    private static FrameLayout createSharePanelLayout(Context context, ListenerRegistry listenerManager) {
        return createSharePanelLayoutWithTheme(context, listenerManager, THEME_BACKGROUND_WHITE);
    }

    /**
     * 创建分享面板
     *
     * @param context         ctx
     * @param listenerManager 分享面板 项的事件响应 管理者
     * @param themeType       主题（白底或黑底）
     * @return {@link FrameLayout}
     */
    private static FrameLayout createSharePanelLayoutWithTheme(Context context, ListenerRegistry listenerManager, int themeType) {
        // Every panel variant is a SharePanelLayout built from the registry's item groups and the
        // theme code.
        return new SharePanelLayout(context, listenerManager, themeType);
    }

    /**
     * Styles the shared layout for a theme. White uses black text and a black line on
     * card_corners_top_10; any other value uses white text, a 10% white line and the dark card.
     * share_line, tv_share_dialog_title and tv_cancel are used without null checks, so the layout
     * must contain each view whose option is on.
     */
    private static void applyShareDialogStyle(final Dialog dialog, int themeType, String title, boolean showCancelBtn
            , boolean showLine, final IResultListener resultListener) {
        final LinearLayout llToolsMore = dialog.findViewById(R.id.ll_tools_more);
        if (llToolsMore != null) {
            llToolsMore.setBackgroundResource(themeType == THEME_BACKGROUND_WHITE ? R.drawable.card_corners_top_10 : R.drawable.card_corners_top_12_drak);
        }

        if (showLine) {
            View shareLineView = dialog.findViewById(R.id.share_line);
            int lineColor = themeType == THEME_BACKGROUND_WHITE ? R.color.black : R.color.white_opacity_10;
            shareLineView.setBackgroundColor(ContextCompat.getColor(dialog.getContext(), lineColor));
            shareLineView.setVisibility(View.VISIBLE);
        }

        // A null or empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            TextView tvShareTitle = dialog.findViewById(R.id.tv_share_dialog_title);
            int titleColor = themeType == THEME_BACKGROUND_WHITE ? R.color.black : R.color.white;
            tvShareTitle.setTextColor(ContextCompat.getColor(dialog.getContext(), titleColor));
            tvShareTitle.setText(title);
            tvShareTitle.setVisibility(View.VISIBLE);
        }

        if (showCancelBtn) {
            final TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
            tvCancel.setVisibility(View.VISIBLE);
            int cancelColor = themeType == THEME_BACKGROUND_WHITE ? R.color.black : R.color.white;
            tvCancel.setTextColor(ContextCompat.getColor(dialog.getContext(), cancelColor));
            //设置取消点击事件
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // resultListener may be null, and the sheet is dismissed either way. dismiss
                    // does not fire an OnCancelListener, so this click reports the cancel only
                    // once.
                    Bundle data = new Bundle();
                    data.putString("key_result", "result_cancel");
                    if (resultListener != null) {
                        resultListener.onResult(data);
                    }
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Maps a panel platform key to the item key used by logShareClick; for example, "sina" gives
     * "share_wb". "post_help" and "post_message" map to keys that are not in SHARE_KEYS, so their
     * clicks are dropped there. Unknown keys give "", and a null platform throws
     * NullPointerException from the String switch.
     */
    public static String toShareKeyByPlatform(String platform) {
        String pageId = "";
        switch (platform) {
            case "post_help":
                pageId = "help";
                break;
            case "post_message":
                pageId = "xxhz";
                break;
            case "weixin":
                pageId = "share_wx";
                break;
            case "weixin_circle":
                pageId = "share_pyq";
                break;
            case "qq":
                pageId = "share_qq";
                break;
            case "qzone":
                pageId = "share_qqzone";
                break;
            case "sina":
                pageId = "share_wb";
                break;
            case "copy_link":
                pageId = "share_fzlj";
                break;
            default:
                break;
        }
        return pageId;

    }

    /**
     * Turns the short codes from toPlatformCode into item keys for result logs; for example, "kj"
     * gives "share_qqzone". "wdhy" gives "share_im", a code toPlatformCode never produces, and
     * unknown codes give "".
     */
    public static String toShareItemKey(String type) {
        String pageId = "";
        switch (type) {
            case "wdhy":
                pageId = "share_im";
                break;
            case "wx":
                pageId = "share_wx";
                break;
            case "pyq":
                pageId = "share_pyq";
                break;
            case "fzlj":
                pageId = "share_fzlj";
                break;
            case "qq":
                pageId = "share_qq";
                break;
            case "kj":
                pageId = "share_qqzone";
                break;
            case "wb":
                pageId = "share_wb";
                break;
            default:
                break;
        }
        return pageId;
    }

    public static String getContentShareType(ContentDetail detail) {
        // Moment content is "sp", post content is "tw", and anything else is detail.type converted
        // to a string. Moment is tested first, so content that is both gets "sp".
        return detail.isMomentContent() ? "sp" : (detail.isPostContent() ? "tw" : "" + detail.type);
    }

    public static void logShareClick(String gameId, String contentId, String contentType, String iconName) {
        // Keys outside the whitelist are not logged, including the "" that unmapped platforms
        // produce.
        if (!SHARE_KEYS.contains(iconName)) {
            return;
        }
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("game_id", gameId)
                .setArgs("c_id", contentId)
                .setArgs("c_type", contentType)
                .setArgs("btn_name", iconName)
                .setArgs("item_type", "share")
                .commit();
    }

    public static void logShareExposure(String gameId, String contentId, String contentType) {
        // Emits one exposure event per whitelist key, seven in all, whichever items the panel
        // actually shows.
        for (String iconName : SHARE_KEYS) {
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("game_id", gameId)
                    .setArgs("c_id", contentId)
                    .setArgs("c_type", contentType)
                    .setArgs("btn_name", iconName)
                    .setArgs("item_type", "share")
                    .commit();
        }
    }

    public static void logShareResult(String gameId, String contentId, String contentType, String shareType, boolean isSuccess) {
        // btn_name comes from the short platform code. An unknown code yields an empty btn_name,
        // and the event is still sent.
        BizLogBuilder.make("event_state")
                .eventOf(11001)
                .setArgs("game_id", gameId)
                .setArgs("c_id", contentId)
                .setArgs("c_type", contentType)
                .setArgs("btn_name", toShareItemKey(shareType))
                .setArgs("status", isSuccess ? "success" : "failure")
                .setArgs("item_type", "share_result")
                .commit();
    }

    public static void fillShareDialog(Dialog dialog, ListenerRegistry listenerManager) {
        // Replaces whatever the container holds with a fresh white panel for the given registry.
        // share_view is not null-checked, so the dialog must use the share layout.
        FrameLayout shareItemContainer = dialog.findViewById(R.id.share_view);
        FrameLayout sharePanelLayout = createSharePanelLayoutWithTheme(dialog.getContext(), listenerManager, THEME_BACKGROUND_WHITE);
        shareItemContainer.removeAllViews();
        shareItemContainer.addView(sharePanelLayout);
    }

    public static ShareEventReporter getTracker() {
        return tracker;
    }

    /**
     * Public wrappers over the private Bundle builders; the fetch callbacks below go through them.
     */
    public static Bundle createDefaultShareBundle() {
        return buildDefaultShareBundle();
    }

    public static Bundle getShareBundle(JSONObject jsonData, String bizCode) {
        return parseShareBundle(jsonData, bizCode);
    }

    public static void initShareSdk() {
        ShareFacade.init();
    }

    /**
     * Forwards to ShareFacade, so platform results that come back to an Activity must be passed in
     * here.
     */
    public static void onShareActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ShareFacade.onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * A null object, or any exception while reading fields, yields the default Bundle, so the
     * result is never null.
     */
    private static Bundle parseShareBundle(final JSONObject jsonData, String bizCode) {
        Bundle shareBundle;
        try {
            if (null == jsonData) {
                shareBundle = buildDefaultShareBundle();
            } else {
                // Server fields map to Bundle keys by meaning: title, summary, imageUrl, shareUrl,
                // logoName and logoUrl. The inner page key takes bizCode, not a server field.
                String imageUrl = jsonData.getString("imageUrl");
                String content = jsonData.getString("summary");
                String shareUrl = jsonData.getString("shareUrl");
                String shareIconUrl = jsonData.getString("logoUrl");
                String channel = jsonData.getString("logoName");
                String shortUrl = jsonData.getString("title");

                shareBundle = new BundleBuilder2()
                        .putString("share_info_title", shortUrl)
                        .putString("share_info_summary", content)
                        .putString("share_info_image_url", imageUrl)
                        .putString("share_info_share_url", shareUrl)
                        .putString("share_info_logo_name", channel)
                        .putString("share_info_logo_url", shareIconUrl)
                        .putString("share_info_inner_page_url", bizCode)
                        .create();
            }
        } catch (Exception e) {
            shareBundle = buildDefaultShareBundle();
        }
        return shareBundle;
    }

    private static Bundle buildDefaultShareBundle() {
        // Fallback content with a fixed title, summary and share URL, and empty image, logo name
        // and inner page entries. No logo URL entry is put, so that key is absent from this
        // Bundle.
        return new BundleBuilder2()
                .putString("share_info_title", "【乐玩】刷好游，上乐玩。")
                .putString("share_info_summary", "乐玩是一个为年轻玩家打造的一站式游戏文化社区，全球精品游戏平台。")
                .putString("share_info_image_url", "")
                .putString("share_info_share_url", "http://app.example/")
                .putString("share_info_logo_name", "")
                .putString("share_info_inner_page_url", "")
                .create();
    }

    // 根据游戏id获取分享信息
    public static void fetchShareByGameId(String channel, BundleCallback callback, int gameId, String bizCode) {
        // Asynchronous lookup by game id. Each outcome ends in exactly one callback.onResult call:
        // a null payload, a parse exception or a network failure all deliver the default Bundle.
        NGRequest request = new NGRequest()
                .setApiName("mtop.brivovia.cscore.share.getShareByGameId")
                .put("gameId", gameId);
        NGNetwork.getInstance().asyncCall(request, new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (null == data) {
                    Bundle args = ShareUIFacade.createDefaultShareBundle();
                    callback.onResult(args);
                    return;
                }
                try {
                    Bundle args = ShareUIFacade.getShareBundle(data, bizCode);
                    if (null != args) {
                        callback.onResult(args);
                    } else {
                        Bundle defaultBundle = ShareUIFacade.createDefaultShareBundle();
                        callback.onResult(defaultBundle);
                    }
                } catch (Exception e) {
                    Bundle args = createDefaultShareBundle();
                    callback.onResult(args);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                Bundle args = ShareUIFacade.createDefaultShareBundle();
                callback.onResult(args);
            }
        });
    }

    // 根据资讯id获取分享信息
    public static void fetchShareByContentId(String channel, BundleCallback callback, String contentId, String bizCode) {
        // Same contract as the game lookup, keyed by the content id string instead.
        NGRequest request = new NGRequest()
                .setApiName("mtop.brivovia.cscore.share.getShareByContentId")
                .put("contentId", contentId);
        NGNetwork.getInstance().asyncCall(request, new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (null == data) {
                    Bundle args = ShareUIFacade.createDefaultShareBundle();
                    callback.onResult(args);
                    return;
                }
                try {
                    Bundle args = ShareUIFacade.getShareBundle(data, bizCode);
                    if (null != args) {
                        callback.onResult(args);
                    } else {
                        Bundle defaultBundle = ShareUIFacade.createDefaultShareBundle();
                        callback.onResult(defaultBundle);
                    }
                } catch (Exception e) {
                    Bundle args = createDefaultShareBundle();
                    callback.onResult(args);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                Bundle args = ShareUIFacade.createDefaultShareBundle();
                callback.onResult(args);
            }
        });
    }

    public static ShareCallback createShareListener(final String contentId) {
        // A callback that turns panel events into logs for one content id, with game id and
        // content type left empty. shareClick logs only keys in SHARE_KEYS, and shareShow logs all
        // seven exposures.
        return new ShareCallback() {
            @Override
            public void shareClick(String shareType, String itemKey) {
                logShareClick("", contentId, "", itemKey);
            }

            @Override
            public void shareSuccess(String shareType, Boolean isSuccess) {
                logShareResult("", contentId, "", shareType, isSuccess);
            }

            @Override
            public void shareShow() {
                logShareExposure("", contentId, "");
            }
        };
    }

    public static void reportShareResult(String imkey, Bundle args, ShareCallback shareCallback, String bizCode) {
        // Both result_success and result_cancel count as success. A missing key_result defaults to
        // result_error, and a null args is also a failure. For example, {key_result:
        // result_cancel} for "weixin" reports success to the tracker under the raw key and calls
        // shareSuccess("wx", true).
        boolean isSuccess = false;
        if (null != args) {
            String result = args.getString("key_result", "result_error");
            if ("result_success".equals(result) || "result_cancel".equals(result)) {
                isSuccess = true;
            }
        }
        tracker.reportShare(imkey, isSuccess, bizCode);
        shareCallback.shareSuccess(toPlatformCode(imkey), isSuccess);
    }


    /**
     * Maps panel platform keys to the short codes used in click and result callbacks; for example,
     * "weixin_circle" gives "pyq" and "sina" gives "wb". Unknown keys give "", and a null key
     * throws from the switch.
     */
    public static String toPlatformCode(String imKey) {
        String code;
        switch (imKey) {
            case "weixin":
                code = "wx";
                break;
            case "weixin_circle":
                code = "pyq";
                break;
            case "copy_link":
                code = "fzlj";
                break;
            case "qq":
                code = "qq";
                break;
            case "qzone":
                code = "kj";
                break;
            case "sina":
                code = "wb";
                break;
            default:
                code = "";
                break;
        }
        return code;
    }
}
