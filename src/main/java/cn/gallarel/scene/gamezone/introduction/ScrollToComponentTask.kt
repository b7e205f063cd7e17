/*
 * A Runnable posted to a RecyclerView that scrolls the position held in the Ref to the top with
 * zero offset; it needs a LinearLayoutManager.
 */
package cn.gallarel.scene.gamezone.introduction

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

/**
 * 滚动到目标加装，把目标组件滚动到顶部
 */
class ScrollToComponentTask constructor(
    private val view: RecyclerView,
    private val scene: GameIntroductionScene,
    private val ref: Ref.IntRef,
    private val componentId: String
) :
    Runnable {
    override fun run() {
        val linearLayoutManager = view.layoutManager as LinearLayoutManager
        linearLayoutManager.scrollToPositionWithOffset(ref.element, 0)
    }
}
