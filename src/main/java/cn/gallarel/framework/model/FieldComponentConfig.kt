package cn.gallarel.framework.model

import androidx.annotation.Keep

/**
 * 组件配置信息，随组件数据下发，交给组件自己解释
 */
@Keep
class FieldComponentConfig
