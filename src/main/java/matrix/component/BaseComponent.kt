/*
 * Base for a UI component that builds its view in getView and fills it in onBindData. The host
 * sets the id, config, listener, lifecycle owner, position, extra params and tracker through
 * public fields. The visibility config is chosen once, at construction, by calling
 * configVisibleToUserDetect, and the lifecycle hooks do nothing unless overridden.
 */
package matrix.component

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import cn.gallarel.framework.model.FieldComponentConfig
import cn.gallarel.framework.model.PrototypeTypeEnum
import stat.spm.SpmTracker

abstract class BaseComponent<in T> {
    var uniqueId = ""

    var prototypeUniqueId = ""

    abstract fun getView(parent: ViewGroup): View
    abstract fun onBindData(data: T)

    private var _config: FieldComponentConfig? = null
    var config: FieldComponentConfig?
        get() {
            return this._config
        }
        set(v: FieldComponentConfig?) {
            this._config = v
        }

    /**
     * 需要外部配置
     */
    var listener: BaseListener? = null
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * 可视区域配置
     */
    var visibleToUserDetectConfig: VisibilityDetectConfig = configVisibleToUserDetect()

    /**
     * 配置元素到用户可视区域检测策略
     */
    open fun configVisibleToUserDetect(): VisibilityDetectConfig {
        // The default config reports isEnabled false, so detection is off unless a subclass
        // returns, for example, createVisible. This runs from the base initializer before subclass
        // properties are set, so overrides must not read them.
        return VisibilityDetectConfig.create()
    }

    /**
     * 组件被用户可见时调用
     */
    open fun onVisibleToUser() {

    }

    /**
     * 组件被用户不可见时调用
     */
    open fun onInvisibleToUser() {

    }

    open fun onVisible() {

    }

    open fun onInvisible() {

    }

    open fun onDestroy() {

    }

    /**
     * 组件额外参数
     */

    var extParams: Map<String, Any>? = null

    var position: Int? = null

    var prototypeType: PrototypeTypeEnum? = null

    /**
     * 唯一内容
     */
    var content: String = ""

    var statService: SpmTracker? = null
}
