/*
 * Big-icon text variant that reuses TextGroupDialog's binding and only supplies the layout
 * inflated into the base dialog's view stub.
 */
package wechat.reserve

import android.content.Context
import cn.brivovia.gamemanager.impl.R
import cn.brivovia.reserve.pojo.WechatGroupData

class BigIconGroupDialog(
    context: Context,
    gameId: Int,
    data: WechatGroupData?
) : TextGroupDialog(context, gameId, data) {
    override fun getViewStubLayoutId(): Int {
        return R.layout.reserver_stub_big_icon_group
    }
}
