/*
 * Routes relationship message names from the message broker to follow, blacklist, fan and list
 * operations. Most replies are asynchronous: a listener gets a Bundle from a login callback, a
 * confirmation dialog or an NGRequest mtop callback. Three names are answered synchronously from
 * the RelationshipModel singleton's local state. Follow and blacklist changes update that shared
 * model, show a toast and reply with "result" plus a parcelable under
 * KEY_BUNDLE_RELATIONSHIP_RESULT, then broadcast state-change notifications. onNotify handles the
 * incoming fan and friend notifications to keep the model's new-fan and cached-fan records in
 * step, and it can re-send derived notifications.
 */
package cn.brivovia.sns.user.relationship;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.model.user.relationship.FollowUserResult;
import cn.brivovia.gamemanager.model.user.relationship.UserRelationInfo;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.modules.im.biz.pojo.BaseUserInfo;
import cn.brivovia.sns.user.relationship.model.BlacklistResult;
import cn.brivovia.sns.user.relationship.model.RelationshipModel;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import account.login2.LoginCallback2;

import app.route.RouteRequest;

import log.Logger2;

/**
 * Each of these 15 names has a branch below: check_follow, new_fans_count and new_fans_list are
 * answered in handleMessageSync, and the other 12 in handleMessage.
 */
@RegisterMessages({
        "sns_relationship_follow_user_add",
        "sns_relationship_follow_user_cancel",
        "sns_relationship_follow_user_status",
        "sns_relationship_blacklist_add",
        "sns_relationship_blacklist_cancel",
        "sns_relationship_blacklist_status",
        "sns_relationship_friend_list",
        "sns_relationship_check_follow",
        "sns_relationship_follow_list",
        "sns_relationship_fans_list",
        "sns_relationship_new_fans_list",
        "sns_relationship_new_fans_count",
        "sns_relationship_clear_new_fans_list",
        "sns_relationship_init_follow_list",
        "sns_relationship_fans_and_follow_count"
})
@Alias({
        "sns_relationship_friend_added",
        "sns_relationship_fans_added",
        "sns_relationship_fans_removed"
})
public class RelationshipController extends BaseController {

    // Key under which every follow and blacklist reply puts its result parcelable, a
    // FollowUserResult or BlacklistResult. The synthetic results built on dialog cancel or request
    // failure use this key too.
    public static final String KEY_BUNDLE_RELATIONSHIP_RESULT = "key_bundle_relationship_result";
    public static final String KEY_BUNDLE_RELATIONSHIP_FROM_PAGE = "key_bundle_relationship_from_page";

    // Replies come later and from other threads of control, such as network callbacks, dialogs or
    // login, never before this method returns. Each branch reads the target from "targetUcid"; a
    // missing key gives 0 through Bundle.getLong.
    @Override
    public void handleMessage(String msg, Bundle bundle, IResultListener listener) {
        if ("sns_relationship_follow_user_add".equals(msg)) {
            // "bundle_show_toast" defaults to true when absent, so a caller must set it to false
            // to suppress the result toast. "ignore_login_callback" defaults to false.
            prepareAddFollowUser(bundle.getLong("targetUcid"),
                    listener,
                    bundle.getBoolean("ignore_login_callback"),
                    bundle.getBoolean("bundle_show_toast", true));
        } else if ("sns_relationship_follow_user_cancel".equals(msg)) {
            cancelFollowUser(bundle.getLong("targetUcid"), listener);
        } else if ("sns_relationship_follow_user_status".equals(msg)) {
            checkFollowStatus(bundle.getLong("targetUcid"), listener);
        } else if ("sns_relationship_blacklist_add".equals(msg)) {
            prepareAddBlacklist(bundle.getLong("targetUcid"), listener);
        } else if ("sns_relationship_blacklist_cancel".equals(msg)) {
            cancelBlacklist(bundle.getLong("targetUcid"), listener);
        } else if ("sns_relationship_blacklist_status".equals(msg)) {
            checkBlacklist(bundle.getLong("targetUcid"), listener);
        } else if ("sns_relationship_friend_list".equals(msg)) {
            loadFriendList(bundle, listener);
        } else if ("sns_relationship_fans_list".equals(msg)) {
            loadFansList(bundle, listener);
        } else if ("sns_relationship_follow_list".equals(msg)) {
            loadFollowList(bundle, listener);
        } else if ("sns_relationship_init_follow_list".equals(msg)) {
            // Neither this branch nor the clear_new_fans_list branch ever calls the listener, so
            // callers must not wait for a reply.
            initFollowList(bundle);
        } else if ("sns_relationship_clear_new_fans_list".equals(msg)) {
            RelationshipModel.getInstance().clearNewFans();
        } else if ("sns_relationship_fans_and_follow_count".equals(msg)) {
            // Always replies exactly once, whether the fetch succeeds or fails.
            RelationshipModel.getInstance().fetchRelationInfo(new DataCallback<UserRelationInfo>() {
                @Override
                public void onSuccess(UserRelationInfo result) {
                    // Shadows the incoming bundle. With a null result the reply stays empty, and a
                    // caller reading "bundle_follow_count" gets 0 from getInt.
                    Bundle bundle = new Bundle();
                    if (result != null) {
                        bundle.putInt("bundle_follow_count", result.followCount);
                        bundle.putInt("bundle_fans_count", result.fansCount);
                    }
                    if (listener != null) {
                        listener.onResult(bundle);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // Failure replies with an empty Bundle and no error code, so the caller sees
                    // the same thing as a null success result.
                    Bundle bundle = new Bundle();
                    if (listener != null) {
                        listener.onResult(bundle);
                    }
                }
            });
        }
    }

    // Answers only from RelationshipModel state, without a network call, and never returns null.
    // An unknown name, or an empty new-fans list, yields Bundle.EMPTY.
    @Override
    public Bundle handleMessageSync(String msg, Bundle data) {
        Bundle resultBundle = null;
        if ("sns_relationship_check_follow".equals(msg)) {
            return checkIfUserFollow(data);
        } else if ("sns_relationship_new_fans_count".equals(msg)) {
            return getNewFansCount();
        } else if ("sns_relationship_new_fans_list".equals(msg)) {
            // getNewFansList returns null for an empty list, so that case falls through to
            // Bundle.EMPTY below.
            resultBundle = getNewFansList();
            if (resultBundle != null) {
                return resultBundle;
            }
        }
        return Bundle.EMPTY;
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Defaults to 0 when the notification bundle has no "targetUcid", so every branch then
        // acts on ucid 0.
        long ucid = notification.bundle.getLong("targetUcid", 0);

        if ("sns_relationship_fans_added".equals(notification.name)) {
            // 放入新增粉丝列表
            RelationshipModel.getInstance().addNewFan(ucid);
            // 也加入本地缓存
            RelationshipModel.getInstance().addCachedFan(ucid);
        } else if ("sns_relationship_fans_removed".equals(notification.name)) {
            // 从新增粉丝列表中删除
            if (RelationshipModel.getInstance().isFollowing(ucid)) {
                // When the departing fan is someone the current user follows, friend_removed is
                // also broadcast. The incoming bundle is forwarded unchanged, so it keeps the same
                // "targetUcid".
                sendNotification("sns_relationship_friend_removed",
                        notification.bundle);
            }
            RelationshipModel.getInstance().removeNewFan(ucid);
            // 也从本地缓存删除
            RelationshipModel.getInstance().removeCachedFan(ucid);
        } else if ("sns_relationship_friend_added".equals(notification.name)) {
            // The isCachedFan check keeps an already cached user from being announced as a new fan
            // again. For example, addFollowUser caches the fan on follow status 3 before sending
            // friend_added, so for that path this branch sends nothing.
            if (!RelationshipModel.getInstance().isCachedFan(ucid)) {
                sendNotification("sns_relationship_fans_added",
                        notification.bundle);
            }
        }
    }

    // A missing "targetUcid" makes this ask the model about ucid 0. The answer comes from local
    // model state, not the server.
    private Bundle checkIfUserFollow(Bundle data) {
        boolean following = RelationshipModel.getInstance().isFollowing(data.getLong("targetUcid"));
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", following);
        return bundle;
    }

    /**
     * 获取新增粉丝的个数
     */
    private Bundle getNewFansCount() {
        Bundle bundle = new Bundle();
        // The reply holds a single int under "count".
        bundle.putInt("count", RelationshipModel.getInstance().getNewFansCount());
        return bundle;
    }

    /**
     * 获取新增粉丝的列表
     */
    private Bundle getNewFansList() {
        // Bundle cannot hold a List<Long>, so the ids are unboxed into a long[]. For example, [7,
        // 9] becomes long[]{7, 9} under "list".
        List<Long> ucidList = RelationshipModel.getInstance().getNewFans();
        if (ucidList != null && !ucidList.isEmpty()) {
            long[] ucidLongArray = new long[ucidList.size()];

            for (int i = 0; i < ucidList.size(); i++) {
                ucidLongArray[i] = ucidList.get(i);
            }

            Bundle bundle = new Bundle();
            bundle.putLongArray("list", ucidLongArray);
            return bundle;
        }

        // null stands for an empty or absent list; handleMessageSync turns it into Bundle.EMPTY.
        return null;
    }

    // When not logged in, the request continues only from onLoginSucceed. If login is cancelled or
    // fails, the listener is never answered.
    public void prepareAddBlacklist(final long ucid, final IResultListener listener) {
        if (!AccountHelper.getAccountManager().isLogin()) {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("grzy"), new LoginCallback2() {

                @Override
                public void onLoginSucceed() {
                    addBlacklist(ucid, listener);
                }

                @Override
                public void onLoginCancel() {

                }

                @Override
                public void onLoginFailed(String message, int code, String tag) {

                }
            });
        } else {
            addBlacklist(ucid, listener);
        }
    }

    // Asks for confirmation before any request. Confirm leads to doAddBlacklist; cancel replies at
    // once with result false and a BlacklistResult("-1", "", -1), and sends no notification.
    private void addBlacklist(final long targetUcid, final IResultListener listener) {
        // This context is used only to read the dialog strings; the request callbacks later use
        // the application context.
        Context context = getContext();
        CommonDialog.Builder
                .create()
                .setMessage(context.getString(R.string.txt_blacklist_add_confirm_msg))
                .setConfirmText(context.getString(R.string.txt_black_user))
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        doAddBlacklist(targetUcid, listener);
                    }

                    @Override
                    public void onDialogCancel() {
                        if (listener != null) {
                            BlacklistResult result = new BlacklistResult("-1", "", -1);

                            Bundle bundle = new Bundle();
                            bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, result);
                            bundle.putBoolean("result", false);

                            listener.onResult(bundle);
                        }
                    }
                });
    }

    private void doAddBlacklist(final long targetUcid, final IResultListener listener) {
        // Captured before the request so the failure toast can read strings without calling
        // getEnvironment again.
        final Context context = getEnvironment().getApplicationContext();
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.blacklist.add")
                .put("targetUcid", targetUcid)
                .execute(new DataCallback<BlacklistResult>() {
                    @Override
                    public void onSuccess(BlacklistResult result) {
                        // Only statuses 1 and 3 take the success path. It shows a toast, drops any
                        // follow on the target, tells follow-state listeners and removes the
                        // target from the fan records.
                        if (result.getBlacklistStatus() == 1
                                || result.getBlacklistStatus() == 3) {
                            ToastUtils.showAppShortMessage(getEnvironment().getApplicationContext().getString(R.string.txt_blacklist_add_user_success));
                            RelationshipModel relationshipModel = RelationshipModel.getInstance();
                            if (relationshipModel.isFollowing(targetUcid)) {
                                relationshipModel.removeFollow(targetUcid);
                            }
                            Bundle bundle = new Bundle();
                            // Built only for the follow-state broadcast, not for the listener.
                            // Listeners see state 0 for this user, which checkFollowStatus also
                            // treats as not followed.
                            FollowUserResult followUserResult = new FollowUserResult();
                            followUserResult.state = 0;
                            followUserResult.code = String.valueOf(2000000);
                            bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, followUserResult);
                            bundle.putLong("targetUcid", targetUcid);
                            sendNotification("sns_relationship_follow_user_state_change", bundle);

                            // The user is removed from both fan records only when it was a cached
                            // fan; removeNewFan is not called on its own.
                            if (relationshipModel.isCachedFan(targetUcid)) {
                                relationshipModel.removeNewFan(targetUcid);
                                relationshipModel.removeCachedFan(targetUcid);
                            }

                        } else if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtils.showAppShortMessage(result.msg);
                        }

                        // "result" is true whenever the server answered, even when the status was
                        // not 1 or 3. Callers must check the status inside the parcelable to know
                        // whether the block took effect.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", true);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, result);
                        bundle.putLong("targetUcid", targetUcid);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_blacklist_state_change", bundle);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Any failure code whose text contains the digit 1 gets the
                        // network-unavailable toast. Other codes show the server message, or the
                        // server-busy string when the message is empty.
                        if (code != null && code.contains(String.valueOf(1))) {
                            ToastUtils.showAppShortMessage(context.getString(R.string.network_unavailable));
                        } else {
                            ToastUtils.showAppShortMessage(TextUtils.isEmpty(message) ? context.getString(R.string.text_server_busy) : message);
                        }
                        // Status -1 marks a local failure result, carrying the server's code and
                        // message.
                        BlacklistResult failResult = new BlacklistResult(code, message, -1);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", false);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, failResult);
                        bundle.putLong("targetUcid", targetUcid);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        // The error name differs from the success one, so listeners for blacklist
                        // state changes do not receive failures.
                        sendNotification("sns_relationship_blacklist_state_change_error", bundle);
                    }
                });
    }

    // Unlike adding to the blacklist, this has no login gate and no confirmation dialog, and it
    // leaves RelationshipModel unchanged.
    private void cancelBlacklist(final long targetUcid, final IResultListener listener) {
        final Context context = getEnvironment().getApplicationContext();
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.blacklist.cancel")
                .put("targetUcid", targetUcid)
                .execute(new DataCallback<BlacklistResult>() {
                    @Override
                    public void onSuccess(BlacklistResult result) {
                        // Statuses 2 and 0 count as success. Any other status toasts result.msg as
                        // it is, without the server-busy fallback used elsewhere.
                        if (result.getBlacklistStatus() == 2
                                || result.getBlacklistStatus() == 0) {
                            ToastUtils.showAppShortMessage(context.getString(R.string.txt_blacklist_cancel_user_success));
                        } else {
                            ToastUtils.showAppShortMessage(result.msg);
                        }

                        // As with adding, "result" true means only that the server replied.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", true);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, result);
                        bundle.putLong("targetUcid", targetUcid);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_blacklist_state_change", bundle);

                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if (code != null && code.contains(String.valueOf(1))) {
                            ToastUtils.showAppShortMessage(context.getString(R.string.network_unavailable));
                        } else {
                            ToastUtils.showAppShortMessage(TextUtils.isEmpty(message) ? context.getString(R.string.text_server_busy) : message);
                        }
                        BlacklistResult failResult = new BlacklistResult(code, message, -1);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", false);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, failResult);
                        bundle.putLong("targetUcid", targetUcid);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_blacklist_state_change_error", bundle);

                    }
                });
    }

    // A pure query that shows no toast. It still broadcasts the blacklist state change, but its
    // bundles, unlike those of add and cancel, carry no "targetUcid".
    private void checkBlacklist(final long targetUcid, final IResultListener listener) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.blacklist.status")
                .put("targetUcid", targetUcid)
                .execute(new DataCallback<BlacklistResult>() {
                    @Override
                    public void onSuccess(BlacklistResult result) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", true);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, result);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_blacklist_state_change", bundle);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Failure still replies and broadcasts the error name, with a -1 status
                        // result.
                        BlacklistResult failResult = new BlacklistResult(code, message, -1);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", false);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, failResult);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_blacklist_state_change_error", bundle);
                    }
                });
    }

    // ignoreLoginCallback only affects the not-logged-in path. When true, a login started here
    // does not go on to follow the user; when already logged in, the follow always proceeds.
    public void prepareAddFollowUser(final long targetUcid, final IResultListener listener, final boolean ignoreLoginCallback, final boolean showSuccessUI) {
        if (!AccountHelper.getAccountManager().isLogin()) {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("grzy"), new LoginCallback2() {

                @Override
                public void onLoginSucceed() {
                    // With ignoreLoginCallback set, a successful login ends the flow here and the
                    // listener gets no reply.
                    if (!ignoreLoginCallback) {
                        addFollowUser(targetUcid, listener, ignoreLoginCallback, showSuccessUI);
                    }
                }

                @Override
                public void onLoginCancel() {

                }

                @Override
                public void onLoginFailed(String message, int code, String tag) {

                }
            });
        } else {
            addFollowUser(targetUcid, listener, ignoreLoginCallback, showSuccessUI);
        }
    }

    final void addFollowUser(long targetUcid, IResultListener listener, boolean ignoreLoginCallback, final boolean showSuccessUI) {
        // Always starts with ignoreBlacklist false and the follow_user_add message id, so the
        // blacklist prompt and showFollowSuccessUI's toast both apply.
        addFollowUser(targetUcid, listener, false, "sns_relationship_follow_user_add", showSuccessUI);
    }

    // Sends the follow request. On success it updates the model, replies and broadcasts three
    // notifications. On the blacklist error code it asks the user and retries with ignoreBlacklist
    // true. Any other failure toasts, replies with result false and broadcasts the error
    // notification.
    private void addFollowUser(final long targetUcid, final IResultListener listener, final boolean ignoreBlacklist, final String messageId, final boolean showSuccessUI) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.follow.addWithStatus")
                .put("targetUcid", targetUcid)
                .put("ignoreBlacklist", ignoreBlacklist)
                .execute(new DataCallback<FollowUserResult>() {
                    @Override
                    public void onSuccess(FollowUserResult result) {
                        // The toast runs before any model update. showFollowSuccessUI shows it
                        // only for the follow_user_add message id.
                        if (showSuccessUI) {
                            showFollowSuccessUI(messageId, result);
                        }

                        // Runs for every server reply, whatever the follow status. The follow is
                        // then reconciled only when checkFollowStatus is later called.
                        RelationshipModel.getInstance().addFollow(targetUcid);

                        // On follow status 3 the target is also cached as a fan before
                        // friend_added is sent. As a result, onNotify's friend_added branch finds
                        // it cached and does not re-send fans_added.
                        if (result.getFollowStatus() == 3) {
                            RelationshipModel.getInstance().addCachedFan(targetUcid);
                            Bundle bundle = new Bundle();
                            bundle.putLong("targetUcid", targetUcid);
                            sendNotification("sns_relationship_friend_added", bundle);
                        }

                        // This bundle is both the listener reply and the payload of all three
                        // notifications below.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", true);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, result);
                        bundle.putLong("targetUcid", targetUcid);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_follow_user_state_change", bundle);
                        sendNotification("sns_relationship_follow_unfollow_user_state_change", bundle);
                        sendNotification("sns_relationship_add_follow_user", bundle);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Reading the context inside the callback keeps it valid for the dialog
                        // strings and the toast.
                        Context context = getEnvironment().getApplicationContext();

                        // 目标用户在黑名单中时，确认后忽略黑名单再次关注
                        if (code != null && code.contains(String.valueOf(5006405))) {

                            CommonDialog.Builder
                                    .create()
                                    .setMessage(context.getString(R.string.txt_follow_blacklist_confirm_msg))
                                    .setConfirmText(context.getString(R.string.txt_follow_user))
                                    .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                                        @Override
                                        public void onDialogConfirm() {
                                            // The retry keeps the same messageId and showSuccessUI
                                            // and changes only ignoreBlacklist. A repeat of the
                                            // same error code would show the dialog again.
                                            addFollowUser(targetUcid, listener, true, messageId, showSuccessUI);
                                        }

                                        @Override
                                        public void onDialogCancel() {

                                        }
                                    });
                        } else {
                            ToastUtils.showAppShortMessage(TextUtils.isEmpty(message) ?
                                    getEnvironment().getApplicationContext().getString(R.string.text_server_busy) : message);

                            // A failed result gets status -1, the same marker the blacklist
                            // failures use.
                            FollowUserResult failResult = new FollowUserResult(code, message, -1);

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("result", false);
                            bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, failResult);
                            bundle.putLong("targetUcid", targetUcid);
                            if (listener != null) {
                                listener.onResult(bundle);
                            }
                            sendNotification("sns_relationship_follow_user_state_change_error", bundle);
                        }
                    }
                });
    }

    // Shows nothing for any other message id. The server message wins over the local string; for
    // example, an isSuccess result with an empty msg shows txt_follow_add_user_success.
    final void showFollowSuccessUI(String messageId, FollowUserResult result) {
        if ("sns_relationship_follow_user_add".equals(messageId)) {
            if (result.isSuccess()) {
                ToastUtils.showAppShortMessage(TextUtils.isEmpty(result.msg) ? getEnvironment().getApplicationContext().getString(R.string.txt_follow_add_user_success) : result.msg);
            } else {
                ToastUtils.showAppShortMessage(TextUtils.isEmpty(result.msg) ? getEnvironment().getApplicationContext().getString(R.string.txt_follow_add_user_fail) : result.msg);
            }
        }
    }

    // Asks for confirmation first, with the default confirm text. Cancel replies with result false
    // and a FollowUserResult("-1", "", -1), and sends no notification.
    private void cancelFollowUser(final long targetUcid, final IResultListener listener) {
        Context context = getContext();
        CommonDialog.Builder
                .create()
                .setMessage(context.getString(R.string.txt_follow_cancel_confirm_msg))
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        doCancelFollowUser(targetUcid, listener);
                    }

                    @Override
                    public void onDialogCancel() {
                        if (listener != null) {
                            FollowUserResult result = new FollowUserResult("-1", "", -1);

                            Bundle bundle = new Bundle();
                            bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, result);
                            bundle.putBoolean("result", false);

                            listener.onResult(bundle);
                        }
                    }
                });
    }

    // Sends the unfollow request. The model is updated on every server reply, and notifications
    // mirror those of addFollowUser, using reduce_follow_user in place of add_follow_user.
    private void doCancelFollowUser(final long targetUcid, final IResultListener listener) {
        final Context context = getEnvironment().getApplicationContext();
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.follow.cancelWithStatus")
                .put("targetUcid", targetUcid)
                .execute(new DataCallback<FollowUserResult>() {
                    @Override
                    public void onSuccess(FollowUserResult result) {
                        // Statuses 2 and 0 count as success. Any other status shows the server
                        // message, falling back to txt_follow_cancel_user_fail.
                        if (result.getFollowStatus() == 2
                                || result.getFollowStatus() == 0) {
                            ToastUtils.showAppShortMessage(context.getString(R.string.txt_follow_cancel_user_success));
                        } else {
                            ToastUtils.showAppShortMessage(TextUtils.isEmpty(result.msg) ? context.getString(R.string.txt_follow_cancel_user_fail) : result.msg);
                        }

                        // Runs for every server reply, including statuses other than 2 and 0.
                        RelationshipModel.getInstance().removeFollow(targetUcid);

                        // Only status 2 records the target as a cached fan and sends
                        // friend_removed with a bundle that has only "targetUcid".
                        if (result.getFollowStatus() == 2) {
                            RelationshipModel.getInstance().addCachedFan(targetUcid);
                            Bundle bundle = new Bundle();
                            bundle.putLong("targetUcid", targetUcid);
                            sendNotification("sns_relationship_friend_removed", bundle);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", true);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, result);
                        bundle.putLong("targetUcid", targetUcid);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_follow_user_state_change", bundle);
                        sendNotification("sns_relationship_follow_unfollow_user_state_change", bundle);
                        sendNotification("sns_relationship_reduce_follow_user", bundle);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Unlike the blacklist failures, no network-code check is made; this shows
                        // the server message or the server-busy string.
                        ToastUtils.showAppShortMessage(TextUtils.isEmpty(message) ? context.getString(R.string.text_server_busy) : message);
                        FollowUserResult failResult = new FollowUserResult(code, message, -1);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", false);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, failResult);
                        bundle.putLong("targetUcid", targetUcid);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_follow_user_state_change_error", bundle);
                    }
                });
    }

    // Queries the server's follow state and repairs the local model when the two disagree, then
    // replies and broadcasts the result as a follow-state change.
    private void checkFollowStatus(final long targetUcid, final IResultListener listener) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.follow.status")
                .put("targetUcid", targetUcid)
                .execute(new DataCallback<FollowUserResult>() {
                    @Override
                    public void onSuccess(FollowUserResult result) {
                        if (result != null) {
                            // States 3 and 1 mean the user should be in the model's follow set,
                            // and 2 and 0 mean it should not. Any other state leaves the model
                            // untouched.
                            switch (result.state) {
                                case 3:
                                case 1: {
                                    if (!RelationshipModel.getInstance().isFollowing(targetUcid)) {
                                        // Logged only when a repair happens; the ucid fills the %d
                                        // placeholder.
                                        Logger2.log("Find user followed but NOT inside the cache follow list, auto fixed it (ucid=%d)", targetUcid);
                                        RelationshipModel.getInstance().addFollow(targetUcid);
                                    }
                                    break;
                                }
                                case 2:
                                case 0: {
                                    if (RelationshipModel.getInstance().isFollowing(targetUcid)) {
                                        Logger2.log("Find user non-followed but inside the cache follow list, auto fixed it (ucid=%d)", targetUcid);
                                        RelationshipModel.getInstance().removeFollow(targetUcid);
                                    }
                                    break;
                                }
                            }
                        }
                        // With a null result this still replies with result true and a null
                        // parcelable.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", true);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, result);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_follow_user_state_change", bundle);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Failure leaves the model unchanged and replies with a -1 status result,
                        // without "targetUcid".
                        FollowUserResult failResult = new FollowUserResult(code, message, -1);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", false);
                        bundle.putParcelable(KEY_BUNDLE_RELATIONSHIP_RESULT, failResult);
                        if (listener != null) {
                            listener.onResult(bundle);
                        }
                        sendNotification("sns_relationship_follow_user_state_change_error", bundle);
                    }
                });
    }

    private void loadFriendList(Bundle data, final IResultListener listener) {
        // A missing or non-positive "targetUcid" falls back to the logged-in user's ucid below.
        long ucid = data.getLong("targetUcid");
        int page = data.getInt("page", 0);
        int pageSize = data.getInt("size", 0);
        if (ucid <= 0) {
            ucid = AccountHelper.getAccountManager().getUcid();
        }

        // 如果没有传size，那么默认只加载1页3000条数据
        if (pageSize <= 0) {
            // The page is overwritten as well: page=4 with no size becomes page 1 of 3000, and
            // size=-5 is treated the same as no size.
            page = 1;
            pageSize = 3000;
        }

        RelationshipModel.getInstance().fetchFriendList(ucid, false, page, pageSize, new DataCallback<PageResult<BaseUserInfo>>() {
            @Override
            public void onSuccess(PageResult<BaseUserInfo> pageResult) {
                Bundle bundle = new Bundle();
                // The page items are copied into a new ArrayList<Parcelable> for
                // putParcelableArrayList. Unlike the fans and follow lists, no page info is sent.
                bundle.putParcelableArrayList("list", new ArrayList<Parcelable>(pageResult.getList()));
                if (listener != null) {
                    listener.onResult(bundle);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Errors use the keys "status" and "error_message", whereas the fans and follow
                // lists use "code" and "message".
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", errorCode);
                    bundle.putString("error_message", errorMessage);
                    listener.onResult(bundle);
                }
            }
        });
    }

    // Uses the same ucid and page defaults as loadFriendList, for example no size gives page 1 of
    // 3000.
    private void loadFansList(Bundle data, final IResultListener listener) {
        long ucid = data.getLong("targetUcid");
        int page = data.getInt("page", 0);
        int pageSize = data.getInt("size", 0);
        if (ucid <= 0) {
            ucid = AccountHelper.getAccountManager().getUcid();
        }

        // 如果没有传size，那么默认只加载1页3000条数据
        if (pageSize <= 0) {
            page = 1;
            pageSize = 3000;
        }

        RelationshipModel.getInstance().fetchFans(ucid, false, page, pageSize, new DataCallback<PageResult<BaseUserInfo>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Bundle bundle = new Bundle();
                // Error keys are "code" and "message", the same as loadFollowList.
                bundle.putString("code", errorCode);
                bundle.putString("message", errorMessage);
                listener.onResult(bundle);
            }

            @Override
            public void onSuccess(PageResult<BaseUserInfo> pageResult) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", new ArrayList<Parcelable>(pageResult.getList()));
                // "page" is present only when the result carries page info, so callers must handle
                // its absence.
                PageInfo pageInfo = pageResult.getPage();
                if (pageInfo != null) {
                    bundle.putParcelable("page", pageInfo);
                }
                listener.onResult(bundle);
            }
        });
    }

    // "forced" true calls syncFollowList, and false or absent calls init. No reply is sent either
    // way.
    private void initFollowList(Bundle data) {
        boolean forced = data.getBoolean("forced", false);
        if (forced) {
            RelationshipModel.getInstance().syncFollowList();
        } else {
            RelationshipModel.getInstance().init();
        }
    }

    // Follows the same pattern as loadFansList, except the model call is fetchFollowList.
    private void loadFollowList(Bundle data, final IResultListener listener) {
        long ucid = data.getLong("targetUcid");
        int page = data.getInt("page", 0);
        int pageSize = data.getInt("size", 0);
        // Falls back to the logged-in user's ucid when "targetUcid" is missing or non-positive.
        if (ucid <= 0) {
            ucid = AccountHelper.getAccountManager().getUcid();
        }

        // 如果没有传size，那么默认只加载1页3000条数据
        if (pageSize <= 0) {
            // Example: page=2 with size 0 becomes page 1 of 3000.
            page = 1;
            pageSize = 3000;
        }

        RelationshipModel.getInstance().fetchFollowList(ucid, false, page, pageSize, new DataCallback<PageResult<BaseUserInfo>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Bundle bundle = new Bundle();
                bundle.putString("code", errorCode);
                bundle.putString("message", errorMessage);
                listener.onResult(bundle);
            }

            @Override
            public void onSuccess(PageResult<BaseUserInfo> pageResult) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", new ArrayList<Parcelable>(pageResult.getList()));
                // Page info is added only when the result carries it.
                PageInfo pageInfo = pageResult.getPage();
                if (pageInfo != null) {
                    bundle.putParcelable("page", pageInfo);
                }
                listener.onResult(bundle);
            }
        });
    }
}
