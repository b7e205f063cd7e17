/*
 * Collects load statistics for one container in a string-keyed map and derives durations from
 * them. Callers record timestamps, flags and URLs with putStat, which keeps only the first value
 * per key. Extra fields go through putExt into a nested map that is created at construction. The
 * duration getters read those keys and use the isPreload and triggerDowngrade flags to choose
 * between the preload, downgrade and normal key sets. Every read uses a safe cast, so a missing
 * key, or a value of another type such as an Int under a Long key, falls back to that getter's
 * default.
 */
package com.r2.diablo.container_stat

import androidx.annotation.Keep

@Keep
class ContainerStat {

    private val mStatMap: MutableMap<String, Any?> = mutableMapOf()

    /**
     * The ext map is stored before any putStat call, so putExt finds it, and a putStat with key
     * EXT is ignored because the key already exists.
     */
    init {
        mStatMap[EXT] = mutableMapOf<String, Any?>()
    }

    /**
     * 容器类型
     */
    fun getContainerType(): String? {
        return mStatMap[CONTAINER_TYPE] as? String
    }

    /**
     * 是否预加载
     */
    fun isPreload(): Boolean {
        return mStatMap[IS_PRELOAD] as? Boolean ?: false
    }

    /**
     * 是否降级
     */
    fun isDowngrade(): Boolean {
        return mStatMap[TRIGGER_DOWNGRADE] as? Boolean ?: false
    }

    /**
     * 导航时间
     */
    fun getNavSpent(): Long {
        // A missing or non-positive navStart yields 0. Otherwise the end point is the
        // CONTAINER_START value when preloaded and the UNIFIED_CONTAINER_START value when not; for
        // example, navStart 1000 and a unified start of 1250 give 250.
        val navStart = mStatMap[NAV_START] as? Long ?: return 0
        if (navStart <= 0) {
            return 0
        }
        val containerStart = mStatMap[UNIFIED_CONTAINER_START] as? Long ?: 0
        val containerInnerStart = mStatMap[CONTAINER_START] as? Long ?: 0
        return if (isPreload()) {
            containerInnerStart - navStart
        } else {
            containerStart - navStart
        }
    }

    /**
     * 容器时间
     */
    fun getContainerSpent(): Long {
        // Missing timestamps default to -1 here, unlike the 0 used in getNavSpent; for example,
        // containerEnd 1600 minus a start of 1250 gives 350.
        val containerStart = mStatMap[UNIFIED_CONTAINER_START] as? Long ?: -1
        val containerInnerStart = mStatMap[CONTAINER_START] as? Long ?: -1
        val containerEnd = mStatMap[CONTAINER_END] as? Long ?: -1
        return if (isPreload()) {
            containerEnd - containerInnerStart
        } else {
            containerEnd - containerStart
        }
    }

    /**
     * 页面时间
     */
    fun getPageSpent(): Long {
        // When preloaded, the preload start/finish pair is used regardless of the downgrade flag;
        // only when not preloaded does triggerDowngrade choose between the downgrade pair and the
        // normal page pair.
        val isPreload = mStatMap[IS_PRELOAD] as? Boolean ?: false
        if (isPreload) {
            val pageStart = mStatMap[PAGE_PRELOAD_START] as? Long ?: -1
            val pageFinish = mStatMap[PAGE_PRELOAD_FINISH] as? Long ?: -1
            return pageFinish - pageStart
        }

        val isDowngrade = mStatMap[TRIGGER_DOWNGRADE] as? Boolean ?: false

        val pageStart: Long
        val pageFinish: Long
        if (isDowngrade) {
            pageStart = mStatMap[DOWNGRADE_PAGE_START] as? Long ?: -1
            pageFinish = mStatMap[DOWNGRADE_PAGE_FINISH] as? Long ?: -1
        } else {
            pageStart = mStatMap[PAGE_START] as? Long ?: -1
            pageFinish = mStatMap[PAGE_FINISH] as? Long ?: -1
        }
        return pageFinish - pageStart
    }

    /**
     * 如果用户上报了 finish，则返回，反之返回 -1
     */
    fun getCustomPageSpent(): Long {
        val isPreload = mStatMap[IS_PRELOAD] as? Boolean ?: false
        // Returns -1 when no custom finish time was recorded or it is negative. Otherwise the time
        // is measured from the same start key that getPageSpent would use; for example, a custom
        // finish of 2100 and pageStart 1400 give 700.
        val customFinishTime = mStatMap[PAGE_CUSTOM_FINISH_TIME] as? Long ?: -1
        if (customFinishTime < 0) {
            return -1
        }
        if (isPreload) {
            val pageStart = mStatMap[PAGE_PRELOAD_START] as? Long ?: -1
            return customFinishTime - pageStart
        }

        val isDowngrade = mStatMap[TRIGGER_DOWNGRADE] as? Boolean ?: false

        val pageStart: Long
        if (isDowngrade) {
            pageStart = mStatMap[DOWNGRADE_PAGE_START] as? Long ?: -1
        } else {
            pageStart = mStatMap[PAGE_START] as? Long ?: -1
        }
        return customFinishTime - pageStart

    }

    /**
     * 成功与否
     */
    fun isSuccess(): Boolean {
        // A finish key that is missing or not a Long counts as 0; either one being positive
        // counts as success.
        val pageFinish = mStatMap[PAGE_FINISH] as? Long ?: 0
        val downgradeFinish = mStatMap[DOWNGRADE_PAGE_FINISH] as? Long ?: 0
        return pageFinish > 0 || downgradeFinish > 0
    }



    /**
     * 总耗时（navStart 到 containerEnd 与各 error、finish 中的最大值）
     */
    fun getTotalTimeSpent(): Long {
        // Needs a positive navStart and a positive CONTAINER_START, else returns 0. The end point
        // is the latest of containerEnd and the normal and downgrade error and finish times, so
        // navStart 1000, containerEnd 1300 and pageFinish 1800 give 800.
        val navStart = mStatMap[NAV_START] as? Long ?: return 0
        val containerStart = mStatMap[CONTAINER_START] as? Long ?: 0
        return if (navStart > 0 && containerStart > 0) {
            val containerEnd = mStatMap[CONTAINER_END] as? Long ?: -1
            val pageError = mStatMap[PAGE_ERROR] as? Long ?: 0
            val pageFinish = mStatMap[PAGE_FINISH] as? Long ?: 0
            val downgradePageError = mStatMap[DOWNGRADE_PAGE_ERROR] as? Long ?: 0
            val downgradePageFinish = mStatMap[DOWNGRADE_PAGE_FINISH] as? Long ?: 0
            val max = maxOf(
                maxOf(
                    maxOf(
                        maxOf(containerEnd, pageError),
                        pageFinish
                    ),
                    downgradePageError
                ),
                downgradePageFinish
            )
            max - navStart
        } else {
            0
        }
    }

    /**
     * 获取实际加载网页
     */
    fun getActualUrl(): String? {
        return mStatMap[ACTUAL_PAGE_URL] as? String
    }

    /**
     * 导航链接
     */
    fun getNavUrl(): String? {
        return mStatMap[NAV_PAGE_URL] as? String
    }

    /**
     * 降级链接
     */
    fun getDowngradeUrl(): String? {
        return mStatMap[DOWNGRADE_PAGE_URL] as? String
    }

    /**
     * Returns the backing map itself, so later putStat and putExt calls are visible through it.
     */
    fun getStatMap(): Map<String, Any?> {
        return mStatMap
    }

    fun putExt(key: String, value: Any?) {
        // As in putStat, the first value for a key wins, and a stored null still counts as present
        // and blocks later writes.
        val ext = mStatMap[EXT] as? MutableMap<String, Any?> ?: return
        if (!ext.containsKey(key)) {
            ext[key] = value
        }
    }

    /**
     * The first write wins here as well, so a timestamp recorded twice keeps the value recorded
     * first.
     */
    fun putStat(key: String, value: Any?) {
        if (!mStatMap.containsKey(key)) {
            mStatMap[key] = value
        }
    }

    override fun toString(): String {
        return "ContainerStat(mStatMap=$mStatMap)"
    }

    companion object {
        const val EXT = "ext"
        const val NAV_PAGE_URL = "navPageUrl"
        const val NAV_START = "navStart"

        const val CONTAINER_TYPE = "containerType"


        const val ACTUAL_PAGE_URL = "actualPageUrl"
        const val UNIFIED_CONTAINER_START = "caldeTroStart"
        const val CONTAINER_START = "containerStart"
        const val CONTAINER_INNER_START = "containerInnerStart"


        const val CONTAINER_END = "containerEnd"
        const val PAGE_PRELOAD_START = "pagePreloadStart"
        const val PAGE_PRELOAD_ERROR = "pagePreloadError"
        const val PAGE_PRELOAD_FINISH = "pagePreloadFinish"
        const val PAGE_START = "pageStart"
        const val PAGE_ERROR = "pageError"
        const val PAGE_FINISH = "pageFinish"
        const val PAGE_CUSTOM_FINISH_TIME = "pageCustomFinishTime"
        const val DOWNGRADE_PAGE_START = "downgradePageStart"
        const val DOWNGRADE_PAGE_ERROR = "downgradePageError"
        const val DOWNGRADE_PAGE_FINISH = "downgradePageFinish"
        const val IS_PRELOAD = "isPreload"
        const val DOWNGRADE_PAGE_URL = "downgradePageUrl"
        const val TRIGGER_DOWNGRADE = "triggerDowngrade"
    }
}
