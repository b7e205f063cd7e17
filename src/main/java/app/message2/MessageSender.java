/*
 * Sends an android.os.Message to the main-thread handler from MainThreadHelper or to the worker
 * handler held by MessageHandlerHolder. A null message returns false; otherwise the result is
 * Handler.sendMessage's, which is false when the target looper is exiting.
 */
package app.message2;

import android.os.Message;

import app.mainthread.MainThreadHelper;
import app.workerthread.MessageHandlerHolder;

public class MessageSender {
    /**
     * 发送消息到主线程
     *
     * @param message 发送的消息
     */
    public static boolean sendToMain(Message message) {
        if (null == message) {
            return false;
        }
        return MainThreadHelper.sMainHandler.sendMessage(message);
    }

    /**
     * 发送消息到子线程
     *
     * @param message 发送的消息
     */
    public static boolean sendToWorker(Message message) {
        if (null == message) {
            return false;
        }
        return MessageHandlerHolder.getInstance().workerHandler.sendMessage(message);
    }
}
