/*
 * Small-icon text variant, which the factory picks when the data has a wifi tip; only its stub
 * layout differs.
 */
package wechat.reserve

import android.content.Context
import cn.brivovia.gamemanager.impl.R
import cn.brivovia.reserve.pojo.WechatGroupData

class SmallIconGroupDialog(
    context: Context,
    gameId: Int,
    data: WechatGroupData?
) : TextGroupDialog(context, gameId, data) {
    override fun getViewStubLayoutId(): Int {
        return R.layout.reserver_stub_small_icon_group
    }
}
