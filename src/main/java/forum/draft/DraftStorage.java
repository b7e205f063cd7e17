/*
 * Persists forum post drafts as JSON strings in the SDK key-value storage, one entry per board,
 * user id and message type. Saving the same combination again overwrites the earlier draft.
 */
package forum.draft;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.modules.community.post.edit.draft.SaveDraft;
import cn.brivovia.library.util.JsonUtil;
import app.prefs2.SdkEnvironment;

public class DraftStorage {

    private static final String DRAFT_KEY_PREFIX = "prefix_key_forum_draft";

    /**
     * For board 5, ucid 1001 and type 2, the key is prefix_key_forum_draft_5_1001_2.
     */
    private static String buildKey(int boardId, long ucid, int messageType) {
        return DRAFT_KEY_PREFIX + "_" + boardId + "_" + ucid + "_" + messageType;
    }

    private static String buildKey(@NonNull SaveDraft draft) {
        return buildKey(draft.boardId, draft.ucid, draft.messageType);
    }

    public static SaveDraft loadDraft(int boardId, long ucid, int messageType) {
        // A missing entry yields the null default, which is handed straight to
        // JsonUtil.parseObject.
        String draftStr = SdkEnvironment.getInstance().getKeyValueStorage().get(buildKey(boardId, ucid, messageType), null);
        return JsonUtil.parseObject(draftStr, SaveDraft.class);
    }

    public static void saveDraft(SaveDraft draft) {
        if (draft == null) {
            return;
        }
        String s = JsonUtil.toJsonString(draft);
        // Skips the write when serialisation yields an empty string, which leaves any earlier
        // draft in place.
        if (TextUtils.isEmpty(s)) return;
        SdkEnvironment.getInstance().getKeyValueStorage().put(buildKey(draft), s);
    }

    public static void deleteDraft(int boardId, long ucid, int messageType) {
        SdkEnvironment.getInstance().getKeyValueStorage().remove(buildKey(boardId, ucid, messageType));
    }
}
