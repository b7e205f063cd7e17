/*
 * Declares one call that returns the PageInfo of a component page.
 */
package cn.gallarel.component.brivovia.welfare.loader

import cn.brivovia.library.network.protocal.model.PageInfo

interface ComponentPageInfoProvider {

    fun getComponentPageInfo(): PageInfo

}
