/*
 * Reports clicks on cards in a post detail page. trackCardClick only attaches parameters to the
 * clicked view's TrackItem. The other two methods build a click event with BizLogBuilder and send
 * it at once with commit. The content type is fixed to "tw" for clicks that use panel data and to
 * "sp" for trackSpecialClick.
 */
package post.tracker;

import android.view.View;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import java.util.Map;

public class PostCardTracker {

    /**
     * 卡片类型点击埋点
     */
    public static void trackCardClick(View view, String cardName, AbsPostDetailPanelData data, String value, String btnName, int index, Map<String, String> extra) {
        // The content id and the board id are each written under two keys, c_id/cid and
        // m_id/forum_id, and the content type under both c_type and cname. extra is added before
        // these fixed keys.
        TrackItem trackItem = TrackItem.bindTrackItem(view, "").putParam("card_name", cardName).putParam("item_id", value)
                .putParam("btn_name", btnName)
                .putAllParams(extra)
                .putParam("c_id", data.contentId)
                .putParam("c_type", "tw")
                .putParam("cid", data.contentId)
                .putParam("cname", "tw")
                .putParam("m_id", data.boardId)
                .putParam("forum_id", data.boardId)
                .putParam("recid", data.recId);
        // Any negative index leaves position out.
        if (index >= 0) {
            trackItem.putParam("position", index);
        }
    }


    /**
     * Takes no view and no index, so the event carries no position. Unlike trackCardClick, extra
     * is set after the fixed keys.
     */
    public static void trackCardItemClick(String cardName, AbsPostDetailPanelData data, String value, String btnName, Map<String, String> extra) {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("card_name", cardName)// 卡片名称、模块名称
                .setArgs("item_id", value)// 具体点击对象名称/ID
                .setArgs("btn_name", btnName)// 点击的按钮
                .setArgs("c_id", data.contentId)// 内容唯一标识
                .setArgs("c_type", "tw")// 内容类型
                .setArgs("forum_id", data.boardId)// 模块id
                .setArgs("m_id", data.boardId)
                .setArgs("recid", data.recId)// 推荐id
                .setArgs(extra)
                .commit();
    }

    /**
     * Takes raw content and board ids instead of panel data, and adds a status argument.
     */
    public static void trackSpecialClick(String cardName, String contentId, String boardId, String value, String btnName, String status, Map<String, String> extra, String recId) {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("card_name", cardName)// 卡片名称、模块名称
                .setArgs("item_id", value)// 具体点击对象名称/ID
                .setArgs("btn_name", btnName)// 点击的按钮
                .setArgs("status", status)
                .setArgs(extra)
                .setArgs("c_id", contentId)// 内容唯一标识
                .setArgs("c_type", "sp")// 内容类型
                .setArgs("forum_id", boardId)// 模块id
                .setArgs("m_id", boardId)
                .setArgs("recid", recId)// 推荐id
                .commit();
    }
}
