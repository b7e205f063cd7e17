/*
 * Keeps game comment drafts as JSON strings in the SDK key-value storage, keyed per account and
 * game. saveDraft serializes with fastjson, and loadDraft parses the string back and reports
 * through a DataCallback. hasDraft only checks whether the key exists, and deleteDraft removes it.
 * Each method reads the current ucid at call time, so a draft saved under one account is not seen
 * after switching accounts.
 */
package app.draft;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo.GameCommentDraft;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.network.protocal.NGCode;

import com.alibaba.fastjson.JSON;

import app.prefs2.SdkEnvironment;

public class GameCommentDraftStore {

    /**
     * Filled with the ucid and then the gameId; ucid 123 and game 45 give
     * "game_comment_draft_123_45".
     */
    private static final String DRAFT_KEY_FORMAT = "game_comment_draft_%s_%s";

    public void deleteDraft(int gameId) {
        long ucid = AccountHelper.getAccountManager().getUcid();
        String key = String.format(DRAFT_KEY_FORMAT, ucid, gameId);
        SdkEnvironment.getInstance().getKeyValueStorage().remove(key);
    }

    public void loadDraft(int gameId, DataCallback<GameCommentDraft> callback) {
        long ucid = AccountHelper.getAccountManager().getUcid();
        String key = String.format(DRAFT_KEY_FORMAT, ucid, gameId);
        // A null default separates a missing draft from a stored value.
        String json = SdkEnvironment.getInstance().getKeyValueStorage().get(key, null);
        if (json != null) {
            GameCommentDraft draft = null;
            try {
                draft = JSON.parseObject(json, GameCommentDraft.class);
            } catch (Throwable e) {
                NGResponse.State state = NGCode.ANDROID_SYS_JSONDATA_PARSE_ERROR;
                callback.onFailure(state.getRetCode(), state.getMsg());
                return;
            }
            callback.onSuccess(draft);
        } else {
            // A missing entry is reported as blank data rather than as a null success.
            NGResponse.State state = NGCode.ANDROID_SYS_JSONDATA_BLANK;
            callback.onFailure(state.getRetCode(), state.getMsg());
        }

    }

    public boolean hasDraft(int gameId) {
        long ucid = AccountHelper.getAccountManager().getUcid();
        String key = String.format(DRAFT_KEY_FORMAT, ucid, gameId);
        String json = SdkEnvironment.getInstance().getKeyValueStorage().get(key, null);
        // True for any stored string, even one that loadDraft would fail to parse.
        return json != null;
    }

    public void saveDraft(GameCommentDraft draft) {
        if (draft == null) {
            return;
        }
        long ucid = AccountHelper.getAccountManager().getUcid();
        // The key uses the draft's own gameId, so it must match the id later passed to loadDraft
        // or deleteDraft.
        String key = String.format(DRAFT_KEY_FORMAT, ucid, draft.gameId);
        String json = JSON.toJSONString(draft);
        SdkEnvironment.getInstance().getKeyValueStorage().put(key, json);
    }
}
