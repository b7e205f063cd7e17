package cn.gallarel.component.brivovia.gamecomment

import android.text.TextUtils
import app.activity.FrameworkManager
import app.activity.Notification2
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply
import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.componnent.gundamx.core.INotify

/**
 * 游戏详情点评组件的事件同步: 把框架广播的点评删除、点赞、回复、编辑应用到卡片里已展示的点评上.
 * 与点评列表页的 GameCommentCommonEventHelper 收同样的消息, 但卡片不插入新发表的点评.
 */
class GameCommentEventHelper(private val mAdapter: RecyclerViewAdapter<GameComment>) : INotify {

    private fun indexOfComment(commentId: String?): Int {
        if (TextUtils.isEmpty(commentId)) return -1
        return mAdapter.dataList.indexOfFirst { it?.commentId == commentId }
    }

    override fun onNotify(notification: Notification2) {
        val bundle = notification.bundleData ?: return
        when (notification.messageName) {
            "game_comment_deleted" -> {
                val index = indexOfComment(bundle.getString("comment_id"))
                if (index >= 0) mAdapter.remove(index)
            }
            "game_like_comment" -> {
                val index = indexOfComment(bundle.getString("comment_id"))
                val attitudeStatus = bundle.getInt("attitude_status")
                val comment = if (index >= 0) mAdapter.dataList[index] else null
                // 同一状态重复广播时不再计数
                if (comment != null && comment.attitudeStatus != attitudeStatus) {
                    comment.attitudeStatus = attitudeStatus
                    comment.likeCount += if (attitudeStatus == GameComment.ATT_STATUS_LIKE) 1 else -1
                    mAdapter.notifyRecyclerViewItemChanged(index)
                }
            }
            "game_new_reply" -> {
                val data = bundle.getString("data")
                val reply = if (TextUtils.isEmpty(data)) null else JSON.parseObject(data, GameCommentReply::class.java)
                val index = indexOfComment(reply?.commentId)
                if (reply != null && index >= 0) {
                    val comment = mAdapter.dataList[index]
                    if (comment.replyList == null) comment.replyList = ArrayList()
                    comment.replyList.add(reply)
                    comment.replyCount++
                    mAdapter.notifyRecyclerViewItemChanged(index)
                }
            }
            "game_reply_deleted" -> {
                val replyId = bundle.getString("replyId")
                val index = indexOfComment(bundle.getString("comment_id"))
                val comment = if (index >= 0) mAdapter.dataList[index] else null
                val reply = comment?.replyList?.firstOrNull { it != null && it.replyId == replyId }
                if (comment != null && reply != null) {
                    comment.replyList.remove(reply)
                    comment.replyCount--
                    mAdapter.notifyRecyclerViewItemChanged(index)
                }
            }
            "game_edit_comment" -> {
                val data = bundle.getString("data")
                val edited = if (TextUtils.isEmpty(data)) null else JSON.parseObject(data, GameComment::class.java)
                val index = indexOfComment(edited?.commentId)
                if (edited != null && index >= 0) {
                    val old = mAdapter.dataList[index]
                    // 卡片内的位置和游戏以绑定时为准
                    edited.isUser = true
                    edited.gameId = old.gameId
                    edited.position = old.position
                    edited.algorithmParams = old.algorithmParams
                    mAdapter.remove(index)
                    mAdapter.add(edited, index)
                }
            }
        }
    }

    fun registerNotifications() {
        val environment = FrameworkManager.getInstance().environment
        NOTIFICATIONS.forEach { environment.registerNotification(it, this) }
    }

    fun unregisterNotifications() {
        val environment = FrameworkManager.getInstance().environment
        NOTIFICATIONS.forEach { environment.unregisterNotification(it, this) }
    }

    companion object {
        private val NOTIFICATIONS = arrayOf(
            "game_comment_deleted",
            "game_like_comment",
            "game_new_reply",
            "game_reply_deleted",
            "game_edit_comment"
        )
    }
}
