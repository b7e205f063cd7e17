/*
 * Builds and sends one board-management request. The operation type chosen at construction picks
 * the remote method and decides which stored fields go into the request. The reply is passed to
 * the caller's callback, which may be null.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.model;

import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

/**
 * 版主管理操作
 */
public class ForumBoardMasterModel {

    public static final int OP_TYPE_TOP = 0; // 置顶
    public static final int OP_TYPE_DIGEST = 1; // 加精
    public static final int OP_TYPE_CLOSE = 2; // 关闭
    public static final int OP_TYPE_BAN = 3; // 禁言
    public static final int OP_TYPE_DELETE = 4; // 删除

    private String contentId;
    private long ucid;
    private String boardId;
    private int opType;
    private boolean cancel;
    private long expire;
    private boolean deleteAll;

    /**
     * Short form: cancel, expire, ucid and deleteAll keep their defaults (false, 0, 0, false) and
     * boardId stays null.
     */
    public ForumBoardMasterModel(int opType, String tid) {
        this.opType = opType;
        this.contentId = tid;
    }

    public ForumBoardMasterModel(int opType, String boardId, String tid, boolean isCancel, long expire, long ucid, boolean deleteAll) {
        this.opType = opType;
        this.boardId = boardId;
        this.contentId = tid;
        this.cancel = isCancel;
        this.expire = expire;
        this.ucid = ucid;
        this.deleteAll = deleteAll;
    }

    public void execute(final DataCallback<BooleanResult> callback) {

        String method = null;
        switch (opType) {
            case OP_TYPE_TOP:
                method = "mtop.brivovia.cscore.boardmng.setTopContent";
                break;
            case OP_TYPE_DIGEST:
                method = "mtop.brivovia.cscore.boardmng.setDigestContent";
                break;
            case OP_TYPE_CLOSE:
                method = "mtop.brivovia.cscore.boardmng.closeContent";
                break;
            case OP_TYPE_BAN:
                method = "mtop.brivovia.cscore.boardmng.forbidUser";
                break;
            case OP_TYPE_DELETE:
                method = "mtop.brivovia.cscore.boardmng.deleteContent";
                break;
            default:
                break;
        }

        NGRequest request = NGRequest.createMtop(method)
                .put("contentId", contentId);
        // Every type except delete sends cancel and expire, so a pin request made with the short
        // constructor goes out with cancel false and expire 0.
        if (OP_TYPE_DELETE != opType) {// 删帖不需要到期时间
            request.put("cancel", cancel)
                    .put("expire", expire);
        }
        // Only a ban targets a user, so ucid, boardId and deleteAll are added only here.
        if (OP_TYPE_BAN == opType) {
            request.put("ucid", ucid)
                    .put("boardId", boardId)
                    .put("deleteAll", deleteAll);
        }
        // Wraps the caller's callback so a null one is skipped on both success and failure.
        request.execute(new DataCallback<BooleanResult>() {
            @Override
            public void onSuccess(BooleanResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }
}
