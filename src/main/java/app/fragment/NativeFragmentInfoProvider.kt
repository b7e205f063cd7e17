/*
 * Builds tab fragment info from bound NativeFragmentInfo data: its JSON extra becomes the fragment
 * arguments, while name, tab id and fragment class are taken directly from the data.
 */
package app.fragment

import android.os.Bundle
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.resourceposition.component.pojo.NativeFragmentInfo

class NativeFragmentInfoProvider : FragmentInfoProvider<NativeFragmentInfo>() {
    override fun getFragmentInfo(): LazyLoadFragmentPagerAdapter.FragmentInfo {
        val argsBuilder: BundleBuilder2 = BundleBuilder2()
        // Without an extra, the arguments Bundle is built empty.
        if (getData()?.extra != null) {
            argsBuilder.putAll(JsonUtil.toMap(getData()?.extra))
        }
        val args: Bundle = argsBuilder.build()
        // Bound data must be present here, since each !! throws on a null getData.
        return LazyLoadFragmentPagerAdapter.FragmentInfo(
            getData()!!.name, getData()!!.tabId, getData()!!.fragmentName, args
        )
    }

    override fun isDefault(): Boolean {
        return getData()?.isDefault!!
    }
}
