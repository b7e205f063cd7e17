/*
 * Base binder for tab providers: subclasses describe a fragment through getFragmentInfo and
 * isDefault, and createFragment asks the FrameworkManager environment to load the fragment class
 * named in that description.
 */
package app.fragment

import androidx.fragment.app.Fragment
import app.activity.FrameworkManager
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo
import app.privitec.ComponentBinder

abstract class FragmentInfoProvider<T> : ComponentBinder<T>() {
    abstract fun getFragmentInfo(): LazyLoadFragmentPagerAdapter.FragmentInfo

    abstract fun isDefault(): Boolean

    public override fun onBindData(info: ComponentInfo, data: T) {
        // do nothing
    }

    /**
     * getFragmentInfo is called afresh each time, so the loaded fragment name follows whatever
     * data is bound at that moment.
     */
    fun createFragment(): Fragment {
        val environment: FrameworkManager = FrameworkManager.getInstance()
        return environment.getEnvironment().loadFragment(getFragmentInfo().fragmentName)
    }
}
