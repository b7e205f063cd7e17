package cn.brivovia.message.model;

import java.util.List;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.ListResult;
import cn.brivovia.library.util.CompletionCallback;
import cn.brivovia.message.model.pojo.FolderInfo;
import cn.brivovia.message.model.pojo.MessageEntity;

/**
 * The message centre's calls to the message service.
 */
public class MessageCenterModel {

    private static final MessageCenterModel INSTANCE = new MessageCenterModel();

    public static MessageCenterModel getInstance() {
        return INSTANCE;
    }

    /** The user's message folders, each with its unread count and last read time. */
    public void getFolderList(final DataCallback<List<FolderInfo>> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.message.listFolder")
                .execute(new DataCallback<ListResult<FolderInfo>>() {
                    @Override
                    public void onSuccess(ListResult<FolderInfo> result) {
                        callback.onSuccess(result == null ? null : result.getList());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /** The messages of one folder, newest first. */
    public void getMessageList(int groupType, final DataCallback<List<MessageEntity>> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.message.listMessage")
                .put("groupType", groupType)
                .execute(new DataCallback<ListResult<MessageEntity>>() {
                    @Override
                    public void onSuccess(ListResult<MessageEntity> result) {
                        callback.onSuccess(result == null ? null : result.getList());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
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
