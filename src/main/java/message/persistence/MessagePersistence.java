/*
 * Runs message database work off the main thread: the request methods pack arguments into a
 * PersistRequest and post it, tagged with a what code, to a read or a write HandlerThread. There
 * dispatchRead or dispatchWrite calls the matching MessageListDao method from ServiceLocator and
 * posts the result to the main looper for the request's callback. Each thread has one looper, so
 * writes run one at a time in submission order, reads likewise, while a read and a write may
 * overlap. One shared instance comes from InstanceHolder.
 */
package message.persistence;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.brivovia.library.util.CompletionCallback;
import cn.brivovia.message.model.pojo.bo.BoxMessage;

import locator.ServiceLocator;
import log.Logger2;

import java.util.List;

/**
 * 实现消息的各种持久化操作
 */
public final class MessagePersistence {

    /**
     * Codes for Message.what on the read thread, matched in dispatchRead.
     */
    public static final class ReadWhat {
        public final static int GET_MESSAGE_LIST = 0x0c;
        
        public final static int GET_LAST_MESSAGE = 0x0d;
        
        public final static int GET_READ_MESSAGE_LIST_READ_STATUS = 0x0e;
        
        private ReadWhat() {};
    }

    /**
     * Codes for Message.what on the write thread, matched in dispatchWrite.
     */
    public static class WriteWhat {
        public final static int SAVE_MESSAGE_LIST = 0x16;
        public final static int UPDATE_MESSAGE_READ_STATUS = 0x17;

        public static final int MAINTAIN_TOP_DATA = 0x18;
        public static final int CLEAR_SORT_WEIGHT_FOR_EXPIRE_ITEM = 0x19;

        private WriteWhat() {};
    }

    public static class InstanceHolder {
        private static final MessagePersistence instance = new MessagePersistence();

        private InstanceHolder() {};

        public static MessagePersistence getInstance() {
            return instance;
        }
    }

    public static final MessagePersistence getInstance() {
        return InstanceHolder.getInstance();
    }



    private WriteHandler writeHandler = null;
    private ReadHandler readHandler = null;
    /**
     * Posts callbacks onto the main looper, so listeners run on the UI thread rather than a
     * worker.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * start() must come before getLooper(), which waits until the started thread has prepared its
     * looper.
     */
    private MessagePersistence() {
        HandlerThread writeThread = new HandlerThread("persistence write thread");
        writeThread.start();
        writeHandler = new WriteHandler(writeThread.getLooper());

        HandlerThread readThread = new HandlerThread("persistence read thread");
        readThread.start();
        readHandler = new ReadHandler(readThread.getLooper());
    }

    public class ReadHandler extends Handler {
        public ReadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns without work if this handler is bound to the main looper, keeping database
            // calls off the UI thread.
            if (getLooper() == Looper.getMainLooper()) {
                return;
            }
            MessagePersistence.handleReadMessage(MessagePersistence.this, msg);
        }
    }

    public class WriteHandler extends Handler {
        public WriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (getLooper() == Looper.getMainLooper()) {
                return;
            }
            MessagePersistence.handleWriteMessage(MessagePersistence.this, msg);
        }
    }

    /**
     * Static bridge from the inner handlers to the host instance's dispatcher.
     */
    public static void handleWriteMessage(MessagePersistence host, Message msg) {
        host.dispatchWrite(msg);
    }

    public static void handleReadMessage(MessagePersistence host, Message msg) {
        host.dispatchRead(msg);
    }

    /**
     * A null callback means nothing is posted, so requests made with a null listener are fire and
     * forget; data goes through the raw Callback2 unchecked, so it must match the listener's type:
     * Boolean for writes, null for the filter.
     */
    private void postCallback(final Object data, final PersistRequest request) {
        final PersistRequest.Callback2 handler = request.getCallback();
        if (null != handler) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onCallback(data);
                }
            });
        }
    }

    /**
     * A what code with no case here, or in dispatchWrite, falls to default: the request is dropped
     * and its listener is never called.
     */
    private void dispatchRead(Message msg) {
        switch (msg.what) {
            case ReadWhat.GET_LAST_MESSAGE:
                handleGetLastMessage(msg);
                break;
            case ReadWhat.GET_READ_MESSAGE_LIST_READ_STATUS:
                handleFilterReadMessages(msg);
                break;
            default:
                break;
        }
    }

    private void dispatchWrite(Message msg) {
        switch (msg.what) {
            case WriteWhat.SAVE_MESSAGE_LIST:
                handleSaveMessageList(msg);
                break;
            case WriteWhat.UPDATE_MESSAGE_READ_STATUS:
                handleUpdateReadStatus(msg);
                break;
            case WriteWhat.MAINTAIN_TOP_DATA:
                handleMaintainTop(msg);
                break;
            case WriteWhat.CLEAR_SORT_WEIGHT_FOR_EXPIRE_ITEM:
                handleClearExpired(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 处理 获取最新一条消息
     */
    private void handleGetLastMessage(Message msg) {
        // This posts straight to the callback without postCallback's null check, so getLastMessage
        // needs a non-null handler.
        PersistRequest request = (PersistRequest) msg.obj;
        long ucId = request.getUcId();
        int disType = request.getDisType();

        final BoxMessage message = ServiceLocator.get(MessageListDao.class).getLastMessage(ucId, disType);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.getCallback().onCallback(message);
            }
        });
    }
    


    private void handleSaveMessageList(Message msg) {
        PersistRequest request = (PersistRequest) msg.obj;

        // Unchecked cast: the payload is the List<BoxMessage> that saveMessageList stored.
        List<BoxMessage> messages = (List<BoxMessage>) request.getPayload();
        long ucId = request.getUcId();
        boolean success = ServiceLocator.get(MessageListDao.class).saveMessageList(messages, ucId);

        postCallback(success, request);
    }


    private void handleUpdateReadStatus(Message msg) {
        PersistRequest request = (PersistRequest) msg.obj;

        long ucId = request.getUcId();
        // The message id arrives in the content field: updateReadStatus stores msgId there, so the
        // DAO's third argument is that id.
        int status = request.getReadStatus();
        String content = request.getContent();

        boolean success = ServiceLocator.get(MessageListDao.class).updateReadStatus(ucId, status, content);
        postCallback(success, request);
    }

    /**
     * Builds a SQL list of quoted message ids, asks the DAO which are read, then rewrites
     * readStatus on the caller's BoxMessage objects in place on the read thread. The callback
     * carries null; the changed statuses are the result, and the main-thread post comes after the
     * writes, so listeners see them.
     */
    private void handleFilterReadMessages(Message msg) {
        PersistRequest request = (PersistRequest) msg.obj;

        long ucId = request.getUcId();

        List<BoxMessage> messages = (List<BoxMessage>) request.getPayload();
        // A null or empty list skips the query but still fires the callback.
        if (messages != null && messages.size() > 0) {
            StringBuilder idSet = new StringBuilder();
            for (BoxMessage item : messages) {
                // Null items and items with an empty id are left out of the query.
                if (item == null) {
                    continue;
                }

                String id = item.getMsgId();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }

                // The separator goes before every id but the first; ids a and b'c build 'a',
                // 'b''c'.
                if (idSet.length() > 0) {
                    idSet.append(", ");
                }

                // quoted SQL literal; embedded quotes are doubled
                idSet.append("'" + id.replace("'", "''") + "'");
            }

            MessageListDao dao = ServiceLocator.get(MessageListDao.class);

            List<String> readMsgIds = dao.filterReadMessages(ucId, idSet.toString());

            Logger2.log("MBMessageListDao filterReadMsgIds messagesCount=" + messages.size() + " readIdsCount=" + readMsgIds.size());

            // If no id is reported as read, statuses keep their old values rather than being reset
            // to 0.
            if (readMsgIds.size() > 0) {
                for (BoxMessage item : messages) {
                    if (item == null) {
                        continue;
                    }
                    // With read ids [a], item a gets 1 and every other non-null item, including
                    // those left out of the query, gets 0.
                    int readStatus = 0;
                    if (readMsgIds.contains(item.getMsgId())) {
                        readStatus = 1;
                    }

                    item.setReadStatus(readStatus);
                }
            }
        }

        postCallback(null, request);
    }

    /**
     * Forwards the trim limit to the DAO's maintainTop and reports its boolean result.
     */
    private void handleMaintainTop(Message msg) {
        PersistRequest request = (PersistRequest) msg.obj;
        long ucID = request.getUcId();
        int limit = request.getLimit();

        MessageListDao dao = ServiceLocator.get(MessageListDao.class);
        boolean success = dao.maintainTop(ucID, limit);

        postCallback(success, request);
    }

    private void handleClearExpired(Message msg) {
        PersistRequest request = (PersistRequest) msg.obj;
        long ucId = request.getUcId();
        // The expiry cutoff travels in the msgTime field, set by clearExpiredItems.
        long expireTime = request.getMsgTime();

        MessageListDao dao = ServiceLocator.get(MessageListDao.class);
        boolean done = dao.clearExpired(ucId, expireTime);

        postCallback(done, request);
    }

    /**
     * Message.obtain takes a Message from the framework's pool; the request rides in obj and is
     * cast back by the handler.
     */
    private void sendToHandler(int what, PersistRequest request, Handler handler) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    private void sendRead(int what, PersistRequest request) {
        sendToHandler(what, request, readHandler);
    }

    private void sendWrite(int what, PersistRequest request) {
        sendToHandler(what, request, writeHandler);
    }

    /**
     * Queued on the write thread; the listener gets the DAO's Boolean on the main thread.
     */
    public void clearExpiredItems(long ucId, long expire, final CompletionCallback<Boolean> listener) {
        PersistRequest request = new PersistRequest();
        request.setUcId(ucId);
        request.setMsgTime(expire);
        request.setListener(listener);

        sendWrite(WriteWhat.CLEAR_SORT_WEIGHT_FOR_EXPIRE_ITEM, request);
    }

    /**
     * 获取某个类型最近一条消息
     */
    public void getLastMessage(long ucId, int tag, final CompletionCallback<BoxMessage> handler) {
        // The tag is stored as disType; handler must not be null, because handleGetLastMessage
        // calls the callback directly.
        PersistRequest request = new PersistRequest();
        request.setUcId(ucId);
        request.setDisType(tag);
        request.setListener(handler);

        sendRead(ReadWhat.GET_LAST_MESSAGE, request);
    }

    /**
     * 过滤已经读过的消息
     * 
     * List BoxMessage filter read
     * msgIdSet format: "'msgid'"
     */
    public void filterReadMessages(long ucId, List<BoxMessage> origin, final CompletionCallback<Void> handler) {
        // Runs on the read thread and changes the BoxMessage objects in origin; the Void callback
        // receives null once statuses are set.
        PersistRequest request = new PersistRequest();
        request.setUcId(ucId);
        request.setPayload(origin);

        request.setListener(handler);
        sendRead(ReadWhat.GET_READ_MESSAGE_LIST_READ_STATUS, request);
    }


    public void maintainTop(long ucId, int trimLimit, final CompletionCallback<Boolean> handler) {
        PersistRequest request = new PersistRequest();
        request.setUcId(ucId);
        request.setLimit(trimLimit);

        request.setListener(handler);
        sendWrite(WriteWhat.MAINTAIN_TOP_DATA, request);
    }


    /**
     * 保存数据库消息列表
     */
    public void saveMessageList(final List<BoxMessage> messages, long ucId, final CompletionCallback<Boolean> handler) {
        PersistRequest request = new PersistRequest();
        request.setUcId(ucId);
        request.setPayload(messages);
        request.setListener(handler);

        // Builds the Message inline with the same steps sendWrite performs.
        Message msg = Message.obtain();
        msg.what = WriteWhat.SAVE_MESSAGE_LIST;
        msg.obj = request;
        writeHandler.sendMessage(msg);
    }




    /**
     * 更新对应子消息的状态
     */
    public void updateReadStatus(long ucId, String msgId, int status, final CompletionCallback<Boolean> handler) {
        PersistRequest request = new PersistRequest();
        request.setUcId(ucId);
        // msgId goes into the content field, which handleUpdateReadStatus reads back with
        // getContent.
        request.setReadStatus(status);
        request.setContent(msgId);

        request.setListener(handler);

        sendWrite(WriteWhat.UPDATE_MESSAGE_READ_STATUS, request);
    }
}
