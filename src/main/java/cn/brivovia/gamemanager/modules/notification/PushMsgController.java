/*
 * Routes the broker messages named in the ControllerMessages annotation. For a push-message event,
 * it unpacks the PushMessage parcelled under "push_msg_message" and branches on its msgType.
 * Depending on the type, it forwards the message to NotificationScheduler, RemoteConfig, IPC
 * channels or other broker messages, recording each handled type with PushMessageTracker except
 * the kick-out type. The kick-out type is acted on only when an account id matches. For an
 * inner-notify event, it queues an in-app window for MainActivity from the main thread.
 */
package cn.brivovia.gamemanager.modules.notification;

import android.os.Bundle;
import android.text.TextUtils;

import app.configs.RemoteConfig;
import app.keys2.BundleUtils2;
import app.notification.NotificationScheduler;
import app.notify.InnerNotifyWindow;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import activitycallback.ActivityLifecycleDispatcher;
import log.Logger2;
import pushmessage.PushMessageTracker;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.library.ipc.message.IPCMessageTransfer;
import cn.brivovia.library.notification.pojo.InnerNotifyData;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.ControllerMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/**
 * 将push消息转换成data事件发送出去
 */
@ControllerMessages({"push_msg_send_message_event", "msg_send_inner_notify"})
public class PushMsgController extends BaseController {

    // Each of these codes is compared with PushMessage.msgType by String.equals, so a match must
    // be exact and case-sensitive.
    private static String MESSAGE_TYPE_GIFT_MESSAGE = "US001";//礼包通知
    public static String MESSAGE_TYPE_GET_NOTICE_TEXT = "OP001";
    private static String MESSAGE_TYPE_GET_NOTICE_CMD = "OP002";
    private static final String MESSAGE_TYPE_MEMBER_LEVEL_CHANGE = "MB001";//会员基础信息变更
    private static String MESSAGE_TYPE_UPDATE_PARAMS_CONFIG = "OP005";//更新Config配置
    private static String MESSAGE_TYPE_FORCE_KICK_OUT = "OP008";//被踢下线
    private static String MESSAGE_TYPE_FOLLOW_MESSAGE_TEXT = "US002"; //关注消息通知
    private static String MESSAGE_TYPE_FOLLOW_MESSAGE_CMD = "US003";
    private static String MESSAGE_TYPE_ACTIVE_INFO_MSG = "US005";
    private static String MESSAGE_TYPE_USERTASK_COMPLETE = "USER_TASK001";
    private static String MESSAGE_TYPE_UPDATE_RES_POSITION = "OP011";
    private final String BUNDLE_KEY_DIALOG_SUMMARY="summary";

    @Override
    public void handleMessage(String s, final Bundle bundle, IResultListener iResultListener) {
        // If the push event arrives with a null bundle, it fails this test and also fails the
        // inner-notify name test below, so nothing happens.
        if ("push_msg_send_message_event".equals(s) && bundle != null) {
            PushMessage message = null;
            // Any Throwable thrown while unparcelling is swallowed, which leaves message null, so
            // an unreadable payload is dropped without logging.
            try {
                message = bundle.getParcelable("push_msg_message");
            } catch (Throwable e) {
            }
            if (message == null) {
                return;
            }
            Logger2.log(message.toString());
            // Types are tested in this order. A type matching no constant is dropped here without
            // being tracked.
            if (MESSAGE_TYPE_GET_NOTICE_TEXT.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                NotificationScheduler.getInstance().sendPushMessage("command_show_notice_message", message);
            } else if (MESSAGE_TYPE_GET_NOTICE_CMD.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                NotificationScheduler.getInstance().sendPushMessage("message_get_notice_list_cmd",
                        message);
            } else if (MESSAGE_TYPE_UPDATE_PARAMS_CONFIG.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                RemoteConfig.getInstance().update();
            } else if (MESSAGE_TYPE_FORCE_KICK_OUT.equals(message.msgType)) {
                // The kick-off fires when any one of ucid, local id or ST equals the message's
                // value, and each local value must be non-empty to count. For example, a local
                // ucid of 123 and a message ucid of 123 trigger it even if the other ids differ.
                boolean isForceKickOff = false;
                String ucidSt = String.valueOf(AccountHelper.getAccountManager().getUcid());
                String ucidMsg = String.valueOf(message.ucid);
                String localSt = String.valueOf(AccountHelper.getAccountManager().getLocalId());
                String localMsg = String.valueOf(message.localId);
                // A null local ST becomes "" instead of "null", so the ST check is skipped rather
                // than matching a message whose st is also null and renders as "null".
                String stSt = AccountHelper.getAccountManager().getST() == null ? "" : String.valueOf(AccountHelper.getAccountManager().getST());
                String stMsg = String.valueOf(message.st);
                if ((!TextUtils.isEmpty(ucidSt) && TextUtils.equals(ucidSt, ucidMsg)) ||
                        (!TextUtils.isEmpty(localSt) && TextUtils.equals(localSt, localMsg)) ||
                        (!TextUtils.isEmpty(stSt) && TextUtils.equals(stSt, stMsg))) {
                    isForceKickOff = true;
                }
                if (isForceKickOff) {
                    // Only the summary and button text are sent over IPC, under
                    // "result_failed_error_msg" and "btn_name"; the rest of the message is not
                    // forwarded.
                    Bundle kickOffArgs = new Bundle();
                    kickOffArgs.putString("result_failed_error_msg", message.summary);
                    kickOffArgs.putString("btn_name", message.btnText);
                    IPCMessageTransfer.sendMessage("msg_account_force_kick_off", kickOffArgs);
                }
            } else if (MESSAGE_TYPE_GIFT_MESSAGE.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                // This branch uses sendNotification while the active-info branch uses sendMessage.
                // Both wrap the PushMessage under "data" instead of reusing the incoming bundle.
                sendNotification("message_handle_book_gift_msg",
                        new BundleBuilder2().putParcelable("data", message).build());
            } else if (MESSAGE_TYPE_FOLLOW_MESSAGE_TEXT.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                NotificationScheduler.getInstance().sendPushMessage("command_show_follow_message", message);
            } else if (MESSAGE_TYPE_FOLLOW_MESSAGE_CMD.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                // Only gameId and ucid are copied into a fresh bundle, so the IPC receiver never
                // gets the PushMessage itself.
                Bundle sendBundle = new Bundle();
                sendBundle.putInt("gameId", message.gameId);
                sendBundle.putLong("ucid", message.ucid);
                IPCMessageTransfer.sendMessage("download_biz_wifi_auto_download", sendBundle);
            } else if (MESSAGE_TYPE_ACTIVE_INFO_MSG.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                sendMessage("book_active",
                        new BundleBuilder2().putParcelable("data", message).build());
            } else if (MESSAGE_TYPE_MEMBER_LEVEL_CHANGE.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                // This branch and the next two forward the incoming bundle unchanged, so their
                // receivers read the message under "push_msg_message".
                sendMessage("usercenter_get_new_info", bundle);
            } else if (MESSAGE_TYPE_USERTASK_COMPLETE.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                IPCMessageTransfer.sendMessage("agoo_push_user_task", bundle);
            } else if (MESSAGE_TYPE_UPDATE_RES_POSITION.equals(message.msgType)) {
                PushMessageTracker.onMessageHandle(message.buildStatMap());
                IPCMessageTransfer.sendMessage("message_on_update_res_position", bundle);
            }
        } else if (TextUtils.equals("msg_send_inner_notify",s)){
             // A payload that is missing or not readable as InnerNotifyData yields null and skips
             // the window.
             InnerNotifyData innerNotifyData=(InnerNotifyData) BundleUtils2.getParcelable(bundle,"data");
            if (innerNotifyData!=null){
                // The callback is registered on the main thread, and the window is tied to
                // MainActivity's lifecycle through the dispatcher rather than shown at once.
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLifecycleDispatcher.getInstance().addCallback(MainActivity.class,new InnerNotifyWindow(innerNotifyData));
                    }
                });
            }
        }
    }
}
