/*
 * Mutable bag of arguments carried in Message.obj from MessagePersistence's request methods to its
 * worker handlers; each operation fills only the fields it needs, and some fields carry other
 * meanings, content holding a message id and msgTime an expiry cutoff. The listener is wrapped in
 * a Callback2 that postCallback invokes on the main thread. T only links the listener and callback
 * types; MessagePersistence uses the raw type, so the compiler does not check that posted data
 * matches T.
 */
package message.persistence;

import cn.brivovia.library.util.CompletionCallback;

public class PersistRequest<T> {
    private int position;
    private int disType;
    private boolean enabled;
    private long msgTime;
    private String msgId;
    private int limit;
    private long ucId;
    private int readStatus;
    private String content;
    private Object payload;
    private Callback2<T> callback;

    public Object getPayload() {
        return payload;
    }

    /**
     * msgTime, msgId and enabled keep Java defaults: 0, null and false.
     */
    public PersistRequest() {
        limit = 0;
        ucId = 0;
        position = 0;
        disType = 0;
        readStatus = 0;
        content = "";
        payload = null;
        callback = null;
    }

    public void setDisType(int disType) {
        this.disType = disType;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public int getDisType() {
        return disType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public long getUcId() {
        return ucId;
    }

    public void setUcId(long ucId) {
        this.ucId = ucId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A null handler leaves the callback unchanged, null for a fresh request, so postCallback then
     * posts nothing.
     */
    public void setListener(final CompletionCallback<T> handler) {
        if (handler != null) setCallback(new Callback2<T>() {
            @Override
            public void onCallback(T data) {
                handler.onCompleted(data);
            }
        });
    }

    private void setCallback(Callback2<T> callback) {
        this.callback = callback;
    }

    public Callback2<T> getCallback() {
        return callback;
    }

    /**
     * The form postCallback calls; the wrapper from setListener forwards onCallback to
     * CompletionCallback.onCompleted.
     */
    public interface Callback2<T> {
        void onCallback(T raw);
    }
}
