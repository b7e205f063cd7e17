/*
 * Sends messages to another process through IpcClient, and on the receiving side hands them to
 * MsgBrokerFacade. Senders store the message id under "message_id" in a Bundle, plus isSync=true
 * for synchronous calls, and pass IPCMessageTransfer.class to IpcClient. handleBusiness reads
 * those keys back and picks one of three dispatches: synchronous, fire-and-forget, or one whose
 * result is relayed through the IIPCCallback. The typed overloads each build a fresh bundle
 * holding the id and one payload pair, then use the no-callback path.
 */
package cn.brivovia.library.ipc.message;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.brivovia.library.ipc.IIPCCallback;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import account.BusinessHandler;
import account.IpcClient;

/**
 * Message IPC 通信
 *
 */
public class IPCMessageTransfer implements BusinessHandler {

    /**
     * Key every sender uses for the message id; handleBusiness drops bundles where it is missing
     * or empty.
     */
    public static final String BUNDLE_MESSAGE_ID = "message_id";
    /**
     * Only sendSyncMessage sets this flag. Bundle.getBoolean defaults to false, so every other
     * sender lands in the asynchronous branch of handleBusiness.
     */
    public static final String BUNDLE_IS_SYNC = "isSync";

    public static Bundle buildBundle(String messageId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_MESSAGE_ID, messageId);
        return bundle;
    }

    /**
     * Passes a null callback, so handleBusiness takes the plain sendMessage branch. The result is
     * whatever IpcClient.send reports.
     */
    public static boolean sendMessage(Bundle bundle) {
        return IpcClient.getInstance().send(IPCMessageTransfer.class, null, bundle);
    }

    /**
     * A null bundle is replaced. Otherwise the id and flag are written into the caller's own
     * bundle, overwriting any existing values under those keys.
     */
    public static Bundle sendSyncMessage(String messageId, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(BUNDLE_MESSAGE_ID, messageId);
        bundle.putBoolean(BUNDLE_IS_SYNC, true);
        return IpcClient.getInstance().sendSync(IPCMessageTransfer.class, bundle);
    }

    @Override
    public Bundle handleBusiness(final Bundle bundle, IIPCCallback callback) {
        final String messageId = bundle.getString(BUNDLE_MESSAGE_ID);
        boolean isSync = bundle.getBoolean(BUNDLE_IS_SYNC);

        // Without an id, nothing is dispatched and null is returned.
        if (!TextUtils.isEmpty(messageId)) {
            if (isSync) {
                // The broker's result bundle becomes the return value of this handler.
                return MsgBrokerFacade.INSTANCE.sendMessageSync(messageId, bundle);
            } else {
                // With no callback, there is nowhere to deliver a result, so the message is fired
                // and forgotten.
                if (callback == null) {
                    MsgBrokerFacade.INSTANCE.sendMessage(messageId, bundle);
                } else {
                    // The broker's result is forwarded to the sender through the IIPCCallback
                    // binder, asynchronously, after this method has already returned.
                    MsgBrokerFacade.INSTANCE.sendMessageForResult(messageId, bundle, new IResultListener() {
                        @Override
                        public void onResult(Bundle bundle) {
                            try {
                                callback.onCallback(bundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        }
        // Reached on the asynchronous paths and on an empty id; asynchronous results arrive only
        // via the callback.
        return null;
    }

    @Override
    public BusinessHandler getBusiness() {
        return this;
    }

    // --------- 异步发消息 ---------

    public static boolean sendMessage(Bundle bundle, IIPCCallback callback) {
        return IpcClient.getInstance().send(IPCMessageTransfer.class, callback, bundle);
    }

    /**
     * The id is written into the caller's bundle. A non-null callback lets handleBusiness choose
     * sendMessageForResult.
     */
    public static boolean sendMessage(String messageId, Bundle bundle, IIPCCallback callback) {
        bundle.putString(BUNDLE_MESSAGE_ID, messageId);
        return sendMessage(bundle, callback);
    }

    /**
     * 发消息，不会接收回调
     *
     * @param messageId
     * @param bundle
     * @return
     */
    public static boolean sendMessage(String messageId, Bundle bundle) {
        // Bundle.EMPTY is a shared instance, so the id is never written into it; a fresh bundle is
        // used instead.
        if (bundle == null || bundle == Bundle.EMPTY) {
            bundle = new Bundle();
        }
        bundle.putString(BUNDLE_MESSAGE_ID, messageId);
        return sendMessage(bundle);
    }

    public static void sendMessage(String messageId, String key, Parcelable value) {
        Bundle bundle = buildBundle(messageId);
        bundle.putParcelable(key, value);
        sendMessage(bundle);
    }

    /**
     * 传递参数为String 类型
     *
     * @param messageId 消息
     * @param key       参数 key
     * @param value
     */
    public static void sendMessage(String messageId, String key, String value) {
        Bundle bundle = buildBundle(messageId);
        bundle.putString(key, value);
        sendMessage(bundle);
    }

    /**
     * 传递参数为int 类型
     *
     * @param messageId 消息
     * @param key       参数 key
     * @param value
     */
    public static void sendMessage(String messageId, String key, int value) {
        // Example: sendMessage("m", "k", 3) sends a bundle {message_id="m", k=3}. A key equal to
        // "message_id" would overwrite the id.
        Bundle bundle = buildBundle(messageId);
        bundle.putInt(key, value);
        sendMessage(bundle);
    }

    /**
     * 传递参数为boolean类型
     *
     * @param messageId 消息
     * @param key       参数 key
     * @param value
     */
    public static void sendMessage(String messageId, String key, boolean value) {
        Bundle bundle = buildBundle(messageId);
        bundle.putBoolean(key, value);
        sendMessage(bundle);
    }

    /**
     * 传递参数为 float类型
     *
     * @param messageId 消息
     * @param key       参数 key
     * @param value
     */
    public static void sendMessage(String messageId, String key, float value) {
        Bundle bundle = buildBundle(messageId);
        bundle.putFloat(key, value);
        sendMessage(bundle);
    }

    /**
     * 传递参数为 long 类型
     *
     * @param messageId 消息
     * @param key       参数 key
     * @param value
     */
    public static void sendMessage(String messageId, String key, long value) {
        Bundle bundle = buildBundle(messageId);
        bundle.putLong(key, value);
        sendMessage(bundle);
    }

}
