/*
 * Supplies loading-screen tip text, cycling through a fixed tip list in order on each call.
 */
package cn.brivovia.gamemanager.sandbox.loadingpage

import androidx.lifecycle.ViewModel

class SandboxViewModel: ViewModel() {
    private val mInitTipList = listOf("游戏首次加载时长较长，请耐心等待")
    private var mInitTipIndex = 0
    fun getInitText(): String {
        mInitTipIndex %= mInitTipList.size
        return mInitTipList[mInitTipIndex++]
    }
}
