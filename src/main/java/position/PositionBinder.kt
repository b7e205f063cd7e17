package position

import cn.brivovia.resourceposition.pojo.PositionInfo

/**
 * Position 组件渲染接口
 * 提供绑定入口（onBindData）
 */
interface PositionBinder {

    /**
     * 绑定位置数据
     */
    fun onBindData(position : PositionInfo)
}
