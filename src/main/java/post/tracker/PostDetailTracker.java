/*
 * Reports clicks in a post's comment area and picks the card name and content type from a source
 * value: 0 gives "twpl" and "tw", and any other value gives "sppl" and "sp". trackDetailClick
 * attaches parameters to the clicked view's TrackItem without sending them. trackCommentClick
 * builds a click event from a ThreadCommentVO and commits it.
 */
package post.tracker;

import android.view.View;

import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import java.util.Map;

public class PostDetailTracker {

    /**
     * For example, entryType 1 gives card_name "sppl" and "sp" for both c_type and cname.
     */
    public static void trackDetailClick(View view, int entryType, AbsPostDetailPanelData data, String value, String btnName, int index, Map<String, String> extra) {
        TrackItem trackItem = TrackItem.bindTrackItem(view, "").putParam("item_id", value).putParam("btn_name", btnName)
                .putParam("c_id", data.contentId)
                .putParam("cid", data.contentId)
                .putParam("m_id", data.boardId)
                .putParam("forum_id", data.boardId)
                .putAllParams(extra)
                .putParam("recid", data.recId);
        // A negative index such as -1 leaves position out.
        if (index >= 0) {
            trackItem.putParam("position", index);
        }
        if (entryType == 0) {
            trackItem.putParam("card_name", "twpl");

            trackItem.putParam("c_type", "tw");
            trackItem.putParam("cname", "tw");
        } else {
            trackItem.putParam("card_name", "sppl");

            trackItem.putParam("c_type", "sp");
            trackItem.putParam("cname", "sp");
        }
    }

    /**
     * The ids, the recommendation id and the source type come from the comment itself rather than
     * from panel data, and a status argument is included.
     */
    public static void trackCommentClick(ThreadCommentVO comment, String value, String btnName, String status, int index, Map<String, String> extra) {
        BizLogBuilder logBuilder = BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("item_id", value)// 具体点击对象名称/ID
                .setArgs("btn_name", btnName)// 点击的按钮
                .setArgs("c_id", comment.contentId)// 内容唯一标识
                .setArgs("m_id", comment.boardId)
                .setArgs("forum_id", comment.boardId)// 模块id
                .setArgs("status", status)
                .setArgs("recid", comment.recId)// 推荐id
                .setArgs(extra);
        if (index >= 0) {
            logBuilder.setArgs("position", index);
        }
        if (comment.dataSourceType == 0) {
            // 卡片名称、模块名称
            logBuilder.setArgs("card_name", "twpl")
                    .setArgs("c_type", "tw");// 内容类型
        } else {
            logBuilder.setArgs("card_name", "sppl")
                    .setArgs("c_type", "sp");// 内容类型
        }
        // commit runs only after position and the branch-specific keys are set, so they are part
        // of the event.
        logBuilder.commit();
    }
}
