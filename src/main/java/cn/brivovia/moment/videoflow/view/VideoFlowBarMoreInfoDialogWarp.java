/*
 * Shows a bottom-sheet share and more-actions panel for one content item and runs the action each
 * menu item picks. The constructor stores its collaborators and builds the panel once.
 * `initShareDialog` makes a `ShareDialog` subclass that every menu item calls back into, then
 * builds the menu layout from `themeType` and creates the dialog. Platform taps go through `show`
 * to `ShareUIFacade`. Action taps go through `hide`, which dismisses the panel and starts the
 * edit, delete, report, recommend or favorite flow. Those flows send network requests behind a
 * loading dialog and write results back into the shared `contentDetail` and `recommendContent`
 * fields, which later menu rebuilds read.
 */
package cn.brivovia.moment.videoflow.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.listener.event.MenuGroup;
import app.listener.event.PostTags;
import app.listener.event.ShareMenuGroup;
import app.listener2.ListenerRegistry;
import app.route.RouteRequest;
import app.share.BundleCallback;
import app.share.ShareCallback;
import app.share.ShareDialog;
import app.share.action.DeleteShareItem;
import app.share.action.FavoriteShareItem;
import app.share.action.RecommendShareItem;
import app.share.action.ReportShareItem;
import app.share.platform.CopyLinkShareItem;
import app.share.platform.QqShareItem;
import app.share.platform.QzoneShareItem;
import app.share.platform.WeiboShareItem;
import app.share.platform.WechatCircleShareItem;
import app.share.platform.WechatShareItem;
import app.share2.ShareViewHolder;
import app.util.BundleBuilder2;
import account.login2.LoginCallback2;
import choice.SingleChoiceDialogBuilder;
import dialog2.LoadingDialog;
import log.Logger2;
import recommend.ShareRecommendApi;
import stat.ContentStat;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.gamemanager.model.content.share.ShareRecommendContent;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.ActionModel;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentLong;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentShort;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.moment.videodetail.view.video.ResizeVideoView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.r2.diablo.atlog.BizLogBuilder;

import java.util.HashMap;
import java.util.Set;

/**
 * One instance owns one panel dialog, built once in the constructor; `themeType` and `videoView`
 * are only read during that build.
 */
public class VideoFlowBarMoreInfoDialogWarp {
    /**
     * `buildShareConfig` reads these four values. The SHARE variants list only the six platform
     * items; the MORE variants also add recommend, favorite and either delete or report.
     */
    public static final int THEME_PORTRAIT_SHARE = 0;
    public static final int THEME_PORTRAIT_MORE = 1;
    public static final int THEME_LANDSCAPE_SHARE = 2;
    public static final int THEME_LANDSCAPE_MORE = 3;

    /**
     * Serves as the Context for loading dialogs and as the host passed to every menu item.
     */
    private Activity activity;
    private ContentDetail contentDetail;
    /**
     * Stays null until `updateRecommendContent` or a successful recommend request sets it. While
     * it is null, `canRecommend` is false and the recommend item is left out of the menu.
     */
    private ShareRecommendContent recommendContent;
    /**
     * Created in `initShareDialog` and reused by `refreshShareDialog`, which refills it instead of
     * creating a new dialog.
     */
    private Dialog shareDialog;
    private int themeType;
    private ShareCallback shareHelper;
    private ResizeVideoView videoView;
    /**
     * The single callback object handed to every menu item; it is kept so that rebuilds wire the
     * new items to the same handlers.
     */
    private ShareDialog shareListener;
    private String sourceName;

    /**
     * The fields must be assigned before `initShareDialog` runs, because building the menu reads
     * `themeType`, `contentDetail`, `activity` and `videoView`. `recommendContent` is not set
     * here, so the first menu never has a recommend item.
     */
    public VideoFlowBarMoreInfoDialogWarp(Activity activity, ContentDetail contentDetail, int themeType,
                                          ResizeVideoView videoView, ShareCallback shareHelper, String sourceName) {
        this.activity = activity;
        this.contentDetail = contentDetail;
        this.shareHelper = shareHelper;
        this.themeType = themeType;
        this.videoView = videoView;
        this.sourceName = sourceName;
        initShareDialog();
    }

    /**
     * `contentId` is captured when the method is called, so a later `setContentDetail` does not
     * change which item gets deleted. The stat call and the notifications still read the
     * `contentDetail` field as it is when the callback runs.
     */
    private void deleteContent() {
        final String contentId = contentDetail.contentId;
        new CommonDialog.Builder().setTitle("提示")
                .setTitle("确认删除？").showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
            @Override
            public void onDialogConfirm() {
                // The delete action is recorded as soon as the user confirms, before the request
                // runs and whatever its outcome.
                ContentStat.statAction("spzw", contentDetail.contentId, String.valueOf(contentDetail.getBoardId()), String.valueOf(contentDetail.getAuthorUcid()), "delete", null, null, contentDetail.getRecId());
                final LoadingDialog loadingDialog = new LoadingDialog(getContext());
                loadingDialog.show();
                NGRequest.createMtop("mtop.brivovia.cscore.content.delete")
                        .put("contentId", contentId)
                        .execute(new DataCallback<BooleanResult>() {
                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                loadingDialog.dismiss();
                                ToastUtils.showAppShortMessage("删除失败");
                            }

                            @Override
                            public void onSuccess(BooleanResult booleanResult) {
                                loadingDialog.dismiss();
                                // A reply can arrive successfully yet carry `result == false`;
                                // that case shows the same failure toast as a network failure.
                                if (booleanResult.result) {
                                    ToastUtils.showAppShortMessage("删除成功");
                                    // The notification depends on the content kind. Content that
                                    // is neither a moment nor a post gets the success toast but no
                                    // notification.
                                    if (contentDetail.isMomentContent()) {
                                        Bundle args = new Bundle();
                                        args.putString("content_id", contentId);
                                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notify_video_delete", args));
                                    } else if (contentDetail.isPostContent()) {
                                        Bundle args = new Bundle();
                                        args.putString("forum_posts_deleted_id", contentId);
                                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_posts_deleted", args));
                                    }
                                } else {
                                    ToastUtils.showAppShortMessage("删除失败");
                                }
                            }
                        });
            }

            // Cancelling only closes the confirmation; nothing is sent.
            @Override
            public void onDialogCancel() {

            }
        });
    }

    /**
     * Does nothing unless the content has a post. The click log is committed before navigating, so
     * it is logged even when the post is neither short nor long and no editor opens.
     */
    private void editContent() {
        if (contentDetail.post != null) {
            BizLogBuilder.make("btn_edit").eventOfItemClick()
                    .setArgs(buildEventArgs(contentDetail))
                    .setArgs("recid", contentDetail.getRecId())
                    .commit();
            Bundle args = new Bundle();
            args.putString("content_id", contentDetail.contentId);
            // Board id and name are passed only when a board exists; otherwise the editor gets
            // only the content id.
            if (contentDetail.board != null) {
                args.putInt("board_id", contentDetail.board.boardId);
                args.putString("board_name", contentDetail.board.boardName);
            }

            if (contentDetail.isShort()) {
                NGNavigation.jumpToClass(ForumEditFragmentShort.class, args);
            } else if (contentDetail.isLong()) {
                NGNavigation.jumpToClass(ForumEditFragmentLong.class, args);
            }
        }
    }

    /**
     * Reached only from the login callback in `favoriteWithLogin`. The same endpoint serves
     * unfavorite, with `cancel` set to TRUE in `cancelFavoriteContent`.
     */
    private void favoriteContent(final String contentId, final ShareViewHolder viewHolder) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        NGRequest.createMtop("mtop.brivovia.cscore.content.favorite")
                .put("contentId", contentId)
                .put("cancel", Boolean.FALSE)
                .execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        loadingDialog.dismiss();
                        // A failure is only logged; the user sees the loading dialog close but
                        // gets no toast.
                        Logger2.warn("favorite error " + errorCode + " " + errorMsg);
                    }

                    @Override
                    public void onSuccess(BooleanResult booleanResult) {
                        loadingDialog.dismiss();
                        if (booleanResult.result) {
                            ToastUtils.showAppShortMessage("收藏成功，在我的收藏里可查看");
                            // The local flag flips only after the server confirms. The next
                            // "post_favorite" tap then takes the cancel path, and the next rebuild
                            // shows the item as checked.
                            contentDetail.favorited = true;
                            if (viewHolder != null) {
                                viewHolder.updateState(true);
                            }
                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_favorite_change", new BundleBuilder2().putBoolean("bundle_param_is_cancel", false).create()));
                            ContentStat.statAction("spzw", contentDetail.contentId, String.valueOf(contentDetail.getBoardId()), String.valueOf(contentDetail.getAuthorUcid()), "shoucang", "success", null, contentDetail.getRecId());
                        } else {
                            ToastUtils.showAppShortMessage("收藏失败, 请重试");
                        }
                    }
                });
    }


    /**
     * Returns null for any `themeType` other than the four constants, and that value goes straight
     * into the dialog factory.
     */
    private ListenerRegistry buildShareConfig(ShareDialog listener) {
        if (THEME_PORTRAIT_SHARE == themeType) {
            return buildPortraitConfig(listener, true);
        } else if (THEME_PORTRAIT_MORE == themeType) {
            return buildPortraitConfig(listener, false);
        } else if (THEME_LANDSCAPE_SHARE == themeType) {
            return buildLandscapeConfig(listener, true);
        } else if (THEME_LANDSCAPE_MORE == themeType) {
            return buildLandscapeConfig(listener, false);
        }
        return null;
    }

    /**
     * In landscape, share items and action items share one `ShareMenuGroup`, so they appear in one
     * list in the order they are added.
     */
    private ListenerRegistry buildLandscapeConfig(ShareDialog listener, boolean onlyShare) {
        ListenerRegistry config = new ListenerRegistry();
        MenuGroup actionMenuGroup = new ShareMenuGroup();
        actionMenuGroup.title = "";
        actionMenuGroup.addItem(new WechatShareItem(activity, listener));
        actionMenuGroup.addItem(new WechatCircleShareItem(activity, listener));
        actionMenuGroup.addItem(new QqShareItem(activity, listener));
        actionMenuGroup.addItem(new QzoneShareItem(activity, listener));
        actionMenuGroup.addItem(new WeiboShareItem(activity, listener));
        actionMenuGroup.addItem(new CopyLinkShareItem(activity, listener));
        // The share-only variant stops after the six platform items.
        if (!onlyShare) {
            if (canRecommend()) {
                // `canRecommend` has already checked that `recommendContent` is non-null, so
                // reading `hasRecommended` here cannot hit a null.
                actionMenuGroup.addItem(new RecommendShareItem(activity, listener).setChecked(recommendContent.hasRecommended()));
            }
            actionMenuGroup.addItem(new FavoriteShareItem(activity, listener).setChecked(contentDetail.favorited));
            // Exactly one of delete or report is added: delete for the viewer's own content,
            // report otherwise.
            if (isSelfContent(contentDetail)) {
                actionMenuGroup.addItem(new DeleteShareItem(activity, listener));
            } else {
                actionMenuGroup.addItem(new ReportShareItem(activity, listener));
            }
        }
        config.addListener(actionMenuGroup);
        return config;
    }

    /**
     * In portrait, the six platform items form the first group. The actions go into a separate
     * `PostTags` group, registered second and only in the MORE variant.
     */
    private ListenerRegistry buildPortraitConfig(ShareDialog listener, boolean onlyShare) {
        ListenerRegistry config = new ListenerRegistry();
        MenuGroup actionMenuGroup = new ShareMenuGroup();
        actionMenuGroup.title = "";
        actionMenuGroup.addItem(new WechatShareItem(activity, listener));
        actionMenuGroup.addItem(new WechatCircleShareItem(activity, listener));
        actionMenuGroup.addItem(new QqShareItem(activity, listener));
        actionMenuGroup.addItem(new QzoneShareItem(activity, listener));
        actionMenuGroup.addItem(new WeiboShareItem(activity, listener));
        actionMenuGroup.addItem(new CopyLinkShareItem(activity, listener));
        config.addListener(actionMenuGroup);
        if (!onlyShare) {
            MenuGroup actionsInTabs = new PostTags();
            if (canRecommend()) {
                actionsInTabs.addItem(new RecommendShareItem(activity, listener).setChecked(recommendContent.hasRecommended()));
            }
            actionsInTabs.addItem(new FavoriteShareItem(activity, listener).setChecked(contentDetail.favorited));
            if (isSelfContent(contentDetail)) {
                actionsInTabs.addItem(new DeleteShareItem(activity, listener));
            } else {
                actionsInTabs.addItem(new ReportShareItem(activity, listener));
            }
            config.addListener(actionsInTabs);
        }
        return config;
    }

    private Context getContext() {
        return activity;
    }

    /**
     * True only when recommend data has arrived and it grants permission; it gates both the menu
     * item and `toggleRecommend`.
     */
    private boolean canRecommend() {
        return recommendContent != null && recommendContent.hasRecommendPermission();
    }

    private void initShareDialog() {
        this.shareListener = new ShareDialog() {
            @Override
            public void show(String shareType, BundleCallback callback) {
                // The base behaviour runs first for every type before the type-specific handling.
                super.show(shareType, callback);
                // The six platform keys go to the facade. Any other type answers its callback with
                // null straight away, so the caller is not left waiting.
                switch (shareType) {
                    case "weixin":
                    case "qq":
                    case "qzone":
                    case "sina":
                    case "weixin_circle":
                    case "copy_link":
                        ShareUIFacade.onShareClick(shareType, shareHelper);
                        // Share data is fetched by content id at tap time, so it follows the
                        // current `contentDetail`.
                        ShareUIFacade.fetchShareByContentId(shareType, callback, contentDetail.contentId, sourceName);
                        break;
                    default:
                        callback.onResult(null);
                }
            }

            @Override
            public void hide(String type, ShareViewHolder callback) {
                // The panel is dismissed for every action type, including unlisted ones, before
                // the chosen flow opens its own dialogs.
                super.hide(type, callback);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                switch (type) {
                    case "post_edit":
                        editContent();
                        break;
                    case "post_delete":
                        deleteContent();
                        break;
                    case "post_report":
                        showReportDialog(activity, contentDetail.contentId);
                        break;
                    case "post_recommend":
                        toggleRecommend(callback);
                        break;
                    // Branches on the current local flag, which changes only after a successful
                    // favorite or unfavorite reply.
                    case "post_favorite":
                        if (contentDetail.favorited) {
                            cancelFavoriteWithLogin(callback);
                        } else {
                            favoriteWithLogin(callback);
                        }
                        break;
                }
            }

            @Override
            public void handleResult(String platform, Bundle data) {
                super.handleResult(platform, data);
                // Only the six platform keys report a share result; other platforms are ignored
                // after the base handling.
                switch (platform) {
                    case "weixin":
                    case "qq":
                    case "qzone":
                    case "sina":
                    case "weixin_circle":
                    case "copy_link":
                        ShareUIFacade.reportShareResult(platform, data, shareHelper, sourceName);
                        break;
                }
            }
        };
        ListenerRegistry config = buildShareConfig(shareListener);

        // The facade gets theme 1 when a video view exists and is full screen at construction
        // time, otherwise 0. It is not recomputed later, even if the video changes mode.
        shareDialog = ShareUIFacade.createSharePanelDialogWithTheme(activity, config, videoView != null && videoView.isFullScreen() ? 1 : 0);
        // The listener fires on every show, not only the first; `shareHelper` must be non-null by
        // then.
        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                shareHelper.shareShow();
            }
        });
    }

    /**
     * False when the content or its user is null, so such content gets the report item and never
     * the delete item.
     */
    private boolean isSelfContent(ContentDetail shareContent) {
        return shareContent != null && shareContent.user != null
                && AccountHelper.getAccountManager().getUcid() == shareContent.user.ucid;
    }

    /**
     * Sends 2 to cancel an existing recommendation and 1 to recommend, based on the last known
     * `recommendContent` state. Without permission the tap does nothing.
     */
    private void toggleRecommend(ShareViewHolder shareViewHolder) {
        if (canRecommend()) {
            if (recommendContent.hasRecommended()) {
                // 取消推荐
                requestRecommend(2, shareViewHolder);
            } else {
                // 推荐
                requestRecommend(1, shareViewHolder);
            }
        }
    }

    /**
     * Opens a one-choice dialog of reasons from the string array. The builder is dismissed after
     * the request finishes, whether it succeeds or fails, and not when the user confirms.
     */
    private void showReportDialog(final Context context, final String contentId) {
        SingleChoiceDialogBuilder builder = new SingleChoiceDialogBuilder(context);
        final SingleChoiceDialogBuilder finalBuilder = builder;
        builder.setTitle("举报理由")
                .setConfirmText("举报").setMultiChoice(false)
                .setItems(context.getResources().getStringArray(R.array.crime_report_options))
                .setOnChoiceListener(new SingleChoiceDialogBuilder.OnChoiceListener() {
                    @Override
                    public void onChoice(@NonNull Set<Integer> selectedIndexSet) {
                        // An empty selection sends nothing and leaves the dialog open.
                        if (!selectedIndexSet.isEmpty()) {
                            final LoadingDialog loadingDialog = new LoadingDialog(context);
                            loadingDialog.show();
                            // report reasons are 1-based
                            final int reportType = selectedIndexSet.iterator().next() + 1;
                            ActionModel.reportContent(contentId, 1, reportType, new DataCallback<BooleanResult>() {
                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    loadingDialog.dismiss();
                                    finalBuilder.dismiss();
                                    ToastUtils.showAppShortMessage("举报失败，请重试");
                                }

                                @Override
                                public void onSuccess(BooleanResult booleanResult) {
                                    loadingDialog.dismiss();
                                    finalBuilder.dismiss();
                                    if (!booleanResult.result) {
                                        ToastUtils.showAppShortMessage("举报失败，请重试");
                                        return;
                                    }
                                    ToastUtils.showAppShortMessage("举报成功");
                                    // The stat carries the reason name as extra data; a type
                                    // outside 1..5 would store null under "item_type".
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("item_type", getReportTypeName(reportType));
                                    ContentStat.statAction("spzw", contentDetail.contentId, String.valueOf(contentDetail.getBoardId()), String.valueOf(contentDetail.getAuthorUcid()), "report", "success", map, contentDetail.getRecId());
                                }
                            });
                        }
                    }
                }).show();
    }


    /**
     * Rebuilds the full menu from the current fields, with the same listener, and refills the
     * existing dialog. Checked states and the recommend item therefore follow the latest data.
     */
    private void refreshShareDialog() {
        if (shareDialog != null) {
            ListenerRegistry config = buildShareConfig(shareListener);
            ShareUIFacade.fillShareDialog(shareDialog, config);
        }
    }

    /**
     * Only replaces the field; the menu already built is not refreshed. Pending callbacks and
     * later taps read the new content.
     */
    public void setContentDetail(ContentDetail shareContent) {
        this.contentDetail = shareContent;
    }

    /**
     * Does nothing while the panel is already showing. Otherwise it opens the sheet fully
     * expanded.
     */
    public void showShareDialog() {
        if (shareDialog != null && !shareDialog.isShowing()){
            // This is the Material bottom-sheet container inside the dialog; it is null if the
            // dialog uses another layout, and then the sheet opens with default sizing.
            FrameLayout bottomSheet = shareDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Measuring with (0, 0) passes UNSPECIFIED specs, so the sheet reports its natural
                // height. Using that as the peek height makes a collapsed sheet still show the
                // whole panel.
                bottomSheet.measure(0, 0);
                behavior.setPeekHeight(bottomSheet.getMeasuredHeight());
            }
            shareDialog.show();
        }
    }

    /**
     * Records the favorite tap before login starts, then favorites the item only after the login
     * callback reports success. Failure shows a toast, and cancel is silent.
     */
    private void favoriteWithLogin(final ShareViewHolder viewHolder) {
        if (this.contentDetail != null) {
            ContentStat.statAction("spzw", contentDetail.contentId, String.valueOf(contentDetail.getBoardId()), String.valueOf(contentDetail.getAuthorUcid()), "shoucang", null, null, contentDetail.getRecId());
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("collect"),
                    new LoginCallback2() {
                        @Override
                        public void onLoginSucceed() {
                            favoriteContent(contentDetail.contentId, viewHolder);
                        }

                        @Override
                        public void onLoginFailed(String type, int code, String msg) {
                            ToastUtils.showAppShortMessage("登陆失败，请重试");
                        }

                        @Override
                        public void onLoginCancel() {
                        }
                    });
        }
    }

    /**
     * Every button event here carries the same fixed column element argument; only the event name
     * changes.
     */
    private void trackButtonClick(String buttonName) {
        BizLogBuilder.make(buttonName).eventOfItemClick()
                .setArgs("column_element_name", "sp")
                .commit();
    }

    /**
     * Status 1 logs the recommend click; any other value, in practice 2, logs the cancel click.
     */
    private void trackRecommendClick(int recommendStatus) {
        if (recommendStatus == 1) {
            trackButtonClick("btn_tj");
        } else {
            trackButtonClick("btn_tj_cancel");
        }
    }

    /**
     * Uses the same split as `trackRecommendClick`, but logs the success event names.
     */
    private void trackRecommendSuccess(int recommendStatus) {
        if (recommendStatus == 1) {
            trackButtonClick("btn_tj_success");
        } else {
            trackButtonClick("btn_tj_cancel_success");
        }
    }

    /**
     * Keys are added only when their data exists, and a null content gives an empty map. For
     * example, content with no topics or board and game id 0 yields only "content_id" and
     * "ac_element". Only the first topic's id is used.
     */
    private HashMap buildEventArgs(ContentDetail contentDetail) {
        HashMap map = new HashMap();
        if (contentDetail != null) {
            map.put("content_id", contentDetail.contentId);
            if (contentDetail.topicList != null && !contentDetail.topicList.isEmpty()) {
                map.put("topic_id", "" + contentDetail.topicList.get(0).topicId);
            }
            if (contentDetail.board != null) {
                map.put("forum_id", "" + contentDetail.board.boardId);
            }
            if (contentDetail.getGameId() != 0) {
                map.put("game_id", "" + contentDetail.getGameId());
            }
            map.put("ac_element", "nrxqy_zt");
        }
        return map;
    }

    /**
     * The loading dialog and the click log come before the request, so a click is tracked even if
     * the request fails.
     */
    private void requestRecommend(int recommendStatus, final ShareViewHolder shareViewHolder) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        trackRecommendClick(recommendStatus);
        ShareRecommendApi.recommend(contentDetail.contentId, recommendStatus, new DataCallback<ShareRecommendContent>() {
            @Override
            public void onSuccess(ShareRecommendContent shareRecommendInfo) {
                // The server response replaces the cached state, so the next toggle and the next
                // rebuild use it. The panel itself is not refilled here.
                recommendContent = shareRecommendInfo;
                loadingDialog.dismiss();
                if (shareViewHolder != null) {
                    // The view holder and the toast follow the returned `hasRecommended`, while
                    // the success log follows the requested status.
                    shareViewHolder.updateState(shareRecommendInfo.hasRecommended());
                }

                ToastUtils.showAppShortMessage(
                        shareRecommendInfo.hasRecommended() ? "推荐成功" : "取消推荐成功");
                trackRecommendSuccess(recommendStatus);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils.showAppShortMessage(recommendStatus == 1 ? "推荐失败，请重试" : "取消推荐失败，请重试");
                Logger2.debug("postShareRecommendInfo onFailure : " + errorMsg);
            }
        });
    }

    /**
     * Mirrors `favoriteContent` with `cancel` set to TRUE. On success it clears the local flag but
     * records no content stat.
     */
    private void cancelFavoriteContent(final String contentId, final ShareViewHolder viewHolder) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        NGRequest.createMtop("mtop.brivovia.cscore.content.favorite")
                .put("contentId", contentId)
                .put("cancel", Boolean.TRUE)
                .execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        loadingDialog.dismiss();
                        Logger2.warn("favorite error " + errorCode + " " + errorMsg);
                    }

                    @Override
                    public void onSuccess(BooleanResult booleanResult) {
                        loadingDialog.dismiss();
                        if (booleanResult.result) {
                            ToastUtils.showAppShortMessage("取消收藏成功");
                            contentDetail.favorited = false;
                            if (viewHolder != null) {
                                viewHolder.updateState(false);
                            }
                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_favorite_change", new BundleBuilder2().putBoolean("bundle_param_is_cancel", true).create()));
                        } else {
                            ToastUtils.showAppShortMessage("取消收藏失败, 请重试");
                        }
                    }
                });
    }

    /**
     * Unlike `favoriteWithLogin`, no stat is recorded before login; unfavoriting also goes through
     * the login flow first.
     */
    private void cancelFavoriteWithLogin(final ShareViewHolder viewHolder) {
        if (this.contentDetail != null) {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("collect"),
                    new LoginCallback2() {
                        @Override
                        public void onLoginSucceed() {
                            cancelFavoriteContent(contentDetail.contentId, viewHolder);
                        }

                        @Override
                        public void onLoginFailed(String type, int code, String msg) {
                            ToastUtils.showAppShortMessage("登陆失败，请重试");
                        }

                        @Override
                        public void onLoginCancel() {
                        }
                    });
        }
    }



    /**
     * The menu is rebuilt only when the new data grants permission. If permission is gone, the
     * field still changes, but an existing recommend item stays until some later rebuild.
     */
    public void updateRecommendContent(ShareRecommendContent recommendContent) {
        this.recommendContent = recommendContent;
        if (canRecommend()) {
            refreshShareDialog();
        }
    }

    /**
     * Maps report types 1 through 5 to their stat names; any other value gives null.
     */
    private String getReportTypeName(int reportType) {
        if (1 == reportType) {
            return "ljgg";
        } else if (2 == reportType) {
            return "bysnr";
        } else if (3 == reportType) {
            return "blsq";
        } else if (4 == reportType) {
            return "wfxx";
        } else if (5 == reportType) {
            return "qt";
        } else {
            return null;
        }
    }
}
