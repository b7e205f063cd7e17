package cn.gallarel.framework.model

import androidx.annotation.Keep

/**
 * 容器配置信息，随容器数据下发
 */
@Keep
class FieldContainerConfig
