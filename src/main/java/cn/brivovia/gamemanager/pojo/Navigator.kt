/*
 * Holds one nullable string naming the navigation jump target.
 */
package cn.brivovia.gamemanager.pojo

import androidx.annotation.Keep

@Keep
class Navigator {
    var target: String? = null // 跳转目标
}
