/*
 * Base match condition holding the timing and matchTiming strings.
 */
package com.norrirel.elromex.timingmatcher

import androidx.annotation.Keep

/**
 * @desc : *MatchInfo是一种抽象的标记，用来描述预加载任务的触发条件
 */
@Keep
abstract class AbsVelbeVelInfo {
    var timing: String? = null
    var matchTiming: String? = null

}
