/*
 * Holds a container's timing points, URLs and flags in one key-value map and works out durations
 * from them. Callers record values through putStat and putExt, and each key keeps the first value
 * written to it. Each duration getter reads Long timestamps by key and uses -1 or 0 when a key is
 * absent or is not a Long. The IS_PRELOAD and TRIGGER_DOWNGRADE flags decide whether the preload,
 * downgrade or normal start and finish pair is used. getStatMap hands out the same map for
 * reporting.
 */
package com.r2.diablo.passport_stat

import androidx.annotation.Keep

/**
 * 容器的统计埋点属性集合
 */
@Keep
class ContainerStat {

    /**
     * Keys into the stat map; per the class's own doc comments, timing keys hold millisecond
     * timestamps as Long.
     */
    companion object {
        const val NAV_START = "navStart"

        const val CONTAINER_START = "containerStart"

        /**
         * Start point that getContainerSpent and getNavSpent use when the page is not preloaded;
         * CONTAINER_START is used instead for preload.
         */
        const val UNIFIED_CONTAINER_START = "caldeTroStart"

        const val CONTAINER_END = "containerEnd"

        const val TRIGGER_DOWNGRADE = "triggerDowngrade"

        const val PAGE_START = "pageStart"

        const val PAGE_FINISH = "pageFinish"

        const val PAGE_ERROR = "pageError"

        const val DOWNGRADE_PAGE_START = "downgradePageStart"

        const val DOWNGRADE_PAGE_FINISH = "downgradePageFinish"

        const val DOWNGRADE_PAGE_ERROR = "downgradePageError"

        const val CONTAINER_TYPE = "containerType"

        //导航完整url
        const val NAV_PAGE_URL = "navPageUrl"

        //实际页面完整url，用统一容器容器页面的才有
        const val ACTUAL_PAGE_URL = "actualPageUrl"

        //降级页面url
        const val DOWNGRADE_PAGE_URL = "downgradePageUrl"

        const val IS_PRELOAD = "isPreload"

        const val PAGE_PRELOAD_START = "pagePreloadStart"

        const val PAGE_PRELOAD_FINISH = "pagePreloadFinish"

        const val PAGE_PRELOAD_ERROR = "pagePreloadError"

        const val PAGE_CUSTOM_FINISH_TIME = "pageCustomFinishTime"

        const val CONTAINER_INNER_START = "containerInnerStart"

        /**
         * Key of the nested map that putExt writes into. The stat map starts with this key, so
         * putStat can never replace it.
         */
        const val EXT = "ext"
    }

    /**
     * Starts with only EXT mapped to an empty mutable map; every other key is added later by
     * putStat.
     */
    private val mStatMap: MutableMap<String, Any?> = mutableMapOf(
            Pair(EXT, mutableMapOf<String, Any?>())
    )

    /**
     * 容器开启耗时
     * @return 耗时，单位毫秒
     */
    fun getContainerSpent(): Long {
        // A missing key becomes -1 rather than failing. For example, non-preload with
        // caldeTroStart 1000 and containerEnd 1500 gives 500, but with the end missing it gives -1
        // - 1000 = -1001.
        val caldeTroStart = this.mStatMap[UNIFIED_CONTAINER_START] as? Long ?: -1
        val containerStart = this.mStatMap[CONTAINER_START] as? Long ?: -1
        val containerEnd = this.mStatMap[CONTAINER_END] as? Long ?: -1
        return if (this.isPreload()) {
            containerEnd - containerStart
        } else {
            containerEnd - caldeTroStart
        }
    }

    /**
     * 获取页面加载耗时
     */
    fun getPageSpent(): Long {
        return if (this.isPreload()) {
            val start = this.mStatMap[PAGE_PRELOAD_START] as? Long ?: -1
            val finish = this.mStatMap[PAGE_PRELOAD_FINISH] as? Long ?: -1
            finish - start
        } else {
            // Outside preload, the downgrade flag chooses between the downgrade page pair and the
            // normal page pair.
            val isDowngrade = this.mStatMap[TRIGGER_DOWNGRADE] as? Boolean ?: false
            if (isDowngrade) {
                val start = this.mStatMap[DOWNGRADE_PAGE_START] as? Long ?: -1
                val finish = this.mStatMap[DOWNGRADE_PAGE_FINISH] as? Long ?: -1
                finish - start
            } else {
                val start = this.mStatMap[PAGE_START] as? Long ?: -1
                val finish = this.mStatMap[PAGE_FINISH] as? Long ?: -1
                finish - start
            }
        }
    }

    /**
     * 如果容器支持自定义耗时结算点，则获取自定义的的埋点耗时
     */
    fun getCustomPageSpent(): Long {
        val isPreload = this.mStatMap[IS_PRELOAD] as? Boolean? ?: false
        val customSpentTime = this.mStatMap[PAGE_CUSTOM_FINISH_TIME] as? Long ?: -1
        // An absent or negative custom finish time gives -1. Otherwise it is measured from the
        // same start that getPageSpent would use.
        return if (customSpentTime < 0) {
            -1
        } else {
            if (isPreload) {
                val preloadStart = this.mStatMap[PAGE_PRELOAD_START] as? Long ?: -1
                customSpentTime - preloadStart
            } else {
                val isDowngrade = this.mStatMap[TRIGGER_DOWNGRADE] as? Boolean ?: false
                val pageStart = if (isDowngrade) {
                    this.mStatMap[DOWNGRADE_PAGE_START] as? Long ?: -1
                } else {
                    this.mStatMap[PAGE_START] as? Long ?: -1
                }
                customSpentTime - pageStart
            }
        }

    }

    /**
     * 获取总消耗时间（从点击到最后页面结束）
     */
    fun getTotalTimeSpent(): Long {
        // If either start is absent or not a Long, the result is 0 rather than a partial
        // difference.
        val navStart = this.mStatMap[NAV_START] as? Long ?: return 0
        val containerStart = this.mStatMap[CONTAINER_START] as? Long ?: return 0
        if (navStart <= 0 || containerStart <= 0) {
            return 0
        }

        // Takes the latest recorded end point. Absent keys default to -1 or 0, so they never win
        // over a real timestamp. Example: navStart 1000, containerEnd 1300 and pageFinish 1800
        // give 800.
        val spentEnd = maxOf(
                this.mStatMap[CONTAINER_END] as? Long ?: -1,
                this.mStatMap[PAGE_ERROR] as? Long ?: 0,
                this.mStatMap[PAGE_FINISH] as? Long ?: 0,
                this.mStatMap[DOWNGRADE_PAGE_ERROR] as? Long ?: 0,
                this.mStatMap[DOWNGRADE_PAGE_FINISH] as? Long ?: 0
        )
        return spentEnd - navStart
    }

    /**
     * 获取导航到容器开始的耗时
     */
    fun getNavSpent(): Long {
        val navStart = this.mStatMap[NAV_START] as? Long ?: return 0
        val caldeTroStart = this.mStatMap[UNIFIED_CONTAINER_START] as? Long ?: 0
        val containerStart = this.mStatMap[CONTAINER_START] as? Long ?: 0
        // Only navStart is checked. A missing chosen start defaults to 0, so with navStart 1000
        // the result would be -1000.
        return if (navStart <= 0) {
            0
        } else {
            if (this.isPreload()) {
                containerStart - navStart
            } else {
                caldeTroStart - navStart
            }
        }
    }

    /**
     * 容器类型
     */
    fun getContainerType(): String? {
        return this.mStatMap[CONTAINER_TYPE] as? String
    }

    /**
     * 导航完整url
     */
    fun getNavUrl(): String? {
        return this.mStatMap[NAV_PAGE_URL] as? String
    }

    /**
     * 容器降级完整url
     */
    fun getDowngradeUrl(): String? {
        return this.mStatMap[DOWNGRADE_PAGE_URL] as? String
    }

    /**
     * h5实际加载的页面url，这里有可能是降级页面，也可能是实际页面
     */
    fun getActualUrl(): String? {
        return this.mStatMap[ACTUAL_PAGE_URL] as? String
    }

    /**
     * 是否预加载场景
     */
    fun isPreload(): Boolean {
        return this.mStatMap[IS_PRELOAD] as? Boolean? ?: false
    }

    /**
     * 是否触发降级
     */
    fun isDowngrade(): Boolean {
        return this.mStatMap[TRIGGER_DOWNGRADE] as? Boolean ?: false
    }

    /**
     * 获取用于进行数据埋点的键值对
     */
    fun getStatMap(): Map<String, Any?> {
        // Returns the backing map itself, not a copy, so values put later show up for whoever
        // holds it.
        return this.mStatMap
    }

    /**
     * 页面或降级页面是否加载完成
     */
    fun isSuccess(): Boolean {
        // True when either finish timestamp is above 0. Absent or non-Long values count as 0.
        val pageFinish = this.mStatMap[PAGE_FINISH] as? Long? ?: 0
        val downgradePageFinish = this.mStatMap[DOWNGRADE_PAGE_FINISH] as? Long? ?: 0
        return pageFinish > 0 || downgradePageFinish > 0
    }

    /**
     * 存储额外的数据
     * @param key 键
     * @param value 值
     */
    fun putExt(key: String, value: Any?) {
        // If EXT is not a map, nothing is stored. A key already present keeps its first value.
        val ext = this.mStatMap[EXT] as? MutableMap<String, Any?>?
        if (ext?.containsKey(key) == false) {
            ext[key] = value
        }
    }

    /**
     * 存储相关信息数据
     * @param key 键
     * @param value 值
     */
    fun putStat(key: String, value: Any?) {
        // The first write wins, and storing null also claims the key, so later puts for it are
        // ignored.
        if (!this.mStatMap.containsKey(key)) {
            this.mStatMap[key] = value
        }
    }

    override fun toString(): String {
        return "ContainerStat(mStatMap=$mStatMap)"
    }


}
