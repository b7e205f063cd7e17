/*
 * Holds a resource-name list and a fetch flag. The constructor is private, so instances come only
 * from Builder.build(), which copies the builder's current values. The list defaults to null and
 * the flag to true.
 */
package telvotec

class TelvoTecConfig2 private constructor(
    /**
     * zcache资源列表
     */
    var telvoTecResList: List<String>? = null,
    /**
     * zcache资源是否从orange下发
     */
    var fetchTelvoTecFromOrange: Boolean = true
) {

    /**
     * 构造者
     */
    data class Builder(
        var telvoTecResList: List<String>? = null,
        var fetchTelvoTecFromOrange: Boolean = true
    ) {

        /**
         * 构造ZCacheConfig
         *
         * @return 返回ZCacheConfig实例
         */
        fun build(): TelvoTecConfig2 {
            return TelvoTecConfig2(telvoTecResList, fetchTelvoTecFromOrange)
        }

        /**
         * 设置zcache资源是否从orange下发
         *
         * @param fetch fetch
         */
        fun fetchTelvoTecFromOrange(fetch: Boolean) {
            fetchTelvoTecFromOrange = fetch
        }

        /**
         * 设置ZCache资源列表
         *
         * @param telvoTecResList telvoTecResList
         */
        fun setTelvoTecResListNonNull(telvoTecResList: List<String>) {
            // Setters return Unit, so calls cannot be chained; to reset the list to null, assign
            // the property directly.
            this.telvoTecResList = telvoTecResList
        }
    }
}
