/*
 * Shows the new-user guide page at most once. needShow requires the isShowGuide config, no
 * from_pull_up flag in the params, and no stored shown flag. jumpTo stores that flag, then opens
 * GuideFragment.
 */
package startup

import android.os.Bundle

import cn.brivovia.gamemanager.business.common.fragment.GuideFragment
import cn.brivovia.gamemanager.business.common.storage.simpledatastorage.KeyValueStorage
import cn.brivovia.library.appconfigs.NGAppConfigs

import com.r2.diablo.arch.component.navigation.BundleBuilder

import framework.FrameworkFacade
import app.keys2.BundleUtils2

/**
 * 新用户指引页，仅展示一次
 */
class GuideState : LaunchHandler {
    override fun jumpTo(data: Bundle?): Boolean {
        // 在第一次展示后设置此标记
        val storage: KeyValueStorage = KeyValueStorage()
        // The flag is written before the fragment starts, so later needShow calls return false.
        storage.put(SP_KEY_IS_GUIDE_SHOWED, true)
        val bundle: Bundle = BundleBuilder().putInt("extra_ba_mode", 128).create()
        FrameworkFacade.getInstance().environment.startFragment(GuideFragment::class.java.name, bundle)
        return true
    }

    override fun needShow(params: Bundle?): Boolean {
        // A missing config defaults to false, which keeps the guide hidden.
        if (!NGAppConfigs.getConfigOrDefault("isShowGuide", Boolean::class.java, false)) {
            return false
        }
        // 被拉起不显示
        if (BundleUtils2.getBoolean(params, "from_pull_up")) {
            return false
        }
        val storage: KeyValueStorage = KeyValueStorage()
        return !storage.get(SP_KEY_IS_GUIDE_SHOWED, false)
    }

    companion object {
        const val SP_KEY_IS_GUIDE_SHOWED = "is_guide_show"
    }
}
