/*
 * Adds tracking events on top of the base privacy protocol stats. Each handler calls the base
 * first, then maps the dialog's scene to an spmB and commits an expose or click event with it.
 * Scenes without a mapping skip the extra event.
 */
package cn.brivovia.gamemanager.business.common.app.browsingmodel

import android.text.TextUtils
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolStat
import track.metalog.SpmEventBuilder

class NGPrivacyProtocolStat : PrivacyProtocolStat() {

    /**
     * Null or unmapped scenes give an empty string, which callers treat as no event.
     */
    private fun getSpmBByScene(appScene: AppScene?) : String {
        return when (appScene) {
            AppScene.PRIVACY_LAUNCHER_FIRST -> "userAgreement" //启动时隐私政策
            AppScene.BROWSING_ENTER_PRIVACY -> "fullView" //进入浏览模式前隐私
            AppScene.BROWSING_EXIT -> "closeBrowsing" //退出浏览模式
            else -> ""
        }
    }

    override fun onProtocolsShown(privacyProtocol: IPrivacyProtocol) {
        super.onProtocolsShown(privacyProtocol)
        val spmB = getSpmBByScene(privacyProtocol.appScene)
        if (TextUtils.isEmpty(spmB)) return
        SpmEventBuilder().addSpmB(spmB)
            .commitToWidgetExpose()
    }

    override fun onProtocolDetailClick(
        privacyProtocol: IPrivacyProtocol,
        protocolInfo: ProtocolInfo
    ) {
        // Detail clicks add no event of their own.
        super.onProtocolDetailClick(privacyProtocol, protocolInfo)
    }



    override fun onAgreeProtocols(privacyProtocol: IPrivacyProtocol) {
        super.onAgreeProtocols(privacyProtocol)
        val spmB = getSpmBByScene(privacyProtocol.appScene)
        if (TextUtils.isEmpty(spmB)) return
        // Example: agreeing in the BROWSING_EXIT scene commits a click with spmB closeBrowsing and
        // btn_name agree.
        SpmEventBuilder().addSpmB(spmB)
            .add("btn_name","agree")
            .commitToWidgetClick()
    }

    override fun onRefuseProtocols(privacyProtocol: IPrivacyProtocol) {
        super.onRefuseProtocols(privacyProtocol)
        val spmB = getSpmBByScene(privacyProtocol.appScene)
        if (TextUtils.isEmpty(spmB)) return
        // Same as agree but with btn_name disagree.
        SpmEventBuilder().addSpmB(spmB)
            .add("btn_name","disagree")
            .commitToWidgetClick()
    }
}
