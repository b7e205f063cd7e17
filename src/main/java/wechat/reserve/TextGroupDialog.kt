/*
 * Base for the icon-style group dialogs. Subclasses give only the stub layout, while this class
 * fills the title, description, images and button from the group content. It chooses QQ or WeChat
 * wording and icons by group type, and the same group-type check sets the dialog type used in
 * analytics.
 */
package wechat.reserve

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrResource
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.impl.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.reserve.pojo.WechatGroupData
import cn.brivovia.reserve.pojo.WechatGroupJoin

abstract class TextGroupDialog(
    context: Context,
    gameId: Int,
    data: WechatGroupData?
) : WechatGroupDialog(context, gameId, data) {
    /**
     * Evaluated once at construction; null data or content counts as not QQ, so WeChat resources
     * are used.
     */
    private val isQqGroup = data?.getContent()?.groupType == WechatGroupJoin.TYPE_QQ

    override fun bindContent(gameId: Int, data: WechatGroupData?) {
        val tvTitle = findViewById<TextView>(R.id.tv_content_title)
        val title: String? = data?.getContent()?.content
        tvTitle.setTextOrResource(title, if (isQqGroup) R.string.join_qq_group_title else R.string.join_wx_group_title)

        val tvDesc = findViewById<TextView>(R.id.tv_content_desc)
        val desc: String? = data?.getContent()?.subTitle
        // The fallback description resource is the WeChat one for both group types.
        tvDesc.setTextOrResource(desc, R.string.join_wx_group_desc)

        val ivBg = findViewById<ImageLoadView>(R.id.iv_bg_group_icon)
        val ivIcon = findViewById<ImageLoadView>(R.id.iv_group_icon)
        // Game delivery shows the remote group icon over the plain background; any other or
        // missing delivery type swaps the background and hides the icon.
        if (data != null
            && data.getContent()?.deliverType == WechatGroupJoin.DELIVER_TYPE_GAME
        ) {
            ivBg.setImageResource(R.drawable.reserve_pic_group)
            ivIcon.setVisible()
            ImageUtils.loadImageIntoViewWithDefaults(ivIcon, data.getContent()?.groupIconUrl)
        } else {
            ivBg.setImageResource(R.drawable.reserve_pic_group_type_nine)
            ivIcon.setGone()
        }
        val ivButtonIcon = findViewById<ImageView>(R.id.iv_btn_icon)
        ivButtonIcon.setImageResource(if (isQqGroup) R.drawable.reserve_icon_qq else R.drawable.reserve_icon_wechat)
        findViewById<View>(R.id.ll_btn).setOnClickListener { onActionClick(gameId, data) }
    }

    override fun getDialogType(): String {
        // Neither value is "follow", so onActionClick takes the navigation branch for these
        // dialogs.
        return if (isQqGroup) "qqgroup" else "wxgroup"
    }

    override fun getItemType(): String {
        return "text"
    }
}
