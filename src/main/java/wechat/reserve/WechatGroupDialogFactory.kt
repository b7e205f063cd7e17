/*
 * Picks which group dialog to build from the content fields, returning null when none fits.
 */
package wechat.reserve

import android.content.Context
import android.text.TextUtils
import cn.brivovia.reserve.pojo.WechatGroupData

class WechatGroupDialogFactory {
    companion object {
        private const val TYPE_UNKNOWN = -1
        private const val TYPE_IMAGE = 1
        private const val TYPE_TEXT = 2
        private const val TYPE_SMALL_ICON = 3

        /**
         * Callers must handle null, which is returned for missing data or content, or for content
         * with neither a material URL nor both title and subtitle.
         */
        fun create(context: Context, gameId: Int, groupData: WechatGroupData?): WechatGroupDialog? {
            return when (resolveType(groupData)) {
                TYPE_IMAGE -> ImageGroupDialog(context, gameId, groupData)
                TYPE_TEXT -> BigIconGroupDialog(context, gameId, groupData)
                TYPE_SMALL_ICON -> SmallIconGroupDialog(context, gameId, groupData)
                else -> null
            }
        }

        // 图片优先，其次需要标题和副标题都有才展示文字样式
        private fun resolveType(data: WechatGroupData?): Int {
            if (data == null || data.getContent() == null) return TYPE_UNKNOWN
            return when {
                !TextUtils.isEmpty(data.getContent()?.materialUrl) -> TYPE_IMAGE

                // For example, an empty material URL, title "A", subtitle "B" and a wifi tip give
                // TYPE_SMALL_ICON; without the tip, TYPE_TEXT builds BigIconGroupDialog.
                !TextUtils.isEmpty(data.getContent()!!.content)
                        && !TextUtils.isEmpty(data.getContent()!!.subTitle) ->
                    if (data.hasWifiTip) TYPE_SMALL_ICON else TYPE_TEXT

                else -> TYPE_UNKNOWN
            }
        }
    }
}
