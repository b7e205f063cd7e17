package component

import android.content.Context
import app.privitec.ComponentHost
import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * ResComponentProvider
 * 外部提供的资源位组件工厂，先于注册表被询问。
 */
interface ResComponentProvider {

    /**
     * 创建 [ComponentInfo] 对应的组件
     * @return 组件，不处理时返回 null
     */
    fun createComponent(context: Context, info: ComponentInfo): ComponentHost<*>?
}
