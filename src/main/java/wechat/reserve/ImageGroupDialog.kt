/*
 * Image-style group dialog that inflates the image stub, loads the content's material URL into the
 * cover, and sends cover taps into the shared onActionClick flow.
 */
package wechat.reserve

import android.content.Context
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.impl.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.reserve.pojo.WechatGroupData

class ImageGroupDialog(
    context: Context,
    gameId: Int,
    data: WechatGroupData?
) : WechatGroupDialog(context, gameId, data) {
    override fun getViewStubLayoutId(): Int {
        return R.layout.reserve_stub_image
    }

    override fun bindContent(gameId: Int, data: WechatGroupData?) {
        val ivCover = findViewById<ImageLoadView>(R.id.iv_cover)
        ivCover.setOnClickListener { onActionClick(gameId, data) }
        // Null data or content gives a null URL, which goes to the loader unchanged.
        val url: String? = if (data != null) data.getContent()?.materialUrl else null
        ImageUtils.loadImageIntoViewWithDefaults(ivCover, url)
    }

    override fun getDialogType(): String {
        // Fixed regardless of group type; because it is not "follow", a cover tap navigates to
        // targetUrl.
        return "wxgroup"
    }

    override fun getItemType(): String {
        return "image"
    }
}
