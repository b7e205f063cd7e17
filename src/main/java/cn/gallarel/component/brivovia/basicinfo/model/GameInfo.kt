package cn.gallarel.component.brivovia.basicinfo.model

import androidx.annotation.Keep

/**
 * 游戏信息展示数据
 */
@Keep
class GameInfo(var title: String, var info: String)
