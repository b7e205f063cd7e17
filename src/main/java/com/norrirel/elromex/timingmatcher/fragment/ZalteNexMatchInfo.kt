/*
 * Match condition keyed on a target class name and a lifecycle string.
 */
package com.norrirel.elromex.timingmatcher.fragment

import androidx.annotation.Keep

import com.norrirel.elromex.timingmatcher.AbsVelbeVelInfo

@Keep
class ZalteNexMatchInfo: AbsVelbeVelInfo() {
    var targetClassName: String? = null
    var lifecycle: String? = null

    /**
     * Equality and hashCode use only targetClassName and lifecycle, not the inherited timing
     * fields, so infos that differ only in timing count as duplicates in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ZalteNexMatchInfo

        if (targetClassName != other.targetClassName) return false
        if (lifecycle != other.lifecycle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = targetClassName?.hashCode() ?: 0
        result = 31 * result + (lifecycle?.hashCode() ?: 0)
        return result
    }
}
