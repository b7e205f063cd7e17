/*
 * Builds and drives the post detail's bottom share panel, where each menu item reports a user
 * choice as an action string. The constructor builds the panel once from the current
 * ContentDetail. Each item routes through the shareListener callbacks: share-platform actions
 * fetch and report share data, while hide() dismisses the panel and dispatches post actions
 * (favorite, report, edit, delete, recommend) and moderator board operations. Each operation shows
 * a LoadingDialog, sends a network request, updates the shared content flags or recommendContent,
 * shows a toast, and sends app-wide notifications so other screens can refresh.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.forum.adminmenu.AdminBanItem;
import app.forum.adminmenu.AdminCloseItem;
import app.forum.adminmenu.AdminDeleteItem;
import app.forum.adminmenu.AdminDigestItem;
import app.forum.adminmenu.AdminTopItem;
import app.util.BundleBuilder2;
import choice.SingleChoiceDialogBuilder;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import dialog2.LoadingDialog;
import log.Logger2;
import account.login2.LoginCallback2;
import app.listener.event.AdminMenu;
import app.listener.event.MenuGroup;
import app.listener.event.PostTags;
import app.listener.event.ShareMenuGroup;
import app.listener2.ListenerRegistry;
import app.share.platform.CopyLinkShareItem;
import app.share.platform.QqShareItem;
import app.share.platform.QzoneShareItem;
import app.share.platform.WechatCircleShareItem;
import app.share.platform.WechatShareItem;
import app.share.platform.WeiboShareItem;
import app.share.action.DeleteShareItem;
import postmenu.EditItem;
import app.share.action.FavoriteShareItem;
import app.share.action.RecommendShareItem;
import app.share.action.ReportShareItem;
import recommend.ShareRecommendApi;
import app.route.RouteRequest;
import app.share.BundleCallback;
import app.share.ShareCallback;
import app.share.ShareDialog;
import app.share2.ShareViewHolder;
import post.tracker.PostCardTracker;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.gamemanager.model.content.share.ShareRecommendContent;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.ActionModel;
import cn.brivovia.gamemanager.modules.community.post.detail.model.ForumBoardMasterModel;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentLong;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentShort;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class PostDetailShareDialogWarp {

    /**
     * Starts null and stays null until setRecommendContent is called; it is replaced by the server
     * response after each recommend toggle, and canRecommend reads it to decide whether the
     * recommend item exists.
     */
    public ShareRecommendContent recommendContent;
    private Activity activity;
    private ContentDetail content;
    /**
     * Share panel dialog, created once in initShareDialog; it stays null when content was null at
     * construction, and show() checks for that.
     */
    private Dialog shareDialog;
    /**
     * Action router handed to every menu item, so all panel clicks end in its show, hide or
     * handleResult overrides.
     */
    public ShareDialog shareListener;
    private ShareCallback shareCallback;
    private String source;

    /**
     * The panel is built here from contentDetail, so the admin, author and favorite items reflect
     * the content as it was at construction; later state changes reach the menu only through
     * refreshShareDialog.
     */
    public PostDetailShareDialogWarp(final Activity activity, ContentDetail contentDetail, String source, ShareCallback shareCallback) {
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        this.activity = weakReference.get();
        this.content = contentDetail;
        this.shareCallback = shareCallback;
        this.source = source;

        initShareDialog();
    }

    /**
     * Moderator delete: after confirmation it sends board operation type 4 with only the content
     * id, unlike the author delete, which calls the content delete API.
     */
    private void deleteForumPost() {
        final Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The id is read before the dialog opens, so the confirmed delete targets the post shown
        // when the item was tapped even if setContent runs in between.
        final String contentId = content.contentId;
        CommonDialog.Builder.createDefaultConfirm().showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onDialogConfirm() {
                // The loading dialog stays visible until either callback dismisses it, so both the
                // success path and the failure path must call dismiss().
                final LoadingDialog loadingDialog = new LoadingDialog(getContext());
                loadingDialog.show();
                final ForumBoardMasterModel task = new ForumBoardMasterModel(4, contentId);
                task.execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult booleanResult) {
                        loadingDialog.dismiss();

                        // A response can succeed at the network level yet carry result false; that
                        // case shows the retry toast and sends no notification.
                        if (booleanResult.result) {
                            Bundle bundle = new Bundle();
                            bundle.putString("forum_posts_deleted_id", contentId);
                            // Listeners of forum_posts_deleted find the removed post by the
                            // forum_posts_deleted_id extra.
                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_posts_deleted", bundle));

                            ToastUtils.showAppShortMessage("删除成功");
                        } else {
                            ToastUtils.showAppShortMessage("删除失败，请重试");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.error("ForumAuthDeleteTask error " + errorCode + " " + errorMessage);
                        // A failure with an empty server message falls back to the generic
                        // delete-failed text, so the toast is never blank.
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "删除失败，请重试";
                        }
                        loadingDialog.dismiss();
                        ToastUtils.showAppShortMessage(errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Runs one moderator operation; type is 0 top, 1 digest, 2 close or 3 ban, matching the codes
     * hide() passes through confirmBoardAction. isCancel reverses the current state. endTime and
     * isShowIpOrNot come from PostManageTimeDialog, and confirmation-only paths pass 0 and false.
     */
    private void applyBoardOperation(final int type, final boolean isCancel, long endTime, boolean isShowIpOrNot, final ShareViewHolder viewStateWarpper) {
        final String contentId = content.contentId;
        int boardId = content.getBoardId();
        long authorUcid = content.getAuthorUcid();
        // The board id is sent as a string, while the author ucid lets the server target the
        // poster, which the ban operation relies on.
        final ForumBoardMasterModel task = new ForumBoardMasterModel(type, String.valueOf(boardId), contentId, isCancel, endTime, authorUcid, isShowIpOrNot);
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        task.execute(new DataCallback<BooleanResult>() {
            @Override
            public void onSuccess(BooleanResult booleanResult) {
                loadingDialog.dismiss();

                if (booleanResult.result) {
                    // The local flags are changed only after the server confirms the operation, so
                    // a failure leaves the menu state unchanged.
                    String eventName = null;
                    switch (type) {
                        case 1:
                            content.digest = !isCancel;
                            eventName = "forum_digest_thread";
                            break;

                        case 0:
                            // Pinned state is kept as displayOrder, with 1 for pinned and 0 for
                            // not; confirmBoardAction treats any value above 0 as pinned.
                            content.displayOrder = isCancel ? 0 : 1;
                            eventName = "forum_top_thread";
                            break;
                        case 2:
                            content.closed = !isCancel;
                            eventName = "forum_close_thread";
                            break;
                        case 3:
                            // Ban leaves eventName null, so sendEventNotification below sends
                            // nothing for it; only the local flag and the item state change.
                            content.banned = !isCancel;
                            break;
                        default:
                            break;
                    }
                    // The item's toggle shows the new state: for example, cancelling a digest
                    // passes false and setting one passes true.
                    viewStateWarpper.updateState(!isCancel);
                    sendEventNotification(eventName, isCancel);
                    ToastUtils.showAppShortMessage("操作成功");
                } else {
                    ToastUtils.showAppShortMessage("操作失败，请重试");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "操作失败，请重试";
                }
                loadingDialog.dismiss();
                ToastUtils.showAppShortMessage(errorMessage);
            }
        });
    }

    /**
     * Opens the short or long post editor for the current content; nothing happens when the post
     * body is null, or when the content is neither short nor long.
     */
    private void openEditor() {
        if (content.post == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_id", content.contentId);
        BoardInfo boardInfo = content.board;
        // Board id and name are sent only when board info exists; without them the editor receives
        // just the content id.
        if (boardInfo != null) {
            bundle.putInt("board_id", boardInfo.boardId);
            bundle.putString("board_name", content.board.boardName);
        }
        if (content.isShort()) {
            NGNavigation.jumpToClass(ForumEditFragmentShort.class, bundle);
        } else if (content.isLong()) {
            NGNavigation.jumpToClass(ForumEditFragmentLong.class, bundle);
        }
    }

    /**
     * Sends a favorite request with cancel false; it runs only after loginAndFavorite sees a
     * successful login.
     */
    private void addFavorite(final String contentId, final ShareViewHolder viewStateWarpper) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        NGRequest.createMtop("mtop.brivovia.cscore.content.favorite").put("contentId", contentId).put("cancel", Boolean.FALSE).execute(new DataCallback<BooleanResult>() {
            @Override
            public void onSuccess(BooleanResult booleanResult) {
                loadingDialog.dismiss();

                if (booleanResult.result) {
                    ToastUtils.showAppShortMessage("收藏成功，在我的收藏里可查看");
                    content.favorited = true;
                    // viewStateWarpper may be null, so the item toggle is updated only when a
                    // holder was passed in.
                    if (viewStateWarpper != null) {
                        viewStateWarpper.updateState(true);
                    }
                    // Other screens learn about the change through forum_favorite_change, with
                    // bundle_param_is_cancel false marking an add.
                    FrameworkManager.getInstance().getEnvironment().sendNotification(
                            Notification2.create("forum_favorite_change",
                                    new BundleBuilder2().putBoolean("bundle_param_is_cancel", false).build()));
                    PostCardTracker.trackSpecialClick("twzw", content.contentId, String.valueOf(content.getBoardId()), String.valueOf(content.getAuthorUcid()), "shoucang", "success", null, content.getRecId());
                } else {
                    ToastUtils.showAppShortMessage("收藏失败, 请重试");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failed favorite request is only logged; unlike a false result, it shows no
                // toast.
                loadingDialog.dismiss();
                Logger2.logError("favorite error " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Builds the panel groups in display order: an admin group only for moderators, then the
     * share-platform group, then the post action group. Toggle items take their initial checked or
     * active state from the fields of content at build time.
     */
    private ListenerRegistry buildShareMenu(ShareDialog listenerShareDialog) {
        ListenerRegistry listenerRegistry = new ListenerRegistry();
        if (content.moderator) {
            MenuGroup group = new AdminMenu();
            // Each admin item's available state mirrors the current flag, which lets the item show
            // whether it will set or cancel.
            group.addItem(new AdminTopItem(getActivity(), listenerShareDialog).setAvailable(content.isTop()));
            group.addItem(new AdminDigestItem(getActivity(), listenerShareDialog).setAvailable(content.digest));
            group.addItem(new AdminCloseItem(getActivity(), listenerShareDialog).setAvailable(content.closed));
            group.addItem(new AdminBanItem(getActivity(), listenerShareDialog).setAvailable(content.banned));
            group.addItem(new AdminDeleteItem(getActivity(), listenerShareDialog));
            listenerRegistry.addListener(group);
        }

        // Six share targets; their action strings are the ones handled by the platform branches in
        // show() and handleResult().
        MenuGroup group = new ShareMenuGroup();
        group.addItem(new WechatShareItem(getActivity(), listenerShareDialog));
        group.addItem(new WechatCircleShareItem(getActivity(), listenerShareDialog));
        group.addItem(new QqShareItem(getActivity(), listenerShareDialog));
        group.addItem(new QzoneShareItem(getActivity(), listenerShareDialog));
        group.addItem(new WeiboShareItem(getActivity(), listenerShareDialog));
        group.addItem(new CopyLinkShareItem(getActivity(), listenerShareDialog));
        listenerRegistry.addListener(group);

        MenuGroup actionMenuGroup = new PostTags();
        // The recommend item appears only when recommendContent is loaded and grants permission,
        // and it starts checked if the post is already recommended.
        if (canRecommend()) {
            actionMenuGroup.addItem(new RecommendShareItem(getActivity(), listenerShareDialog).setChecked(recommendContent.hasRecommended()));
        }

        actionMenuGroup.addItem(new FavoriteShareItem(getActivity(), listenerShareDialog).setChecked(content.favorited));

        // Authors get edit and delete, and everyone else gets report, so report and author delete
        // never appear together.
        if (isAuthor(content)) {
            actionMenuGroup.addItem(new EditItem(getActivity(), listenerShareDialog));
            actionMenuGroup.addItem(new DeleteShareItem(getActivity(), listenerShareDialog));
        } else {
            actionMenuGroup.addItem(new ReportShareItem(getActivity(), listenerShareDialog));
        }
        listenerRegistry.addListener(actionMenuGroup);
        return listenerRegistry;
    }

    private Activity getActivity() {
        return this.activity;
    }

    private Context getContext() {
        return activity;
    }

    /**
     * False both before recommend info arrives and when the user lacks recommend permission.
     */
    private boolean canRecommend() {
        return recommendContent != null && recommendContent.hasRecommendPermission();
    }

    /**
     * Creates the action router and the panel in one pass; with null content it returns early,
     * leaving shareListener and shareDialog null.
     */
    private void initShareDialog() {
        if (content == null) {
            return;
        }

        shareListener = new ShareDialog() {

            @Override
            public void show(String action, BundleCallback callback) {
                // The superclass call runs first, and then only platform actions fetch share data
                // for this content id and source.
                super.show(action, callback);
                switch (action) {
                    case "weixin":
                    case "weixin_circle":
                    case "qq":
                    case "qzone":
                    case "sina":
                    case "copy_link":
                        // The click is reported through shareCallback before share data is
                        // fetched, and the fetch delivers its data through callback.
                        ShareUIFacade.onShareClick(action, shareCallback);
                        ShareUIFacade.fetchShareByContentId(action, callback, content.contentId, source);
                        break;
                    default:
                        // Non-share actions must still answer the callback, so they return a null
                        // result.
                        callback.onResult(null);
                        break;
                }
            }

            @Override
            public void hide(String action, ShareViewHolder viewStateWarpper) {
                super.hide(action, viewStateWarpper);
                // The panel is closed before any follow-up dialog or request, so confirmation and
                // loading dialogs don't stack on top of it.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                switch (action) {
                    case "post_favorite":
                        // The favorited flag picks the direction: a favorited post is unfavorited,
                        // and otherwise it is favorited.
                        if (content.favorited) {
                            loginAndUnfavorite(viewStateWarpper);
                        } else {
                            loginAndFavorite(viewStateWarpper);
                        }
                        break;
                    case "post_report":
                        showReportDialog(getContext(), content.contentId);
                        break;
                    case "post_delete":
                        confirmDeletePost();
                        break;
                    case "post_edit":
                        openEditor();
                        break;
                    case "post_recommend":
                        toggleRecommend(viewStateWarpper);
                        break;
                    case "admin_digest":
                        // The action strings map to board operation codes: digest 1, top 0, close
                        // 2, ban 3; admin_del uses deleteForumPost, which sends code 4 itself.
                        confirmBoardAction(1, viewStateWarpper);
                        break;
                    case "admin_top":
                        confirmBoardAction(0, viewStateWarpper);
                        break;
                    case "admin_close":
                        confirmBoardAction(2, viewStateWarpper);
                        break;
                    case "admin_del":
                        deleteForumPost();
                        break;
                    case "admin_ban":
                        confirmBoardAction(3, viewStateWarpper);
                        break;
                    default:
                        break;
                }
            }

            // Only platform share results are reported with the share source; results for other
            // actions pass only through the superclass.
            @Override
            public void handleResult(String action, Bundle bundle) {
                super.handleResult(action, bundle);
                switch (action) {
                    case "weixin":
                    case "weixin_circle":
                    case "qq":
                    case "qzone":
                    case "sina":
                    case "copy_link":
                        ShareUIFacade.reportShareResult(action, bundle, shareCallback, source);
                        break;
                }
            }
        };

        // The menu needs shareListener, so the router must exist before the registry and the panel
        // are built.
        ListenerRegistry listenerRegistry = buildShareMenu(shareListener);
        shareDialog = ShareUIFacade.createSharePanelDialog(getContext(), listenerRegistry);

        // shareCallback is notified each time the panel actually appears, not when show() is
        // called on this wrapper.
        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                shareCallback.shareShow();
            }
        });
    }


    /**
     * Author check: the post must have a user object, and the logged-in account's ucid must equal
     * the post's author ucid.
     */
    private boolean isAuthor(ContentDetail contentDetail) {
        return contentDetail != null && contentDetail.user != null && AccountHelper.getAccountManager().getUcid() == contentDetail.getAuthorUcid();
    }

    /**
     * A null or empty eventName sends nothing. The bundle carries the content id, the whole
     * content as a parcelable, and state set to isCancel, so true means the operation was undone.
     */
    private void sendEventNotification(String eventName, boolean isCancel) {
        if (!TextUtils.isEmpty(eventName)) {
            Bundle bundle = new Bundle();
            bundle.putString("content_id", content.contentId);
            bundle.putParcelable("content_post", content);
            bundle.putBoolean("state", isCancel);
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(eventName, bundle));
        }
    }

    /**
     * Flips recommendation: status 2 is sent when the post is already recommended and 1 when it is
     * not, and nothing is sent without permission.
     */
    private void toggleRecommend(final ShareViewHolder viewStateWarpper) {
        if (!canRecommend()) {
            return;
        }
        if (recommendContent.hasRecommended()) {
            requestRecommend(2, viewStateWarpper);
        } else {
            requestRecommend(1, viewStateWarpper);
        }
    }

    /**
     * Shows a single-choice list of reasons from the crime_report_options array and submits the
     * chosen one as a report of type 1 for contentId.
     */
    private void showReportDialog(final Context context, final String contentId) {
        final SingleChoiceDialogBuilder dialog = new SingleChoiceDialogBuilder(context);
        dialog.setTitle("举报理由")
                .setConfirmText("举报")
                .setMultiChoice(false)
                .setOptions(context.getResources().getStringArray(R.array.crime_report_options))
                .setChoiceListener(new SingleChoiceDialogBuilder.ChoiceListener() {
                    @Override
                    public void onSelected(@NonNull Set<Integer> selectedOptions) {
                        // Confirming with no option chosen does nothing and leaves the chooser
                        // open.
                        if (selectedOptions.isEmpty()) {
                            return;
                        }
                        final LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.show();
                        // Reasons are 1-based: the first option, index 0, is sent as reason 1, and
                        // the fifth as reason 5.
                        final int reason = selectedOptions.iterator().next() + 1;
                        ActionModel.report(contentId, 1, reason, new DataCallback<BooleanResult>() {
                            @Override
                            public void onSuccess(BooleanResult result) {
                                loadingDialog.dismiss();
                                // The chooser is closed on success, on a false result and on
                                // failure alike, so the user has to reopen it to retry.
                                dialog.dismiss();
                                if (!result.result) {
                                    ToastUtils.showAppShortMessage("举报失败，请重试");
                                    return;
                                }
                                ToastUtils.showAppShortMessage("举报成功");
                                HashMap<String, String> paramsMap = new HashMap<>();
                                // The tracking key comes from the same 1-based reason, for example
                                // index 2 gives reason 3 and its key.
                                paramsMap.put("item_type", getReportReasonKey(reason));
                                PostCardTracker.trackSpecialClick("twzw", content.contentId, String.valueOf(content.getBoardId()), String.valueOf(content.getAuthorUcid()), "report", "success", paramsMap, content.getRecId());
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                loadingDialog.dismiss();
                                dialog.dismiss();
                                ToastUtils.showAppShortMessage("举报失败，请重试");
                            }
                        });
                    }
                })
                .show();
    }


    /**
     * Maps reason numbers 1 to 5 to fixed tracking keys; any other number yields null.
     */
    private String getReportReasonKey(int reason) {
        if (1 == reason) {
            return "ljgg";
        } else if (2 == reason) {
            return "bysnr";
        } else if (3 == reason) {
            return "blsq";
        } else if (4 == reason) {
            return "wfxx";
        } else if (5 == reason) {
            return "qt";
        }
        return null;
    }

    /**
     * Rebuilds every menu group from the current content and recommendContent and refills the
     * existing panel, so items reflect state changed since construction.
     */
    private void refreshShareDialog() {
        if (shareDialog != null) {
            ListenerRegistry listenerRegistry = buildShareMenu(shareListener);
            ShareUIFacade.fillShareDialog(shareDialog, listenerRegistry);
        }
    }

    /**
     * Logs the favorite click, then asks for login; the favorite request is sent only from
     * onLoginSucceed. A null content sends nothing.
     */
    private void loginAndFavorite(final ShareViewHolder viewStateWarpper) {
        final ContentDetail contentDetail = content;
        if (contentDetail != null) {
            PostCardTracker.trackSpecialClick("twzw", contentDetail.contentId, String.valueOf(contentDetail.getBoardId()), String.valueOf(contentDetail.getAuthorUcid()), "shoucang", "", null, contentDetail.getRecId());
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("collect"), new LoginCallback2() {
                @Override
                public void onLoginSucceed() {
                    // Uses the content field at callback time rather than the local copy, so a
                    // setContent made during login changes which post is favorited.
                    addFavorite(content.contentId, viewStateWarpper);
                }

                @Override
                public void onLoginFailed(String failCode, int resultCode, String msg) {
                    ToastUtils.showAppShortMessage("登陆失败，请重试");
                    // Login failure and cancel are each tracked with their own result label, so
                    // the analytics can tell them apart.
                    PostCardTracker.trackSpecialClick("twzw", content.contentId,
                            String.valueOf(content.getBoardId()), String.valueOf(content.getAuthorUcid()), "shoucang", "onLoginFailed", null, content.getRecId());
                }

                @Override
                public void onLoginCancel() {
                    PostCardTracker.trackSpecialClick("twzw", content.contentId,
                            String.valueOf(content.getBoardId()), String.valueOf(content.getAuthorUcid()), "shoucang", "onLoginCancel", null, content.getRecId());
                }
            });
        }
    }

    private HashMap buildTrackParams(ContentDetail contentDetail) {
        HashMap hashMap = new HashMap();
        if (contentDetail != null) {
            hashMap.put("content_id", contentDetail.contentId);
            if (contentDetail.topicList != null && !contentDetail.topicList.isEmpty()) {
                hashMap.put("topic_id", "" + contentDetail.topicList.get(0).topicId);
            }
            if (contentDetail.board != null) {
                hashMap.put("forum_id", "" + contentDetail.board.boardId);
            }
            if (contentDetail.getGameId() != 0) {
                hashMap.put("game_id", "" + contentDetail.getGameId());
            }
            hashMap.put("ac_element", "nrxqy_zt");
        }
        return hashMap;
    }

    /**
     * recommendFinallyStatus is the requested end state, with 1 to recommend and 2 to cancel, and
     * the server's answer decides the shown state.
     */
    private void requestRecommend(final int recommendFinallyStatus, final ShareViewHolder viewStateWarpper) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        ShareRecommendApi.recommend(content.contentId, recommendFinallyStatus, new DataCallback<ShareRecommendContent>() {
            @Override
            public void onSuccess(ShareRecommendContent shareRecommendContent) {
                // The response replaces recommendContent, so the next toggle reads the server's
                // recommended flag rather than a local guess.
                recommendContent = shareRecommendContent;
                loadingDialog.dismiss();
                if (viewStateWarpper != null) {
                    viewStateWarpper.updateState(shareRecommendContent.hasRecommended());
                }
                if (shareRecommendContent.hasRecommended()) {
                    ToastUtils.showAppShortMessage("推荐成功");
                } else {
                    ToastUtils.showAppShortMessage("取消推荐成功");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                loadingDialog.dismiss();
                // On failure the toast wording follows the requested status, since no response is
                // available to read.
                if (1 == recommendFinallyStatus) {
                    ToastUtils.showAppShortMessage("推荐失败，请重试");
                } else {
                    ToastUtils.showAppShortMessage("取消推荐失败，请重试");
                }
                Logger2.warn("postShareRecommendInfo onFailure : " + errMsg);
            }
        });
    }

    /**
     * Chooses how to confirm a moderator operation. When the flag is already set the action
     * cancels it after a plain confirm. Close always uses a plain confirm, in either direction.
     * Setting top, digest or ban opens PostManageTimeDialog to pick an end time. Example: digest
     * on a post without digest sets authorByType false, so the time dialog opens.
     */
    private void confirmBoardAction(final int type, final ShareViewHolder viewStateWarpper) {
        final Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String title = null;
        String message = null;
        // authorByType holds the current state of the chosen flag; when true, the operation
        // becomes a cancel.
        boolean authorByType = true;
        switch (type) {
            case 1:
                authorByType = this.content.digest;
                if (authorByType) {
                    title = "取消精华";
                    message = "确定取消精华么？";
                }
                break;

            case 0:
                // Pinned means displayOrder above 0, matching the 1 or 0 that applyBoardOperation
                // writes.
                authorByType = this.content.displayOrder > 0;
                if (authorByType) {
                    title = "取消置顶";
                    message = "确定取消置顶么？";
                }
                break;
            case 2:
                authorByType = this.content.closed;
                if (authorByType) {
                    title = "打开帖子";
                    message = "确定打开帖子么？";
                } else {
                    title = "关闭帖子";
                    message = "确定关闭帖子么？关闭后，该帖子将无法被回复！";
                }
                break;
            case 3:
                authorByType = this.content.banned;
                if (authorByType) {
                    title = "取消禁言";
                    message = "确定取消禁言么？";
                }
                break;
            default:
                // An unknown type shows no dialog and sends nothing.
                return;
        }

        if (authorByType || 2 == type) {
            // For close, isCancel is the current closed flag: an open post gives false and gets
            // closed, and a closed post gives true and gets reopened.
            final boolean isCancel = authorByType;
            CommonDialog.Builder.create().setTitle(title).setMessage(message).showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                @Override
                public void onDialogCancel() {
                }

                @Override
                public void onDialogConfirm() {
                    applyBoardOperation(type, isCancel, 0, false, viewStateWarpper);
                }
            });
        } else {
            // Only set operations reach this branch, so isCancel is always false here.
            new PostManageTimeDialog(getContext(), type, new PostManageTimeDialog.TimeSelectListener() {
                @Override
                public void onTimeSelected(long endTime, boolean isShowIpOrNot) {
                    // Zero or negative end times are sent as 0, for example -1 becomes 0.
                    if (endTime <= 0) {
                        endTime = 0L;
                    }
                    applyBoardOperation(type, false, endTime, isShowIpOrNot, viewStateWarpper);
                }
            }).show();
        }
    }

    /**
     * Mirror of addFavorite with cancel true; on success it clears favorited and sends
     * forum_favorite_change with bundle_param_is_cancel true.
     */
    private void cancelFavorite(String contentId, final ShareViewHolder viewStateWarpper) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        NGRequest.createMtop("mtop.brivovia.cscore.content.favorite").put("contentId", contentId).put("cancel", Boolean.TRUE).execute(new DataCallback<BooleanResult>() {
            @Override
            public void onSuccess(BooleanResult booleanResult) {
                loadingDialog.dismiss();

                if (booleanResult.result) {
                    ToastUtils.showAppShortMessage("取消收藏成功");

                    content.favorited = false;
                    if (viewStateWarpper != null) {
                        viewStateWarpper.updateState(false);
                    }

                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_favorite_change",
                            new BundleBuilder2().putBoolean("bundle_param_is_cancel", true).build()));
                } else {
                    ToastUtils.showAppShortMessage("取消收藏失败, 请重试");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                loadingDialog.dismiss();
                Logger2.logError("favorite error " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Unfavoriting also goes through login first. Unlike loginAndFavorite, it tracks nothing and
     * ignores a cancelled login.
     */
    private void loginAndUnfavorite(final ShareViewHolder viewStateWarpper) {
        if (content == null) {
            return;
        }
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("collect"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                cancelFavorite(content.contentId, viewStateWarpper);
            }

            @Override
            public void onLoginFailed(String failCode, int resultCode, String msg) {
                ToastUtils.showAppShortMessage("登陆失败，请重试");
            }

            @Override
            public void onLoginCancel() {
            }
        });
    }

    /**
     * Author delete: after a confirm it calls the content delete API and sends a notification
     * chosen by content kind.
     */
    private void confirmDeletePost() {
        // The id is captured before the dialog, but the tracking call and the kind check read
        // content when the callback runs.
        final String contentId = content.contentId;
        new CommonDialog.Builder().setTitle("提示").setMessage("确认删除？").showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onDialogConfirm() {
                PostCardTracker.trackSpecialClick("twzw", content.contentId, String.valueOf(content.getBoardId()), String.valueOf(content.getAuthorUcid()), "delete", "success", null, content.getRecId());
                final LoadingDialog loadingDialog = new LoadingDialog(getContext());
                loadingDialog.show();
                NGRequest.createMtop("mtop.brivovia.cscore.content.delete").put("contentId", contentId).execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult booleanResult) {
                        loadingDialog.dismiss();

                        if (booleanResult.result) {
                            ToastUtils.showAppShortMessage("删除成功");
                            // Moment content sends notify_video_delete with content_id. Post
                            // content sends forum_posts_deleted with forum_posts_deleted_id. Any
                            // other kind only gets the success toast.
                            if (content.isMomentContent()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("content_id", contentId);
                                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notify_video_delete", bundle));
                            } else if (content.isPostContent()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("forum_posts_deleted_id", contentId);
                                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_posts_deleted", bundle));
                            }
                        } else {
                            ToastUtils.showAppShortMessage("删除失败");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        loadingDialog.dismiss();
                        ToastUtils.showAppShortMessage("删除失败");
                    }
                });
            }
        });
    }


    /**
     * Replaces the content that later actions read. The already built menu is not rebuilt here,
     * and a dialog that was never built because content was null stays unbuilt.
     */
    public void setContent(ContentDetail contentDetail) {
        this.content = contentDetail;
    }

    /**
     * A null content shows an error toast. Otherwise the panel opens only when it exists and is
     * not already showing, so repeated calls don't stack.
     */
    public void show() {

        if (content == null) {
            ToastUtils.showAppShortMessage("找不到要操作的帖子内容，请重新打开帖子");
            return;
        }
        if (shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * The menu is refilled only when the new content grants recommend permission, which adds the
     * recommend item with its current checked state.
     */
    public void setRecommendContent(ShareRecommendContent recommendContent) {
        this.recommendContent = recommendContent;
        if (canRecommend()) {
            refreshShareDialog();
        }
    }
}
