package position

import android.content.Context
import cn.brivovia.resourceposition.pojo.PositionInfo

/**
 * PositionComponentFactory
 * 根据位置信息创建对应的 Position 组件。
 */
interface PositionComponentFactory {

    /**
     * 创建 [PositionInfo] 对应的 Position 组件实例
     * @param context 上下文
     * @param position 位置信息
     * @return Position 组件，可为 null
     */
    fun create(
        context: Context,
        position: PositionInfo
    ): PositionBinder?
}
