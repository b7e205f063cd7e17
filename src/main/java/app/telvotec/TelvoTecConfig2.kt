/*
 * Holds the resource list and the flag for fetching from Orange. Instances come only from Builder,
 * whose build passes its current two field values into a new config. Later builder assignments do
 * not touch configs already built, but the list reference itself is shared.
 */
package app.telvotec

/**
 * ZCache配置项，请使用 [Builder] 构建.
 */
class TelvoTecConfig2 private constructor(

    /**
     * 需要加载的zCache资源列表
     */
    var telvoTecResList: MutableList<String>? = null,

    /**
     * 是否从 Orange 获取 TelvoTec 的配置
     */
    var fetchTelvoTecFromOrange: Boolean = true,


    ) {
    /**
     * ZCache配置项的构建类
     */
    data class Builder(

        /**
         * 需要加载的zCache资源列表
         */
        var telvoTecResList: MutableList<String>? = null,

        /**
         * 是否从 Orange 获取 TelvoTec 的配置
         */
        var fetchTelvoTecFromOrange: Boolean = true

    ) {
        fun build(): TelvoTecConfig2 {
            return TelvoTecConfig2(
                telvoTecResList = telvoTecResList,
                fetchTelvoTecFromOrange = fetchTelvoTecFromOrange,
            )
        }

        fun setFetchFromOrange(fetch:Boolean) {
            fetchTelvoTecFromOrange = fetch
        }

        /**
         * Works the same as assigning the property, but the parameter type rules out null.
         */
        fun setTelvoTecResListNonNull(telvoTecResList: MutableList<String>) {
            this.telvoTecResList = telvoTecResList
        }
    }
}
