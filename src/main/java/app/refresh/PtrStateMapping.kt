package app.refresh

import cn.brivovia.gamemanager.business.common.viewmodel.PtrState

// Branch numbers for PtrState values, indexed by ordinal
object PtrStateMapping {
    /**
     * Unlisted states stay 0, and the array is sized to cover every PtrState.
     */
    @JvmField
    val switchMapping: IntArray = IntArray(PtrState.values().size).also {
        it[PtrState.INIT.ordinal] = 1
        it[PtrState.LOADING.ordinal] = 2
        it[PtrState.REFRESH_SUCCESS.ordinal] = 3
        it[PtrState.REFRESH_FAILED.ordinal] = 4
    }
}
