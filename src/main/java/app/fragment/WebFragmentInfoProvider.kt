/*
 * Builds tab fragment info for web tabs: every tab opens WebViewFragment with fullscreen and
 * nested scrolling turned on and the bound webUrl as url, then merges in the JSON extra and fills
 * in page_name when it is missing.
 */
package app.fragment

import android.os.Bundle
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.resourceposition.component.pojo.WebFragmentInfo

class WebFragmentInfoProvider : FragmentInfoProvider<WebFragmentInfo>() {
    override fun getFragmentInfo(): LazyLoadFragmentPagerAdapter.FragmentInfo {
        val argsBuilder: BundleBuilder2 = BundleBuilder2().put("fullscreen", true).put("enable_nested_scroll", true)
        argsBuilder.putString("url", getData()!!.webUrl)
        // Extra entries are added after the fixed defaults and the url.
        if (getData()?.extra != null) {
            argsBuilder.putAll(JsonUtil.toMap(getData()?.extra))
        }
        val args: Bundle = argsBuilder.build()
        // A page_name supplied through extra is kept; otherwise it is picked from the tab id, and
        // any tab id other than the two listed gets an empty page_name.
        if (!args.containsKey("page_name")) {
            var pageName: String = ""
            when (getData()!!.tabId) {
                "welfware" -> pageName = "sq_flzx"
                "hot_game" -> pageName = "sq_yrd"
            }

            args.putString("page_name", pageName)
        }
        // The fragment class is always WebViewFragment, whatever the bound data holds.
        return LazyLoadFragmentPagerAdapter.FragmentInfo(
            getData()!!.name,
            getData()!!.tabId,
            WebViewFragment::class.java.name,
            args
        )
    }

    override fun isDefault(): Boolean {
        return getData()?.isDefault!!
    }
}
