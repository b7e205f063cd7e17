package cn.brivovia.message.model;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.CompletionCallback;

/**
 * The message centre's calls to the message service.
 */
public class MessageCenterModel {

    private static final MessageCenterModel INSTANCE = new MessageCenterModel();

    public static MessageCenterModel getInstance() {
        return INSTANCE;
    }

    /** Marks one message read; the callback gets whether the service accepted it. */
    public void markRead(String msgId, final CompletionCallback<Boolean> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.message.markRead")
                .put("msgId", msgId)
                .execute(new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (callback != null) {
                            callback.onCompleted(result != null && result);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onCompleted(false);
                        }
                    }
                });
    }
}
