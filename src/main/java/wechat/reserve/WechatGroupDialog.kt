/*
 * Slide-up dialog shell shared by the group dialog variants. On create it sets the common layout,
 * shows or hides the wifi tip, fills a view stub with the subclass layout, lets the subclass bind
 * it, and then logs an exposure event. Subclass click listeners call onActionClick, which either
 * opens a settings page or follows the content's target URL, then logs a click event and
 * dismisses.
 */
package wechat.reserve

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.impl.R
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.network.impl.host.NGHost
import cn.brivovia.library.util.UrlUtils
import cn.brivovia.reserve.pojo.WechatGroupData
import com.r2.diablo.arch.component.navigation.Navigation
import dialog2.SlideUpDialog
import track.metalog.SpmEventBuilder

abstract class WechatGroupDialog(
    context: Context,
    val gameId: Int,
    val groupData: WechatGroupData?
) : SlideUpDialog(context) {
    /**
     * Assigned in inflateStub during onCreate; reading it earlier throws.
     */
    private lateinit var mViewStub: ViewStub
    private var dialogTextView: TextView? = null

    abstract fun getViewStubLayoutId(): Int
    abstract fun bindContent(gameId: Int, wechatGroupData: WechatGroupData?)
    abstract fun getDialogType(): String
    abstract fun getItemType(): String

    /**
     * setContentView must come first, since every later step finds views inside that layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reserve_success_base_dialog)
        bindWifiTip()
        inflateStub(gameId, groupData)
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        setMaskBackgroundColor(Color.parseColor("#60000000"))
    }

    private fun bindWifiTip() {
        val view = findViewById<View>(R.id.wifi_tip)
        if (groupData != null && groupData.hasWifiTip) {
            view.setVisible()
        } else {
            view.setGone()
        }
    }

    private fun inflateStub(gameId: Int, data: WechatGroupData?) {
        mViewStub = findViewById(R.id.view_stub)
        // The layout resource must be set before inflate(), which replaces the stub with the
        // subclass layout.
        mViewStub.layoutResource = getViewStubLayoutId()
        mViewStub.inflate()
        // Runs after inflation so the subclass's findViewById calls can reach the stub's views.
        bindContent(gameId, data)
        SpmEventBuilder()
            .addSpmB("djyy_tj")
            .addSpmC("exp")
            .add("game_id", gameId)
            .add("k2", getDialogType())
            .add("item_type", getItemType())
            .add("item_id", data?.configItemId)
            .commitToWidgetExpose()
    }

    fun onActionClick(gameId: Int, data: WechatGroupData?) {
        // Only a dialog type of "follow" opens the WeChat settings page. Every other type
        // navigates to the content's targetUrl, which is null when data or content is missing.
        val isWeChat = "follow" == getDialogType()
        if (isWeChat) {
            openWeChatSetting(gameId)
        } else {
            val url = if (data != null) data.getContent()?.targetUrl else null
            Navigation.jumpTo(url, null)
        }
        SpmEventBuilder()
            .addSpmB("djyy_tj")
            .addSpmC("dywxtx")
            .add("game_id", gameId)
            .add("k2", getDialogType())
            .add("item_type", getItemType())
            .add("item_id", data?.configItemId)
            .commitToWidgetClick()
        dismiss()
    }

    private fun openWeChatSetting(gameId: Int?) {
        gameId?.let {
            // For example, gameId 42 gives the H5 service host plus /game/reserve/wx/setting with
            // game_id=42 appended, which is then opened in the browser page.
            val url = UrlUtils.appendParam(
                NGHost.H5_SERVICE.host + "/game/reserve/wx/setting",
                "game_id", it.toString()
            )
            NGNavigation.jumpToPageTypeWithBundle(
                PageRouterMapping.BROWSER,
                BundleBuilder2()
                    .putString("url", url)
                    .create()
            )
        }
    }
}
